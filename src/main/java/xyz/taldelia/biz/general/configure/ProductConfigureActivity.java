/*
 * Lets the user set how products are described: switches for three fixed attributes, the
 * retail-price and category flags, the trade and retail price labels, and summaries of custom
 * attributes and price types that are edited on two child screens. On creation it builds a
 * ConfigureModelImpl, which hands itself back through setPresenter, and then calls onConfirm. The
 * loaded setting arrives in showSetting, which fills the switches and the shared fields
 * numberAttribute, brandAttribute, locatorAttribute, customAttributes and priceTypes. Child
 * screens return replacement lists through onActivityResult. save checks names, folds the switch
 * states into bit flags, rebuilds the Corporation and passes it with the attribute list to the
 * model.
 */
package xyz.taldelia.biz.general.configure;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kp.corporation.Corporation;
import kp.product.Attribute;
import kp.util.PriceTypes;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.PriceTypeUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.tag.AddTagActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.SimpleTextWatcher;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.LoadingDialog;

/**
 * Implements the callbacks the model drives: setPresenter, showSetting, setLoading, onSaved and
 * onIndexSelected.
 */
public class ProductConfigureActivity extends BaseActivity implements ConfigureContract.ConfigurePresenter {

  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.tb_product_number)
  SwitchCompat tbProductNumber;
  @BindView(R.id.tb_product_brand)
  SwitchCompat tbProductBrand;
  @BindView(R.id.tb_product_locator)
  SwitchCompat tbProductLocator;
  @BindView(R.id.tb_retail_price)
  SwitchCompat tbRetailPrice;
  @BindView(R.id.tb_standard_category)
  SwitchCompat tbStandardCategory;
  @BindView(R.id.et_trade_price)
  EditText etTradePrice;
  @BindView(R.id.et_retail_price)
  EditText etRetailPrice;
  @BindView(R.id.tv_trade_price)
  TextView tvTradePrice;
  @BindView(R.id.tv_retail_price)
  TextView tvRetailPrice;
  @BindView(R.id.tv_product_custom_name)
  TextView tvProductCustomName;
  @BindView(R.id.tv_product_price_name)
  TextView tvProductPriceName;

  /**
   * Holds the model passed to setPresenter; it stays null when onCreate takes the login branch.
   */
  private ConfigureContract.ConfigureModel presenter;
  private Dialog loadingDialog;

  /**
   * Set in showSetting when the model reports no attributes; in save it picks updateCorporation
   * over updateAttributes.
   */
  private boolean isNewProduct;
  /**
   * The three fixed attributes, read from model indices 0, 1 and 2; bit 0x20000 of each status
   * mirrors the matching switch.
   */
  private Attribute numberAttribute;
  private Attribute brandAttribute;
  private Attribute locatorAttribute;
  /**
   * Custom attributes come from model indices 3 to 8. Both lists are replaced outright when a
   * child screen returns, so a reference held elsewhere goes stale.
   */
  private List<Attribute> customAttributes = new ArrayList<>();
  /**
   * Entry 0 backs the trade price field; later entries are edited on the price screen and
   * summarised in tvProductPriceName.
   */
  private List<PriceTypes> priceTypes = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // With appActive set, the screen only opens login and never inflates the layout or creates a
    // model, so presenter stays null; onDestroy checks the same flag.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_product_configure);

      // presenter is assigned only through setPresenter. It must be set here before onConfirm runs.
      new ConfigureModelImpl(this);

      initListeners();
      // Starts the load whose result is delivered to showSetting.
      presenter.onConfirm();
    }
  }

  private void initListeners() {
    simpleTextActionBar.setTitle(getString(R.string.product_configure1));
    simpleTextActionBar.rightTitle.setText(R.string.save);
    simpleTextActionBar.rightContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        save();
      }
    });

    // Putting focus on the action bar keeps both price fields unfocused when the screen opens, so
    // their labels follow the unfocused rules below.
    simpleTextActionBar.setFocusable(true);
    simpleTextActionBar.setFocusableInTouchMode(true);
    simpleTextActionBar.requestFocus();

    // Every change to the trade price text, including setText calls from showSetting and
    // refreshPriceName, is copied into priceTypes entry 0.
    etTradePrice.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        syncTradePrice();
      }
    });

    // The label is hidden while the field has focus. On blur it shows only for non-empty text that
    // differs from the quoted_price string: blurring with "" or the default text hides it, and any
    // other text shows it.
    etTradePrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        tvTradePrice.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        String tradePriceName = etTradePrice.getText().toString().trim();
        if (!hasFocus) {
          if (TextUtils.isEmpty(tradePriceName) || tradePriceName.equals(getString(R.string.quoted_price))) {
            tvTradePrice.setVisibility(View.GONE);
          } else {
            tvTradePrice.setVisibility(View.VISIBLE);
          }
        }
      }
    });

    // Same rule as the trade field, with retail_price as the default text.
    etRetailPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        tvRetailPrice.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        String retailPriceName = etRetailPrice.getText().toString().trim();
        if (!hasFocus) {
          if (TextUtils.isEmpty(retailPriceName) || retailPriceName.equals(getString(R.string.retail_price))) {
            tvRetailPrice.setVisibility(View.GONE);
          } else {
            tvRetailPrice.setVisibility(View.VISIBLE);
          }
        }
      }
    });
  }

  /**
   * Rebuilds entry 0 from the trimmed field text and substitutes the quoted_price string when it
   * is empty, so clearing the field stores the default name, not "". It does nothing while the
   * list is empty, for example before showSetting has run.
   */
  private void syncTradePrice(){
    if (priceTypes.size() > 0) {
      String value = etTradePrice.getText().toString().trim();
      value = TextUtils.isEmpty(value) ? getString(R.string.quoted_price) : value;

      priceTypes.set(0, priceTypes.get(0).toBuilder()
        .setValue(value)
        .build());
    }
  }

  /**
   * All names are checked first, and the method returns with a toast at the first problem, before
   * the loading dialog appears; only a form that passes every check reaches the model.
   */
  private void save() {
    if (priceTypes != null) {
      // Each entry's value is replaced by PriceTypeUtil's resolved name for its position and then
      // compared with the raw values of later entries; a match stops the save. When that happens,
      // the entries up to and including the current one have already been rewritten in priceTypes.
      for (int i = 0; i < priceTypes.size(); i++) {
        PriceTypes t1 = priceTypes.get(i);
        String value = PriceTypeUtil.getPriceTypeName(this, t1, i);

        priceTypes.set(i, t1.toBuilder()
          .setValue(value)
          .build());

        for (int j = i + 1; j < priceTypes.size(); j++) {
          PriceTypes t2 = priceTypes.get(j);

          if (t2.getValue().equals(value)) {
            showToastRes(R.string.update_product_price_error);
            return;
          }
        }

        //预留的自定义单价不可以赋值为这些特定字段
        if (value.equals(getString(R.string.product_number)) ||
          value.equals(getString(R.string.product_brand)) ||
          value.equals(getString(R.string.product_locator)) ||
          value.equals(getString(R.string.standard))) {
          showToastRes(R.string.edit_product_custom_error);
          return;
        }
      }
    }

    // Custom attribute names get the same reserved-name check; price type names are not compared
    // with attribute names.
    if (customAttributes != null) {
      for (Attribute a : customAttributes) {
        String name = a.getName();

        //自定义属性不可被如下值赋值
        if (name.equals(getString(R.string.product_number)) ||
          name.equals(getString(R.string.product_brand)) ||
          name.equals(getString(R.string.product_locator)) ||
          name.equals(getString(R.string.standard))) {
          showToastRes(R.string.edit_product_custom_error);
          return;
        }
      }
    }

    setLoading(true);

    // The setting is edited through a builder copy, and the Corporation is rebuilt at the end with
    // the new setting.
    Corporation corporation = presenter.getCorporation();
    Corporation.Setting.Builder settingBuilder = corporation.getSetting().toBuilder();

    long flag;
    // Bit 2 of productFlag follows the retail-price switch. Example: flag 5 (binary 101) becomes 7
    // when the switch is checked and stays 5 when it is unchecked.
    flag = tbRetailPrice.isChecked() ?
      (settingBuilder.getProductFlag() | 2L) :
      (settingBuilder.getProductFlag() & ~2L);
    settingBuilder.setProductFlag(flag);
    // Only the retail name is written here; the trade price name reaches the setting through
    // priceTypes entry 0.
    settingBuilder.setProductRetailPriceName(etRetailPrice.getText().toString().trim());

    //分类状态栏
    flag = tbStandardCategory.isChecked() ?
      (settingBuilder.getProductFlag() | 4L) :
      (settingBuilder.getProductFlag() & ~4L);
    // The flag is read from the builder again, so the bit 2 change stored above survives. Example:
    // 7 with the category switch off becomes 3.
    settingBuilder.setProductFlag(flag);


    //货号属性状态栏
    flag = tbProductNumber.isChecked() ?
      (numberAttribute.getStatus() | 0x20000L) :
      (numberAttribute.getStatus() & ~0x20000L);
    // Bit 0x20000 of each fixed attribute's status follows its switch and the other bits are kept,
    // so 0x20001 unchecked becomes 0x00001.
    numberAttribute = numberAttribute.toBuilder()
      .setStatus(flag)
      .build();

    brandAttribute = brandAttribute.toBuilder()
      .setStatus(tbProductBrand.isChecked() ?
        brandAttribute.getStatus() | 0x20000L :
        brandAttribute.getStatus() & ~0x20000L)
      .build();

    locatorAttribute = locatorAttribute.toBuilder()
      .setStatus(tbProductLocator.isChecked() ?
        locatorAttribute.getStatus() | 0x20000L :
        locatorAttribute.getStatus() & ~0x20000L)
      .build();

    // The fixed three come first at positions 0 to 2, followed by the custom ones, which matches
    // the indices showSetting reads.
    List<Attribute> attributes = new ArrayList<>();
    attributes.add(numberAttribute);
    attributes.add(brandAttribute);
    attributes.add(locatorAttribute);

    if (customAttributes != null) {
      attributes.addAll(customAttributes);
    }

    if (priceTypes != null) {
      // Clearing before adding makes the setting's price types exactly the local list, in its
      // current order.
      settingBuilder.clearPriceTypes();
      settingBuilder.addAllPriceTypes(priceTypes);
    }

    corporation = corporation.toBuilder().setSetting(settingBuilder.build()).build();

    // When no attributes were loaded, the corporation and attributes go to updateCorporation;
    // otherwise they go to updateAttributes.
    if (!isNewProduct) {
      presenter.updateAttributes(corporation, attributes);
    } else {
      presenter.updateCorporation(corporation, attributes);
    }
  }

  @Override
  public void setPresenter(ConfigureContract.ConfigureModel presenter) {
    this.presenter = presenter;
  }

  /**
   * The index is used as a string resource id for the toast.
   */
  @Override
  public void onIndexSelected(int index) {
    showToastRes(index);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // presenter exists only when onCreate took the non-login branch, which this check mirrors.
    if (!MyApplication.appActive)
      presenter.onCancel();
  }

  @Override
  public void showSetting(Corporation.Setting setting) {
    // The switches read bits 2 and 4 of productFlag, the same bits save writes.
    tbRetailPrice.setChecked((setting.getProductFlag() & 2L) != 0L);
    tbStandardCategory.setChecked((setting.getProductFlag() & 4L) != 0L);

    String tradePriceStr = setting.getProductTradePriceName();
    String retailPriceStr = setting.getProductRetailPriceName();

    // An empty name leaves the field as the layout set it; a stored name equal to the default
    // string keeps the label hidden.
    if (!TextUtils.isEmpty(tradePriceStr)) {
      etTradePrice.setText(tradePriceStr);

      if (!tradePriceStr.equals(getString(R.string.quoted_price))){
        tvTradePrice.setVisibility(View.VISIBLE);
      }
    }

    if (!TextUtils.isEmpty(retailPriceStr)) {
      etRetailPrice.setText(retailPriceStr);

      if (!retailPriceStr.equals(getString(R.string.retail_price))){
        tvRetailPrice.setVisibility(View.VISIBLE);
      }
    }

    if (presenter.getAttributeCount() <= 0)
      isNewProduct = true;

    // Indices 0 to 2 are the fixed attributes and 3 to 8 are six custom ones, and save writes them
    // back in this order. The six are appended to customAttributes rather than replacing what it
    // holds.
    numberAttribute = presenter.getAttributeAt(0);
    brandAttribute = presenter.getAttributeAt(1);
    locatorAttribute = presenter.getAttributeAt(2);

    if (customAttributes == null)
      customAttributes = new ArrayList<>();

    for (int i = 3; i < 9; i++) {
      Attribute a = presenter.getAttributeAt(i);
      customAttributes.add(a);
    }

    // The list is copied into a mutable ArrayList because syncTradePrice and save replace entries
    // by index; the sort decides which entry sits at index 0 and backs the trade price.
    priceTypes = new ArrayList<>(setting.getPriceTypesList());
    PriceTypeUtil.sortPriceTypes(priceTypes);

    tbProductNumber.setChecked((numberAttribute.getStatus() & 0x20000L) != 0L);
    tbProductBrand.setChecked((brandAttribute.getStatus() & 0x20000L) != 0L);
    tbProductLocator.setChecked((locatorAttribute.getStatus() & 0x20000L) != 0L);

    refreshCustomName();
    refreshPriceName();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK && data != null) {
      switch (requestCode) {
        case 21:
          // Codes 21 and 22 and the extra keys match the requests made in onViewClicked. A
          // cancelled result or null data leaves the state unchanged.
          customAttributes = (List<Attribute>) data.getSerializableExtra("AttributeList");
          refreshCustomName();
          break;
        case 22:
          priceTypes = (List<PriceTypes>) data.getSerializableExtra("ProductPrice");
          refreshPriceName();
          break;
      }
    }
  }

  /**
   * Joins the names of attributes whose 0x20000 bit is set using the space string, so "A" and "B"
   * give "A", space, "B". When none is set, the label is hidden and emptied.
   */
  private void refreshCustomName() {
    if (customAttributes != null) {
      String customNames = "";
      String space = getString(R.string.space);

      for (Attribute item : customAttributes) {
        if ((item.getStatus() & 0x20000L) != 0L) {
          customNames = TextUtils.isEmpty(customNames) ?
            item.getName() :
            String.format("%s%s%s", customNames, space, item.getName());
        }
      }

      if (!TextUtils.isEmpty(customNames)) {
        tvProductCustomName.setVisibility(View.VISIBLE);
        tvProductCustomName.setText(customNames);
      } else {
        tvProductCustomName.setVisibility(View.GONE);
        tvProductCustomName.setText("");
      }
    }
  }

  /**
   * Entry 0 refreshes the trade price field instead of the summary; later entries with bit 0x10000
   * clear are named through PriceTypeUtil and joined as in refreshCustomName.
   */
  private void refreshPriceName() {
    if (priceTypes != null) {
      String priceNames = "";
      String space = getString(R.string.space);

      for (int i = 0; i < priceTypes.size(); i++) {
        PriceTypes item = priceTypes.get(i);
        if (i == 0) {
          if (!TextUtils.isEmpty(item.getValue())){
            // setText fires the watcher, which replaces entry 0 of the list being walked; the
            // index-based loop copes with this because the size does not change.
            etTradePrice.setText(item.getValue());

            //防止界面刷新时，光标跟着走
            if (etTradePrice.hasFocus()){
              AppUtil.setSelectionEnd(etTradePrice);
            } else {
              if (!item.getValue().equals(getString(R.string.quoted_price))) {
                tvTradePrice.setVisibility(View.VISIBLE);
              }
            }
          }
        } else {
          if ((item.getStatus() & 0x10000L) == 0L) {
            String name = PriceTypeUtil.getPriceTypeName(this, item, i);

            priceNames = TextUtils.isEmpty(priceNames) ?
              name :
              String.format("%s%s%s", priceNames, space, name);
          }
        }
      }

      if (!TextUtils.isEmpty(priceNames)) {
        tvProductPriceName.setVisibility(View.VISIBLE);
        tvProductPriceName.setText(priceNames);
      } else {
        tvProductPriceName.setVisibility(View.GONE);
        tvProductPriceName.setText("");
      }
    }
  }

  @Override
  public void onSaved() {
    // Closes the screen once the model reports that the save has finished.
    onBackPressed();
  }

  @Override
  public void setLoading(boolean show) {
    // The dialog is created on the first call and reused, so later calls only toggle the same
    // dialog.
    if (loadingDialog == null) {
      loadingDialog = LoadingDialog.create(this, (getString(R.string.add_product_loading)), false);
    }

    toggleDialog(loadingDialog, show);
  }

  /**
   * The row and the icon of each price field both focus it with the caret at the end and raise the
   * keyboard; the two list rows open child screens with request codes 21 and 22.
   */
  @OnClick({R.id.rl_product_custom, R.id.rl_product_price, R.id.iv_trade_price, R.id.iv_retail_price, R.id.ll_trade_price, R.id.ll_retail_price, R.id.rl_tag_configuration})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_product_custom:
        startActivityForResult(
          new Intent(this, ProductCustomActicity.class)
            .putExtra("AttributeList", (Serializable) customAttributes),
            21);
        break;
      case R.id.rl_product_price:
        startActivityForResult(
          new Intent(this, ProductPriceActicity.class)
            .putExtra("ProductPrice", (Serializable) priceTypes),
          22);
        break;
      case R.id.ll_trade_price:
        AppUtil.setSelectionEnd(etTradePrice);
        AppUtil.showSoftInput(etTradePrice);
        break;
      case R.id.ll_retail_price:
        AppUtil.setSelectionEnd(etRetailPrice);
        AppUtil.showSoftInput(etRetailPrice);
        break;
      case R.id.iv_trade_price:
        AppUtil.setSelectionEnd(etTradePrice);
        AppUtil.showSoftInput(etTradePrice);
        break;
      case R.id.iv_retail_price:
        AppUtil.setSelectionEnd(etRetailPrice);
        AppUtil.showSoftInput(etRetailPrice);
        break;
      case R.id.rl_tag_configuration:
        startActivity(new Intent(this, AddTagActivity.class));
        break;
    }
  }
}
