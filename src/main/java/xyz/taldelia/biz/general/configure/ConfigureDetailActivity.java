/*
 * Shows a one-choice list of up to six rows for the settings field picked by the
 * "ConfigureDetailType" extra, marks the current value, and then either saves it to the
 * corporation settings or hands it back to the caller. onCreate reads the type, setupViews labels
 * and hides rows, loadSetting maps the stored value to a row number, and selectItem keeps that row
 * number in selectedValue. saveSetting turns the row number back into a setting field and sends
 * the updated corporation through DataManager. Type 5 returns the row as a result instead, and
 * type 6 returns it from onBackPressed.
 */
package xyz.taldelia.biz.general.configure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.grpc.Status;

import kp.corporation.Corporation;
import kp.util.RequestHeader;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.util.NumberParser;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 详细配置界面
 */

public class ConfigureDetailActivity extends BaseActivity {

    /**
     * These fields are filled by ConfigureDetailActivity_ViewBinding from the content view. Rows 1
     * and 2 have no field here because only their clicks are used.
     */
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_item1)
    TextView tvItem1;
    @BindView(R.id.et_tax_rate)
    EditText etTaxRate;
    @BindView(R.id.iv_item1)
    ImageView ivItem1;
    @BindView(R.id.tv_item2)
    TextView tvItem2;
    @BindView(R.id.iv_item2)
    ImageView ivItem2;
    @BindView(R.id.tv_item3)
    TextView tvItem3;
    @BindView(R.id.iv_item3)
    ImageView ivItem3;
    @BindView(R.id.rl_item3)
    RelativeLayout rlItem3;
    @BindView(R.id.tv_item4)
    TextView tvItem4;
    @BindView(R.id.iv_item4)
    ImageView ivItem4;
    @BindView(R.id.rl_item4)
    RelativeLayout rlItem4;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.line4)
    View line4;
    @BindView(R.id.tv_item5)
    TextView tvItem5;
    @BindView(R.id.iv_item5)
    ImageView ivItem5;
    @BindView(R.id.rl_item5)
    RelativeLayout rlItem5;
    @BindView(R.id.tv_item6)
    TextView tvItem6;
    @BindView(R.id.iv_item6)
    ImageView ivItem6;
    @BindView(R.id.rl_item6)
    RelativeLayout rlItem6;
    @BindView(R.id.line5)
    View line5;
    @BindView(R.id.line6)
    View line6;

    /**
     * Holds the corporation settings read in loadSetting, and only when a corporation manager
     * exists. saveSetting copies it with toBuilder and changes only the field for the current
     * type.
     */
    private Corporation.Setting setting;

    /**
     * 配置的类型
     */
    private int type;

    /**
     * 选中的值
     */
    private int selectedValue;

    /**
     * 职员的角色
     */
    private int staffRole;

    /**
     * 库存商品的状体
     */
    private int productState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MyApplication.appActive is true, the login screen is started and no layout, type or
        // views are set up here. This branch does not finish the activity.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_configure_detail);
            // Becomes -1 when the extra is absent. That value takes the default layout in
            // setupViews and matches no case in loadSetting, so no row is marked.
            type = getIntent().getIntExtra("ConfigureDetailType", -1);
            if (type == 5) {
                // The role row is preset from the caller. The default of 3 marks the third row.
                staffRole = getIntent().getIntExtra("staff_role", 3);
            } else if (type == 6) {
                // The default of 0 matches no row, so no checkmark shows until the user taps one.
                productState = getIntent().getIntExtra("ProductState", 0);
            }
            setupViews();
            loadSetting();
        }
    }

    private void setupViews() {
        // The action bar's right button saves. Types 5 and 6 change its text or hide it below.
        simpleTextActionBar.setTitle(getString(R.string.choose));
        simpleTextActionBar.rightTitle.setText(R.string.complete);
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });
        switch (type) {
            // Covers types 1 and 2 and any unknown type. The six rows show 0 to 5 decimal places,
            // so row n stands for precision n - 1.
            default://商品数量、商品金额
                tvItem1.setText("0");
                tvItem2.setText("0.0");
                tvItem3.setText("0.00");
                tvItem4.setText("0.000");
                tvItem5.setText("0.0000");
                tvItem6.setText("0.00000");
                rlItem5.setVisibility(View.VISIBLE);
                rlItem6.setVisibility(View.VISIBLE);
                line5.setVisibility(View.VISIBLE);
                line6.setVisibility(View.VISIBLE);
                break;
            case 3://进货参数
                // Row 4 is hidden, leaving three rows. Rows 5 and 6 are made visible only in the
                // default branch.
                rlItem4.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                tvItem1.setText(R.string.product_cost_hint);
                tvItem2.setText(R.string.product_cost_hint1);
                tvItem3.setText(R.string.product_cost_hint2);
                break;
            case 4://商品售价
                // The tax rate box is shown only for this type. Its input is restricted by
                // AppUtil.limitDecimalInput with the arguments 10 and 2.
                AppUtil.limitDecimalInput(etTaxRate, 10, 2);
                etTaxRate.setVisibility(View.VISIBLE);
                rlItem4.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                tvItem1.setText(R.string.tax_rate2);
                tvItem2.setText(R.string.product_price_hastax);
                tvItem3.setText(R.string.product_price_notax);
                break;
            case 5://职员角色
                simpleTextActionBar.setTitle(getString(R.string.role));
                simpleTextActionBar.rightTitle.setText(R.string.affirm);
                tvItem1.setText(R.string.boss);
                tvItem2.setText(R.string.manager);
                tvItem3.setText(R.string.employee);
                tvItem4.setText(R.string.warehouse);
                break;
            case 6://商品库存
                rlItem4.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                tvItem1.setText(R.string.stock_gone);
                tvItem2.setText(R.string.show_stock_qty);
                tvItem3.setText(R.string.show_stock_state);
                simpleTextActionBar.setTitle(getString(R.string.product_stock));
                // The save button is hidden for this type, so the choice leaves the screen only
                // through onBackPressed, which returns it.
                simpleTextActionBar.rightContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 加载配置
     */
    private void loadSetting() {
        // If there is no corporation manager, setting stays null and no row is marked for types 1
        // to 4.
        if (DataManager.getInstance().getCorporationManager() != null) {
            setting = DataManager.getInstance().getCorporationManager().getCorporation().getSetting();
            switch (type) {
                case 1:
                    // Converts a stored precision to a row. For example, precision 2 gives row 3,
                    // which is labelled "0.00".
                    selectItem((int) (setting.getProductQualityPrecision() + 1));
                    break;
                case 2:
                    selectItem((int) (setting.getProductPricePrecision() + 1));
                    break;
                case 3:
                    // Converts the cost type to a row: FILE is row 1, OVERWRITE row 2 and AVERAGE
                    // row 3. Any other value keeps row 1.
                    int value = 1;
                    if (setting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_FILE) {
                        value = 1;
                    } else if (setting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_OVERWRITE) {
                        value = 2;
                    } else if (setting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_AVERAGE) {
                        value = 3;
                    }
                    selectItem(value);
                    break;
                case 4:
                    // Bit 16 of the product flag picks the row: set gives row 2, clear gives row
                    // 3. For example, flag 21 has bit 16 set, so row 2 is marked.
                    int productPriceType = 2;
                    if ((setting.getProductFlag() & 16) == 0) {
                        productPriceType = 3;
                    }
                    selectItem(productPriceType);
                    // The tax rate is shown through MoneyFormatter with 4 as its digit argument,
                    // and the cursor is moved to the end for editing.
                    etTaxRate.setText(MoneyFormatter.format(setting.getProductTaxRate(), 4, true));
                    AppUtil.moveCursorToEnd(etTaxRate);
                    // The keyboard is raised after a 150 ms delay rather than at once.
                    etTaxRate.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.showSoftInput(etTaxRate);
                        }
                    }, 150);
                    break;
            }
        }
        // Types 5 and 6 take their row from the intent extras, not from the settings. This runs
        // even without a corporation manager.
        if (type == 5) {
            selectItem(staffRole);
        } else if (type == 6) {
            selectItem(productState);
        }
    }

    private void saveSetting() {
        // The role is returned to the caller with result code 10 and the "staff_role" extra.
        // Nothing is sent to the server.
        if (type == 5) {//为设置职员角色
            Intent intent = new Intent();
            intent.putExtra("staff_role", selectedValue);
            setResult(10, intent);
            onBackPressed();
        } else {
            // The blocking saving tip stays until one of the callbacks calls setLoading(false).
            setLoading(true);
            Corporation.Setting.Builder builder = setting.toBuilder();

            switch (type) {
                case 1:
                    // Converts the row back to a precision, the inverse of loadSetting. For
                    // example, row 3 saves precision 2.
                    builder.setProductQualityPrecision(selectedValue - 1);
                    break;
                case 2:
                    builder.setProductPricePrecision(selectedValue - 1);
                    break;
                case 3:
                    // Rows map back to cost types as in loadSetting. A selection outside 1 to 3
                    // keeps OVERWRITE.
                    Corporation.Setting.ProductCostType costType = Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_OVERWRITE;
                    switch (selectedValue) {
                        case 1:
                            costType = Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_FILE;
                            break;
                        case 2:
                            costType = Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_OVERWRITE;
                            break;
                        case 3:
                            costType = Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_AVERAGE;
                            break;
                    }
                    builder.setProductCostType(costType);
                    break;
                case 4:
                    // The tax rate is parsed through NumberParser.parseDoubleSafe from the trimmed
                    // text.
                    builder.setProductTaxRate(NumberParser.parseDoubleSafe(etTaxRate.getText().toString().trim()));
                    // Row 2 sets bit 16 and any other row clears it, keeping all other bits. For
                    // example, flag 5 with row 2 becomes 21, and flag 21 with row 3 becomes 5.
                    builder.setProductFlag(selectedValue == 2 ? (builder.getProductFlag() | 16) : (builder.getProductFlag() & (~16)));
                    break;
            }

            // Rebuilds the whole current corporation with the edited setting and sends it. The
            // screen closes only in onSuccess.
            DataManager.getInstance().getCorporationManager().setCorporation2(DataManager.getInstance().getCorporationManager().getCorporation().toBuilder().setSetting(builder.build()).build(), new FetchCallback<Corporation>() {
                @Override
                public void onSuccess(Corporation data) {
                    setLoading(false);
                    showToastRes(R.string.save_succeed);
                    // Returns RESULT_OK without data, then closes through onBackPressed.
                    setResult(Activity.RESULT_OK);
                    onBackPressed();
                }

                @Override
                public void onError(Status status, RequestHeader reqHead, Corporation data) {
                    // On error the screen stays open with the same selection, so saving can be
                    // tried again.
                    ErrorMessageHandler.showSystemError(status, reqHead);
                    setLoading(false);
                }
            });
        }

    }

    public void setLoading(boolean loading) {
        // Passing true shows the blocking saving tip; passing false hides it.
        if (loading) {
            showBlockingTipRes(R.string.saving);
        } else {
            hideProgress();
        }
    }

    @OnClick({R.id.rl_item1, R.id.rl_item2, R.id.rl_item3, R.id.rl_item4,
            R.id.rl_item5, R.id.rl_item6})
    public void onViewClicked(View view) {
        // Maps each row id to its row number, 1 to 6. This is the same numbering that loadSetting
        // and saveSetting use.
        switch (view.getId()) {
            case R.id.rl_item1:
                selectItem(1);
                break;
            case R.id.rl_item2:
                selectItem(2);
                break;
            case R.id.rl_item3:
                selectItem(3);
                break;
            case R.id.rl_item4:
                selectItem(4);
                break;
            case R.id.rl_item5:
                selectItem(5);
                break;
            case R.id.rl_item6:
                selectItem(6);
                break;
        }
    }

    /**
     * 选中某项
     */
    private void selectItem(int value) {
        // Stored before the checkmarks change, so saveSetting and onBackPressed read the last
        // chosen row. Values outside 1 to 6 are stored but leave every checkmark hidden.
        this.selectedValue = value;
        // All six checkmarks are cleared first, so at most one stays visible.
        ivItem1.setVisibility(View.GONE);
        ivItem2.setVisibility(View.GONE);
        ivItem3.setVisibility(View.GONE);
        ivItem4.setVisibility(View.GONE);
        ivItem5.setVisibility(View.GONE);
        ivItem6.setVisibility(View.GONE);

        switch (value) {
            case 1:
                ivItem1.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivItem2.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivItem3.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivItem4.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivItem5.setVisibility(View.VISIBLE);
                break;
            case 6:
                ivItem6.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Only type 6 attaches the chosen row as "ProductState" with RESULT_OK. For other types,
        // any result set earlier is kept.
        if (type == 6) {
            Intent intent = new Intent();
            //取得的商品库存的状态
            intent.putExtra("ProductState", selectedValue);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
