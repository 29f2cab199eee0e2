/*
 * Hosts the add/edit provider screen. When MyApplication.appActive is set, creation only starts
 * LoginActivity. Otherwise it inflates a container layout, creates an AddProviderFragment, wires
 * an AddProviderPresenterImpl to it and installs the fragment. Key-up and back-press events go to
 * the fragment first, so the menu key can save and leaving with edits asks before discarding them.
 */
package xyz.taldelia.biz.provider.add;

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

public class AddProviderActivity extends BaseActivity {

    /**
     * Stays null when onCreate took the login branch, which is why the key and back handlers check
     * it before delegating.
     */
    private AddProviderFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_fagment);
            fragment = new AddProviderFragment();
            // The presenter constructor calls fragment.setPresenter itself, so no reference is
            // kept here; it must exist before the fragment's onActivityCreated, which calls the
            // presenter.
            new AddProviderPresenterImpl(fragment);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "addProviderFragment")
                .commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen stops being in front.
        AppUtil.hideSoftInput(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // With the menu-key feature off, key-ups get default handling and the fragment never sees
        // them.
        if (!FeatureGate.menuKey.isEnabled()) {
            return super.onKeyUp(keyCode, event);
        }
        // The fragment returns true only for the menu key, after saving; returning true consumes
        // the event.
        if (fragment != null && fragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits divert the back press to a confirmation instead of closing.
        if (fragment != null && fragment.isChanged()) {
            showGiveUpDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The negative button (yes) discards edits by finishing the activity; the positive button (no)
     * only dismisses the dialog and leaves the form open.
     */
    private void showGiveUpDialog() {
        new AlertDialog.Builder(AddProviderActivity.this)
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
    }
}
