/*
 * Hosts the customer list screen. When MyApplication.appActive is true it only opens
 * LoginActivity. Otherwise it inflates a container layout, reuses or adds a CustomerListFragment,
 * wires a CustomerListPresenter to it and registers on the EventBus. While keyboard shortcuts are
 * enabled, key releases go to the fragment's handleKeyDown, and a
 * CustomerListViewHolder.FinishEvent closes the screen.
 */
package xyz.taldelia.biz.customer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.utils.KeyboardUtils;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.FragmentHelper;

/**
 * 客户列表
 */
public class CustomerListActivity extends BaseActivity {

    private CustomerListFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_fagment);
            // Looking up the container first lets a fragment that the framework restored after
            // recreation be reused, instead of adding a second one.
            fragment = (CustomerListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.container);
            if (fragment == null) {
                fragment = new CustomerListFragment();
                FragmentHelper.addFragment(getSupportFragmentManager(), fragment,
                        R.id.container);
            }
            new CustomerListPresenter(fragment);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same condition that registered, so the login branch, which never
        // registered, does not unregister.
        if (!MyApplication.appActive) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!KeyboardUtils.shortcuts.isEnabled()) {
            return super.onKeyUp(keyCode, event);
        }
        // Returns true only when the fragment consumed the key, such as F2; otherwise the default
        // key handling runs.
        if (fragment.handleKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Subscribe
    public void billingEvent(CustomerListViewHolder.FinishEvent event) {
        finish();
    }
}
