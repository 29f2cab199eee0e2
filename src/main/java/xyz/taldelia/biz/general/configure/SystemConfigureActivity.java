/*
 * Settings screen for the corporation: it loads the current Corporation.Setting through the
 * ConfigureModel, shows it with showSetting, and writes the switch states back as bit flags with
 * updateCorporation when Save is tapped. Rows open other configure screens with request codes 19
 * and 14, and every result that comes back calls presenter.onConfirm again to reload.
 * departmentFlag is held locally, so a value chosen on the multi-store screen survives those
 * reloads and is the one that gets saved.
 */
package xyz.taldelia.biz.general.configure;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import kp.corporation.Corporation;
import kp.util.STAFF_ROLE;

import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SystemConfigureActivity extends BaseActivity implements ConfigureContract.ConfigurePresenter {
    @BindView(R.id.rl_multi_stock)
    RelativeLayout rlMultiStock;
    @BindView(R.id.rl_multi_store)
    RelativeLayout rlMultiStore;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tb_order_arrears)
    SwitchCompat switchOrderArrears;
    @BindView(R.id.tb_stock)
    SwitchCompat switchStock;
    @BindView(R.id.switch_stock_alarm)
    SwitchCompat switchStockAlarm;
    @BindView(R.id.tb_order_auto_delivere)
    SwitchCompat tbOrderAutoDelivere;
    @BindView(R.id.tb_price_limit)
    SwitchCompat tbPriceLimit;
    @BindView(R.id.tv_open_multi_stock)
    TextView tvOpenMultiStock;
    @BindView(R.id.tv_open_multi_store)
    TextView tvOpenMultiStore;
    @BindView(R.id.tv_price_decimal)
    TextView tvPriceDecimal;
    @BindView(R.id.tv_product_cost)
    TextView tvProductCost;
    @BindView(R.id.tv_qty_decimal)
    TextView tvQtyDecimal;
    @BindView(R.id.tv_tax_rate)
    TextView tvTaxRate;
    private ConfigureContract.ConfigureModel presenter;
    private Dialog loadingDialog;
    /**
     * -1 means not yet loaded: showSetting copies the server value only then, and onActivityResult
     * can reset the field to -1 when the extra is missing, so the next load takes the server value
     * again.
     */
    private long departmentFlag = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_system_configure);
            // presenter is set only through setPresenter and must be non-null before onConfirm
            // below.
            new ConfigureModelImpl(this);
            initView();
            presenter.onConfirm();
        }
    }

    private void initView() {
        simpleTextActionBar.setTitle(getString(R.string.system_configure));
        simpleTextActionBar.rightTitle.setText(R.string.save);
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        // Making the action bar focusable and giving it focus keeps focus off every other view
        // when the screen opens.
        simpleTextActionBar.setFocusable(true);
        simpleTextActionBar.setFocusableInTouchMode(true);
        simpleTextActionBar.requestFocus();

        // The multi-store row is always hidden, and the multi-stock row is shown only to staff
        // whose title is STAFF_ROLE.ADMINISTOR.
        rlMultiStore.setVisibility(View.GONE);
        if (SessionManager.getInstance().getStaff().getTitle() != STAFF_ROLE.ADMINISTOR) {
            rlMultiStock.setVisibility(View.GONE);
        }
    }

    private void saveSettings() {
        // Shows the loading dialog; this class never calls setLoading(false) itself.
        setLoading(true);
        Corporation corporation = presenter.getCorporation();
        Corporation.Setting.Builder setting = corporation.getSetting().toBuilder();
        // Each switch sets or clears one bit and leaves the rest: product bit 64 is stock alarm
        // and 32 is price limit, and order bit 1 is auto delivery, 2 is arrears and 4 is stock.
        // For example, orderFlag 5 with auto delivery off, arrears on and stock on goes 5, then 4,
        // then 6, then stays 6.
        setting.setProductFlag(switchStockAlarm.isChecked() ? setting.getProductFlag() | 64 : setting.getProductFlag() & ~64L);
        setting.setProductFlag(tbPriceLimit.isChecked() ? setting.getProductFlag() | 32 : setting.getProductFlag() & ~32L);
        setting.setOrderFlag(tbOrderAutoDelivere.isChecked() ? setting.getOrderFlag() | 1 : setting.getOrderFlag() & ~1L);
        setting.setOrderFlag(switchOrderArrears.isChecked() ? setting.getOrderFlag() | 2 : setting.getOrderFlag() & ~2L);

        // Written as held locally, which may be a value returned by the multi-store screen rather
        // than the loaded one.
        setting.setDepartmentFlag(departmentFlag);
        setting.setOrderFlag(switchStock.isChecked() ? setting.getOrderFlag() | 4 : setting.getOrderFlag() & ~4L);


        corporation = corporation.toBuilder().setSetting(setting.build()).build();
        // The rebuilt Corporation, with every field other than the setting copied from the loaded
        // one, goes to the model.
        presenter.updateCorporation(corporation, null);
    }

    @Override
    public void setPresenter(ConfigureContract.ConfigureModel model) {
        presenter = model;
    }

    @Override
    public void onIndexSelected(int textId) {
        showToastRes(textId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter exists only when onCreate set the layout, so the same test guards onCancel.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    @Override
    public void showSetting(Corporation.Setting corporationSetting) {
        // Only the first load copies the department flag, so a value from onActivityResult is not
        // overwritten by the reload that follows it.
        if (departmentFlag == -1) {
            departmentFlag = corporationSetting.getDepartmentFlag();
        }
        switchStockAlarm.setChecked((corporationSetting.getProductFlag() & 64) != 0);
        tbPriceLimit.setChecked((corporationSetting.getProductFlag() & 32) != 0);

        tbOrderAutoDelivere.setChecked((corporationSetting.getOrderFlag() & 1) != 0);

        // Bit 1 of the department flag is multi-stock and bit 2 is multi-store; each shows 开 when
        // set and 关 when clear.
        tvOpenMultiStock.setText((departmentFlag & 1) != 0 ? "开" : "关");
        tvOpenMultiStore.setText((departmentFlag & 2) != 0 ? "开" : "关");

        switchOrderArrears.setOnCheckedChangeListener(null);
        switchOrderArrears.setChecked((corporationSetting.getOrderFlag() & 2) != 0);
        switchStock.setChecked((corporationSetting.getOrderFlag() & 4) != 0);

        // Precisions are cast to int and shown as sample patterns; for example, 3 gives "0.000".
        tvQtyDecimal.setText(precisionText((int) corporationSetting.getProductQualityPrecision()));
        tvPriceDecimal.setText(precisionText((int) corporationSetting.getProductPricePrecision()));
        tvTaxRate.setText(MoneyFormatter.format(corporationSetting.getProductTaxRate(), 4, true) + "%");
        String text = "";
        // Any cost type other than the three listed leaves the text empty.
        if (corporationSetting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_FILE) {
            text = getString(R.string.product_cost_hint);
        } else if (corporationSetting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_OVERWRITE) {
            text = getString(R.string.product_cost_hint1);
        } else if (corporationSetting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_AVERAGE) {
            text = getString(R.string.product_cost_hint2);
        }
        tvProductCost.setText(text);

        // The listener is removed before setChecked above and attached again here, so loading does
        // not open the prompt.
        switchOrderArrears.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning the arrears switch on asks for confirmation: confirming just closes
                    // the dialog, and cancelling switches it back off. Turning it off shows
                    // nothing, because the listener acts only on true.
                    final OperationDialog orderArrearsPromptDialog = new OperationDialog(SystemConfigureActivity.this, R.string.order_arrears_prompt, 1001);
                    orderArrearsPromptDialog.alignTitleCenter();
                    orderArrearsPromptDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(OperationDialog dialog, String text) {
                            dialog.dismiss();
                        }
                    });
                    orderArrearsPromptDialog.setCancelListener(new OperationDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(OperationDialog dialog, String text) {
                            dialog.dismiss();
                            switchOrderArrears.setChecked(false);
                        }
                    });
                    orderArrearsPromptDialog.show();
                }
            }
        });
    }

    private String precisionText(int precision) {
        // Precision 0 to 5 maps to that many decimal places; any other value falls back to "0.00".
        String text = "0.00";
        switch (precision) {
            case 0:
                text = "0";
                break;
            case 1:
                text = "0.0";
                break;
            case 2:
                text = "0.00";
                break;
            case 3:
                text = "0.000";
                break;
            case 4:
                text = "0.0000";
                break;
            case 5:
                text = "0.00000";
                break;
        }
        return text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 19 is used by both multi-store rows, whose result carries the new department flag;
        // a missing extra gives -1.
        if (requestCode == 19) {
            departmentFlag = data.getLongExtra("department_flag", -1);
        }
        // Reloads after every returning request, including code 14 from the detail screen.
        presenter.onConfirm();
    }

    @Override
    public void onSaved() {
        // A finished save closes the screen through onBackPressed.
        onBackPressed();
    }

    @Override
    public void setLoading(boolean show) {
        // The dialog is created once on first use and reused for every later show or hide.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, getString(R.string.add_product_loading), false);
        }
        toggleDialog(loadingDialog, show);
    }

    @OnClick
    public void onViewClicked(View view) {
        // Multi-stock differs from multi-store only in also passing department_type 0; both start
        // MultiStoreConfigureActivity with request code 19.
        switch (view.getId()) {
            case R.id.rl_multi_store:
                startActivityForResult(new Intent(this, MultiStoreConfigureActivity.class)
                        .putExtra("department_flag", departmentFlag), 19);
                return;
            case R.id.rl_multi_stock:
                Intent intent = new Intent(this, MultiStoreConfigureActivity.class);
                intent.putExtra("department_flag", departmentFlag);
                intent.putExtra("department_type", 0);
                startActivityForResult(intent, 19);
                return;
            case R.id.rl_pay_type:
                startActivity(new Intent(this, PayTypeConfigureActivity.class));
                return;
            // Detail types are 1 for quantity decimals, 2 for price decimals, 3 for product cost
            // and 4 for tax rate, each opened with request code 14.
            case R.id.rl_qty_decimal:
                startConfigureDetail(1);
                return;
            case R.id.rl_price_decimal:
                startConfigureDetail(2);
                return;
            case R.id.rl_product_cost:
                startConfigureDetail(3);
                return;
            case R.id.rl_tax_rate:
                startConfigureDetail(4);
                return;
            default:
                return;

        }
    }

    private void startConfigureDetail(int type) {
        Intent intent = new Intent(this, ConfigureDetailActivity.class);
        intent.putExtra("ConfigureDetailType", type);
        startActivityForResult(intent, 14);
    }
}
