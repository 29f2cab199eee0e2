/*
 * Hosts ProviderListFragment in R.id.container and closes itself when a
 * ProviderDetailActivity.Holder event arrives on the default EventBus. When
 * MyApplication.appActive is true, it opens the login screen instead and sets up neither the
 * fragment nor the subscription.
 */
package xyz.taldelia.biz.provider;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.utils.FeatureGate;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.provider.detail.ProviderDetailActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

/**
 * 类描述：{@link kp.corporation.Provider}列表
 *
 */
public class ProviderListActivity extends BaseActivity {

    private ProviderListFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_fagment);
            fragment = new ProviderListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "providerListFragment").commit();
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the check in onCreate, so unregistering pairs with the registration made there.
        if (!MyApplication.appActive) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!FeatureGate.hardwareKeys.isEnabled()) return super.onKeyUp(keyCode, event);
        // Key-up events go to the fragment's handleKeyDown only while the hardware-keys gate is
        // on, and a true result consumes the event.
        if (fragment != null && fragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The event's content is ignored; receiving the event at all finishes the list.
     */
    @Subscribe
    public void providerDetailBilling(ProviderDetailActivity.Holder holder) {
        finish();
    }
}
