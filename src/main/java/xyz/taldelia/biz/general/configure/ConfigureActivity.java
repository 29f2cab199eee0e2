/*
 * Shows the corporation's current settings: quantity and price precision, product cost method and
 * tax rate. The values are read from the corporation manager in refreshSettings, which runs once
 * in onCreate and again for every CorporationChangedEvent received through EventBus while
 * registered. Each settings row opens ConfigureDetailActivity with a type number, while the
 * pay-type row opens PayTypeConfigureActivity.
 */
package xyz.taldelia.biz.general.configure;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import kp.corporation.Corporation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Desc: 系统设置
 */

@Deprecated
public class ConfigureActivity extends BaseActivity {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_qty_decimal)
    TextView tvQtyDecimal;
    @BindView(R.id.tv_price_decimal)
    TextView tvPriceDecimal;
    @BindView(R.id.tv_product_cost)
    TextView tvProductCost;
    @BindView(R.id.tv_tax_rate)
    TextView tvTaxRate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_configure);
        // Registration happens only when the screen is built, and onDestroy checks the same flag
        // before unregistering.
        EventBus.getDefault().register(this);
        simpleTextActionBar.setTitle(getString(R.string.configure));
        refreshSettings();
    }

    private void refreshSettings() {
        // With no corporation manager, the labels are left unchanged.
        if (DataManager.getInstance().getCorporationManager() != null) {
            Corporation.Setting setting = DataManager.getInstance().getCorporationManager().getCorporation().getSetting();
            // Precision values are cast to int before formatDecimal maps them to a sample pattern.
            tvQtyDecimal.setText(formatDecimal((int) setting.getProductQualityPrecision()));
            tvPriceDecimal.setText(formatDecimal((int) setting.getProductPricePrecision()));
            // The average cost type shows the second hint; any other cost type shows the first.
            tvProductCost.setText(setting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_AVERAGE ?
                    R.string.product_cost_hint2 : R.string.product_cost_hint1);
            tvTaxRate.setText(MoneyFormatter.format(setting.getProductTaxRate(),4, true) + "%");
        }
    }

    /**
     * Maps a digit count to a pattern with that many decimals; for example, 3 gives "0.000".
     * Values outside 0 to 3, such as 5, fall back to "0.00".
     */
    private String formatDecimal(int decimal){
        String decimals = "0.00";
        switch (decimal){
            case 0:
                decimals = "0";
                break;
            case 1:
                decimals = "0.0";
                break;
            case 2:
                decimals = "0.00";
                break;
            case 3:
                decimals = "0.000";
                break;
        }
        return  decimals;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyApplication.appActive) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void updateSettingData(CorporationManager.CorporationChangedEvent event) {
        refreshSettings();
    }

    /**
     * The rows map to ConfigureDetailType 1 to 4 in order: quantity precision, price precision,
     * product cost and tax rate.
     */
    @OnClick({R.id.rl_qty_decimal, R.id.rl_price_decimal, R.id.rl_product_cost, R.id.rl_tax_rate,R.id.rl_pay_type})
    public void onViewClicked(View view) {
        Intent intent = new Intent(this, ConfigureDetailActivity.class);
        switch (view.getId()) {
            case R.id.rl_qty_decimal:
                intent.putExtra("ConfigureDetailType", 1);
                break;
            case R.id.rl_price_decimal:
                intent.putExtra("ConfigureDetailType", 2);
                break;
            case R.id.rl_product_cost:
                intent.putExtra("ConfigureDetailType", 3);
                break;
            case R.id.rl_tax_rate:
                intent.putExtra("ConfigureDetailType", 4);
                break;
            default:
                break;
        }
        // The pay-type row falls through the switch without an extra, and that intent is dropped
        // in favour of one for PayTypeConfigureActivity.
        if(view.getId() != R.id.rl_pay_type) {
            startActivity(intent);
        }else{
            startActivity(new Intent(this,PayTypeConfigureActivity.class));
        }
    }
}
