/*
 * Activity that starts the login screen instead of showing content when MyApplication.appActive is
 * true. Otherwise it inflates the revenue layout through data binding.
 */
package xyz.taldelia.biz.statistic.revenue;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import xyz.taldelia.R;
import xyz.taldelia.binding.ActivityRevenueBinding;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

public class RevenueActivity extends BaseActivity {

    private ActivityRevenueBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.appActive) {

            LoginActivity.start(this);
        } else {

            // binding stays null on the login branch.
            binding = DataBindingUtil.setContentView(this, R.layout.activity_revenue);
        }
    }
}
