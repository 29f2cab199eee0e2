/*
 * Hosts the product list. When MyApplication.appActive is set, it only starts the login screen.
 * Otherwise it inflates a one-container layout and puts a ProductListFragment in it.
 */
package xyz.taldelia.biz.product;

import android.os.Bundle;
import android.support.annotation.Nullable;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.FragmentHelper;

/**
 * <p>Description: [商品]<p>
 */
public class ProductActivity extends BaseActivity {

    private ProductListFragment listFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_fagment);
            // Looking up the container first means a recreated activity reuses the fragment the
            // manager restored, rather than adding a second copy on top.
            listFragment = (ProductListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (listFragment == null) {
                listFragment = new ProductListFragment();
                FragmentHelper.addFragment(getSupportFragmentManager(), listFragment, R.id.container);
            }
        }
    }

}
