/*
 * Shows company-wide product and order settings plus five product attributes on one screen, lets
 * the user edit them, and hands the result to a ConfigureModel for saving. onCreate creates
 * ConfigureModelImpl, which registers itself through setPresenter, binds the views and calls
 * onConfirm. showSetting then fills the switches and texts, and either keeps five loaded
 * attributes or builds empty ones and sets isCreateMode. The save button runs saveSettings, which
 * checks the names, folds switch states into flag bits and attribute status bits, and calls
 * updateAttributes or updateCorporation, after which onSaved closes the screen. Detail rows open
 * ConfigureDetailActivity for a result, and an OK result reloads everything through onConfirm.
 */
package xyz.taldelia.biz.general.configure;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Corporation;
import kp.product.Attribute;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.LoadingDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Serves as the view side of ConfigureContract: the model reaches it through the overridden
 * callbacks such as setPresenter, showSetting, setLoading and onSaved, while the field named
 * presenter holds the ConfigureModel this screen drives.
 */
@Deprecated
/**
 *
 * 系统设置的界面
 *
 */
public class NewConfigureActivity extends BaseActivity implements ConfigureContract.ConfigurePresenter {
    @BindView(R.id.et_product_custom)
    EditText etProductCustom;
    /**
     * Holds the ConfigureModel and is the only link to the data; it stays null when onCreate takes
     * the login branch, so any code that touches it must run only in the other branch.
     */
    private ConfigureContract.ConfigureModel presenter;
    @BindView(R.id.et_product_custom1)
    EditText etProductCustom1;
    @BindView(R.id.et_trade_price)
    EditText etTradePrice;
    @BindView(R.id.et_retail_price)
    EditText etRetailPrice;
    @BindView(R.id.switch_standard_category)
    SwitchCompat switchStandardCategory;
    @BindView(R.id.switch_price_limit)
    SwitchCompat switchPriceLimit;
    @BindView(R.id.switch_stock_alarm)
    SwitchCompat switchStockAlarm;
    @BindView(R.id.switch_order_auto_delivere)
    SwitchCompat switchOrderAutoDelivere;
    @BindView(R.id.tv_qty_decimal)
    TextView tvQtyDecimal;
    @BindView(R.id.tv_product_custom)
    TextView tvProductCustom;
    @BindView(R.id.tv_product_custom1)
    TextView tvProductCustom1;
    @BindView(R.id.simple_text_action_bar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.switch_retail_price)
    SwitchCompat switchRetailPrice;
    @BindView(R.id.tv_price_decimal)
    TextView tvPriceDecimal;
    @BindView(R.id.tv_tax_rate)
    TextView tvTaxRate;
    @BindView(R.id.tv_product_cost)
    TextView tvProductCost;
    @BindView(R.id.tv_trade_price)
    TextView tvTradePrice;
    @BindView(R.id.tv_retail_price)
    TextView tvRetailPrice;
    @BindView(R.id.switch_product_number)
    SwitchCompat switchProductNumber;
    @BindView(R.id.switch_product_brand)
    SwitchCompat switchProductBrand;
    @BindView(R.id.switch_product_locator)
    SwitchCompat switchProductLocator;
    @BindView(R.id.switch_product_custom)
    SwitchCompat switchProductCustom;
    @BindView(R.id.switch_product_custom1)
    SwitchCompat switchProductCustom1;
    /**
     * 加载中对话框
     */
    private Dialog loadingDialog;
    /**
     * 是否需要新建商品字段
     */
    private boolean isCreateMode;
    //商品字段
    private Attribute productNumberAttribute;
    private Attribute productBrandAttribute;
    private Attribute productLocatorAttribute;
    private Attribute productCustomAttribute;
    private Attribute productCustom1Attribute;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When MyApplication.appActive is true, the screen only starts the login activity: no
        // layout is set, no model is created and presenter stays null, which is why onDestroy
        // tests the same flag before calling onCancel.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_new_configure);
            // The result is not kept. presenter is set only through setPresenter, so onConfirm
            // below depends on this constructor calling setPresenter with the model.
            new ConfigureModelImpl(this);
            // Views must be set up before onConfirm, because showSetting writes into the bound
            // views and their labels.
            setupViews();
            presenter.onConfirm();
        }
    }

    private void setupViews() {
        // The right side of the action bar is the save button, and tapping it is the only path
        // that reaches saveSettings.
        simpleTextActionBar.setTitle(getString(R.string.configure));
        simpleTextActionBar.rightTitle.setText(R.string.save);
        simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSettings();
            }
        });
        // Making the bar focusable in touch mode lets requestFocus succeed while the device is in
        // touch mode, so the first EditText does not take focus and open the keyboard on entry.
        simpleTextActionBar.setFocusable(true);
        simpleTextActionBar.setFocusableInTouchMode(true);
        simpleTextActionBar.requestFocus();//消除EditText的焦点

        // While this field is being edited its label is hidden. When focus leaves, the label shows
        // only if the trimmed text is non-empty and differs from the product_custom1 default; for
        // example, typing "Color" and moving on shows the label, while clearing the field hides
        // it.
        etProductCustom.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvProductCustom.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                String text = etProductCustom.getText().toString().trim();
                if (!hasFocus) {
                    if (TextUtils.isEmpty(text) || text.equals(getString(R.string.product_custom1))) {
                        tvProductCustom.setVisibility(View.GONE);
                    } else {
                        tvProductCustom.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Follows the same label rule as the first custom field, but compares against the
        // product_custom2 default name.
        etProductCustom1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvProductCustom1.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                String text = etProductCustom1.getText().toString().trim();
                if (!hasFocus) {
                    if (TextUtils.isEmpty(text) || text.equals(getString(R.string.product_custom2))) {
                        tvProductCustom1.setVisibility(View.GONE);
                    } else {
                        tvProductCustom1.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Applies the same label rule to the trade price name, with wholesale_price as the default
        // that keeps the label hidden.
        etTradePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvTradePrice.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                String text = etTradePrice.getText().toString().trim();
                if (!hasFocus) {
                    if (TextUtils.isEmpty(text) || text.equals(getString(R.string.wholesale_price))) {
                        tvTradePrice.setVisibility(View.GONE);
                    } else {
                        tvTradePrice.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Applies the same label rule to the retail price name, with retail_price as the default
        // that keeps the label hidden.
        etRetailPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                tvRetailPrice.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
                String text = etRetailPrice.getText().toString().trim();
                if (!hasFocus) {
                    if (TextUtils.isEmpty(text) || text.equals(getString(R.string.retail_price))) {
                        tvRetailPrice.setVisibility(View.GONE);
                    } else {
                        tvRetailPrice.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        switchRetailPrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    /**
     * Gathers the four editable names, rejects clashing names, then writes every switch into
     * either the setting flags or the attribute statuses. It needs showSetting to have run first,
     * because it reads the attribute fields and presenter.getCorporation().
     */
    private void saveSettings() {
        String productCustom = etProductCustom.getText().toString().trim();
        String productCustom1 = etProductCustom1.getText().toString().trim();
        String tradePrice = etTradePrice.getText().toString().trim();
        String retailPrice = etRetailPrice.getText().toString().trim();
        // An empty field is replaced by its default name before the clash check, so the saved name
        // is never empty and a cleared field reverts to the default.
        if (TextUtils.isEmpty(productCustom)) productCustom = getString(R.string.product_custom1);
        if (TextUtils.isEmpty(productCustom1)) productCustom1 = getString(R.string.product_custom2);
        if (TextUtils.isEmpty(retailPrice)) retailPrice = getString(R.string.retail_price);
        if (TextUtils.isEmpty(tradePrice)) tradePrice = getString(R.string.wholesale_price);
        //重复了
        if (productCustom.equals(getString(R.string.product_number))
                || productCustom.equals(getString(R.string.product_brand))
                || productCustom.equals(getString(R.string.product_locator))
                || productCustom.equals(getString(R.string.standard))
                || productCustom.equals(productCustom1)
                || productCustom.equals(tradePrice)
                || productCustom.equals(retailPrice)
                || productCustom1.equals(getString(R.string.product_number))
                || productCustom1.equals(getString(R.string.product_brand))
                || productCustom1.equals(getString(R.string.product_locator))
                || productCustom1.equals(getString(R.string.standard))
                || productCustom1.equals(tradePrice)
                || productCustom1.equals(retailPrice)
                || tradePrice.equals(getString(R.string.product_number))
                || tradePrice.equals(getString(R.string.product_brand))
                || tradePrice.equals(getString(R.string.product_locator))
                || tradePrice.equals(getString(R.string.standard))
                || tradePrice.equals(retailPrice)
                || retailPrice.equals(getString(R.string.product_number))
                || retailPrice.equals(getString(R.string.product_brand))
                || retailPrice.equals(getString(R.string.product_locator))
                || retailPrice.equals(getString(R.string.standard))
                )
        {
            // Reached when any two of the four names are equal (all six pairs are compared) or
            // when one of them matches the number, brand, locator or standard name. For example,
            // trade "Price" with retail "Price" shows the toast and saves nothing, and no loading
            // dialog is shown.
            showToastRes(R.string.edit_product_custom_error);
            return;
        }
        // The loading dialog opens only after validation passes, so a rejected name never leaves
        // it on screen.
        setLoading(true);
        Corporation corporation = presenter.getCorporation();
        // The setting is copied into a builder, so fields this screen does not edit, such as
        // precisions, tax rate and cost type, carry over unchanged. Each flag line below reads the
        // builder's current value, so the switches stack: productFlag 0x46 with retail on,
        // standard off, price limit on and alarm off goes 0x46, 0x42, 0x62, 0x22.
        Corporation.Setting.Builder settingsBuilder = corporation.getSetting().toBuilder();
        //打开零售价
        settingsBuilder.setProductFlag(switchRetailPrice.isChecked() ? settingsBuilder.getProductFlag() | 0x00000002L : settingsBuilder.getProductFlag() & ~0x00000002L);
        //打开标准分类
        settingsBuilder.setProductFlag(switchStandardCategory.isChecked() ? settingsBuilder.getProductFlag() | 0x00000004L : settingsBuilder.getProductFlag() & ~0x00000004L);
        //开启最低价保护
        settingsBuilder.setProductFlag(switchPriceLimit.isChecked() ? settingsBuilder.getProductFlag() | 0x00000020L : settingsBuilder.getProductFlag() & ~0x00000020L);
        //开启商品告警
        settingsBuilder.setProductFlag(switchStockAlarm.isChecked() ? settingsBuilder.getProductFlag() | 0x00000040L : settingsBuilder.getProductFlag() & ~0x00000040L);
        //开启订单自动交货
        settingsBuilder.setOrderFlag(switchOrderAutoDelivere.isChecked() ? settingsBuilder.getOrderFlag() | 0x00000001L : settingsBuilder.getOrderFlag() & ~0x00000001L);
        //最后保存交易价和零售价的名字
        settingsBuilder.setProductTradePriceName(tradePrice);
        // Both price names are written after defaulting, so a cleared field stores wholesale_price
        // or retail_price rather than an empty name.
        settingsBuilder.setProductRetailPriceName(retailPrice);

        //商品
        productNumberAttribute = productNumberAttribute.toBuilder()
                .setStatus(switchProductNumber.isChecked() ? productNumberAttribute.getStatus() | 0x00020000L : productNumberAttribute.getStatus() & ~0x00020000L)
                .build();
        // The attribute fields are null until showSetting has run, so saving relies on onConfirm
        // having delivered data. As for the number attribute above, each switch sets or clears bit
        // 0x00020000 in its attribute's status and leaves the other status bits as they were.
        productBrandAttribute = productBrandAttribute.toBuilder()
                .setStatus(switchProductBrand.isChecked() ? productBrandAttribute.getStatus() | 0x00020000L : productBrandAttribute.getStatus() & ~0x00020000L)
                .build();
        productLocatorAttribute = productLocatorAttribute.toBuilder()
                .setStatus(switchProductLocator.isChecked() ? productLocatorAttribute.getStatus() | 0x00020000L : productLocatorAttribute.getStatus() & ~0x00020000L)
                .build();
        productCustomAttribute = productCustomAttribute.toBuilder()
                .setName(productCustom)
                .setStatus(switchProductCustom.isChecked() ? productCustomAttribute.getStatus() | 0x00020000L : productCustomAttribute.getStatus() & ~0x00020000L)
                .build();
        productCustom1Attribute = productCustom1Attribute.toBuilder()
                .setName(productCustom1)
                .setStatus(switchProductCustom1.isChecked() ? productCustom1Attribute.getStatus() | 0x00020000L : productCustom1Attribute.getStatus() & ~0x00020000L)
                .build();

        // The order must match the indexes 0 to 4 that showSetting reads back through
        // getAttribute.
        List<Attribute> attributes = new ArrayList<>();
        attributes.add(productNumberAttribute);
        attributes.add(productBrandAttribute);
        attributes.add(productLocatorAttribute);
        attributes.add(productCustomAttribute);
        attributes.add(productCustom1Attribute);

        // Only the setting changes on the corporation copy; the five attributes travel beside it
        // as a separate list.
        Corporation newCorporation =corporation.toBuilder().setSetting(settingsBuilder.build()).build();

        // isCreateMode is set by showSetting when no attributes were loaded. Those attributes were
        // built locally, so they go through createConfigure instead of updateConfigure.
        if (!isCreateMode) {
            presenter.updateAttributes(newCorporation, attributes);
        } else {
            presenter.updateCorporation(newCorporation,attributes);
        }
    }

    @Override
    public void setPresenter(ConfigureContract.ConfigureModel presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onIndexSelected(int notificationIndex) {
        // The int is used as a string resource id for the toast, so the model must pass an
        // R.string value here.
        showToastRes(notificationIndex);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the onCreate branch in which the model was created; in the login branch
        // presenter is null and onCancel must not be called.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    @Override
    public void showSetting(Corporation.Setting setting) {
        // Each switch reads the same bit that saveSettings writes: productFlag 0x2 and 0x4 here,
        // 0x20 and 0x40 below, and orderFlag 0x1.
        switchRetailPrice.setChecked((setting.getProductFlag() & 0x00000002) != 0);
        switchStandardCategory.setChecked((setting.getProductFlag() & 0x00000004) != 0);
        String tradePriceName = setting.getProductTradePriceName();
        String retailPriceName = setting.getProductRetailPriceName();

        // A stored name overwrites the field only when it is non-empty, and its label appears only
        // when it differs from the default, matching the blur rule in setupViews.
        if (!TextUtils.isEmpty(tradePriceName)) {
            etTradePrice.setText(tradePriceName);
            if (!tradePriceName.equals(getString(R.string.wholesale_price))) {
                tvTradePrice.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(retailPriceName)) {
            etRetailPrice.setText(retailPriceName);
            if (!retailPriceName.equals(getString(R.string.retail_price))) {
                tvRetailPrice.setVisibility(View.VISIBLE);
            }
        }
        // The count decides below whether attributes are loaded by index or built locally.
        int attrCount = presenter.getAttributeCount();
        switchPriceLimit.setChecked((setting.getProductFlag() & 0x00000020) != 0);
        switchStockAlarm.setChecked((setting.getProductFlag() & 0x00000040) != 0);
        switchOrderAutoDelivere.setChecked((setting.getOrderFlag() & 0x00000001) != 0);
        // With no attributes loaded, the five attributes are built fresh. Only the setting flag
        // switches and price-name fields are bound; the other switches and texts keep their layout
        // state.
        if (attrCount <= 0) {//没有获取到默认的
            isCreateMode = true;
            DataManager.getInstance().getMessageFormatter();
            long time = MessageFormatter.now();

            DataManager.getInstance().getMessageFormatter();
            // Each locally built attribute gets only a create time and the current corporation's
            // id from DataManager. Name and status are left unset, so the status bit operations in
            // saveSettings start from the unset value.
            productNumberAttribute = Attribute.newBuilder().setCreateTime(MessageFormatter.now()).setCorporationId(DataManager.getInstance().getCorporationManager().getCorporation().getCorporationId()).build();
            productBrandAttribute = Attribute.newBuilder().setCreateTime(time).setCorporationId(DataManager.getInstance().getCorporationManager().getCorporation().getCorporationId()).build();
            productLocatorAttribute = Attribute.newBuilder().setCreateTime(time).setCorporationId(DataManager.getInstance().getCorporationManager().getCorporation().getCorporationId()).build();
            productCustomAttribute = Attribute.newBuilder().setCreateTime(time).setCorporationId(DataManager.getInstance().getCorporationManager().getCorporation().getCorporationId()).build();
            productCustom1Attribute = Attribute.newBuilder().setCreateTime(time).setCorporationId(DataManager.getInstance().getCorporationManager().getCorporation().getCorporationId()).build();
        } else {
            isCreateMode = false;
            productNumberAttribute = presenter.getAttributeAt(0);
            productBrandAttribute = presenter.getAttributeAt(1);
            productLocatorAttribute = presenter.getAttributeAt(2);
            productCustomAttribute = presenter.getAttributeAt(3);
            productCustom1Attribute = presenter.getAttributeAt(4);

            // Each attribute switch mirrors bit 0x00020000 of that attribute's status, the same
            // bit that saveSettings sets or clears.
            switchProductNumber.setChecked((productNumberAttribute.getStatus() & 0x00020000) != 0);
            switchProductBrand.setChecked((productBrandAttribute.getStatus() & 0x00020000) != 0);
            switchProductLocator.setChecked((productLocatorAttribute.getStatus() & 0x00020000) != 0);
            switchProductCustom.setChecked((productCustomAttribute.getStatus() & 0x00020000) != 0);
            switchProductCustom1.setChecked((productCustom1Attribute.getStatus() & 0x00020000) != 0);
            String attributeName0 = productCustomAttribute.getName();
            String attributeName1 = productCustom1Attribute.getName();
            // The custom attribute names fill the edit fields, and their labels show only for a
            // non-empty name other than the matching default.
            etProductCustom.setText(attributeName0);
            etProductCustom1.setText(attributeName1);
            if (!TextUtils.isEmpty(attributeName0) && !attributeName0.equals(getString(R.string.product_custom1))) {
                tvProductCustom.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(attributeName1) && !attributeName1.equals(getString(R.string.product_custom2))) {
                tvProductCustom1.setVisibility(View.VISIBLE);
            }
            switchPriceLimit.setChecked((setting.getProductFlag() & 0x00000020) != 0);
            switchStockAlarm.setChecked((setting.getProductFlag() & 0x00000040) != 0);
            switchOrderAutoDelivere.setChecked((setting.getOrderFlag() & 0x00000001) != 0);

            // Precision values are narrowed to int and turned into a sample pattern by
            // formatDecimals.
            tvQtyDecimal.setText(formatDecimals((int) setting.getProductQualityPrecision()));
            tvPriceDecimal.setText(formatDecimals((int) setting.getProductPricePrecision()));

            // The tax rate is formatted by MoneyFormatter with the arguments 4 and true, and a
            // percent sign is appended to the text.
            tvTaxRate.setText(MoneyFormatter.format(setting.getProductTaxRate(), 4, true) + "%");
            String costText = "";
            // Three cost types map to three hint strings; any other type leaves the cost text
            // empty.
            if (setting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_FILE) {
                costText = getString(R.string.product_cost_hint);
            } else if (setting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_OVERWRITE) {
                costText = getString(R.string.product_cost_hint1);
            } else if (setting.getProductCostType() == Corporation.Setting.ProductCostType.PRODUCT_COST_TYPE_AVERAGE) {
                costText = getString(R.string.product_cost_hint2);
            }
            tvProductCost.setText(costText);
        }
    }

    /**
     * Maps a precision to a sample number with that many decimal places. For example, 0 gives "0"
     * and 3 gives "0.000", while any value outside 0 to 3, such as 5, falls back to "0.00".
     */
    private String formatDecimals(int precision) {
        String money = "0.00";
        switch (precision) {
            case 0:
                money = "0";
                break;
            case 1:
                money = "0.0";
                break;
            case 2:
                money ="0.00";
                break;
            case 3:
                money = "0.000";
                break;
        }
        return money;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result triggers a full reload, whatever the request code, so the values changed
        // in ConfigureDetailActivity appear through showSetting.
        if (resultCode == Activity.RESULT_OK) {
            presenter.onConfirm();//重新获取
        }
    }

    @Override
    public void onSaved() {
        // Reached after a save completes, and leaves the screen the same way the back key does.
        onBackPressed();
    }

    @Override
    public void setLoading(boolean show) {
        // The dialog is created on first use and reused for later show and hide calls, so repeated
        // calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, getString(R.string.add_product_loading), false);
        }
        toggleDialog(loadingDialog, show);
    }


    @OnClick({R.id.iv_trade_price, R.id.iv_retail_price, R.id.iv_product_custom1, R.id.iv_product_custom, R.id.rl_product_cost, R.id.rl_qty_decimal, R.id.rl_price_decimal, R.id.rl_pay_type,R.id.rl_tax_rate,R.id.ll_product_custom,R.id.ll_product_custom1,R.id.ll_trade_price,R.id.ll_retail_price})
    public void onViewClicked(View view) {
        // The decimal, cost and tax-rate rows open the detail screen with type 1, 2, 3 or 4. The
        // edit rows and their icons move focus to their field and open the keyboard, which also
        // hides that field's label through its focus listener.
        switch (view.getId()) {
            case R.id.rl_qty_decimal:
                openConfigureDetail(1);
                break;
            case R.id.rl_price_decimal:
                openConfigureDetail(2);
                break;
            case R.id.rl_product_cost:
                openConfigureDetail(3);
                break;
            case R.id.rl_pay_type:
                // The pay type screen is started without a request code, so returning from it does
                // not trigger the reload in onActivityResult.
                startActivity(new Intent(this, PayTypeConfigureActivity.class));
                break;
            case R.id.rl_tax_rate:
                openConfigureDetail(4);
                break;
            case R.id.iv_product_custom:
            case R.id.ll_product_custom:
                AppUtil.requestFocus(etProductCustom);
                AppUtil.showSoftInput(etProductCustom);
                break;
            case R.id.iv_product_custom1:
            case R.id.ll_product_custom1:
                AppUtil.requestFocus(etProductCustom1);
                AppUtil.showSoftInput(etProductCustom1);
                break;
            case R.id.iv_trade_price:
            case R.id.ll_trade_price:
                AppUtil.requestFocus(etTradePrice);
                AppUtil.showSoftInput(etTradePrice);
                break;
            case R.id.iv_retail_price:
            case R.id.ll_retail_price:
                AppUtil.requestFocus(etRetailPrice);
                AppUtil.showSoftInput(etRetailPrice);
                break;
        }
    }

    /**
     * 打开配置的详细界面
     * @param detailType 配置详情类型
     */
    private void openConfigureDetail( int detailType) {
        // The detail type travels under the "ConfigureDetailType" extra, and request code 14 sends
        // its result back to onActivityResult.
        Intent intent = new Intent(this, ConfigureDetailActivity.class);
        intent.putExtra("ConfigureDetailType", detailType);
        startActivityForResult(intent, 14);
    }


}
