package xyz.taldelia.biz.customer.add;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.FeatureGate;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

/**
 * Hosts AddCustomeFragment, the form that adds (extra "customerAction" 7) or edits (8, with the
 * long extra "customerID") a customer, and forwards the menu key and the back press to it.
 */
public class AddCustomeActivity extends BaseActivity {

    private AddCustomeFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_fagment);
            fragment = new AddCustomeFragment();
            // The presenter constructor hands itself to the fragment through setPresenter.
            new AddCustomerPresenter(fragment);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "addCustomerFragment")
                    .commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtil.hideSoftInput(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!FeatureGate.menuKey.isEnabled() || fragment == null) {
            return super.onKeyUp(keyCode, event);
        }
        // The fragment saves on KEYCODE_MENU and consumes the event.
        if (fragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits are confirmed before leaving.
        if (fragment != null && fragment.isChanged()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.warning).setMessage(R.string.give_up_save)
                    .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setPositiveButton(getString(R.string.no_), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            super.onBackPressed();
        }
    }
}
