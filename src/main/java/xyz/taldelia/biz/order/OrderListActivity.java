/*
 * Shows the order list screen unless MyApplication.appActive is set, in which case it only
 * launches the login screen and sets no layout. Otherwise it inflates the layout and switches the
 * embedded list fragment's loading flag off.
 */
package xyz.taldelia.biz.order;

import android.os.Bundle;
import android.support.annotation.Nullable;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

public class OrderListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_order_list);
            OrderListFragment fragment = ((OrderListFragment) getSupportFragmentManager().findFragmentById(R.id.order_list_fragment));
            fragment.setLoading(false);
        }
    }

}
