/*
 * Connects ProductConfigureActivity to its layout. The constructor looks up each bound view by id,
 * stores it in the activity's fields, and routes clicks on seven views to onViewClicked. unbind
 * reverses this: it nulls the fields, detaches the listeners and then lets
 * BaseActivity_ViewBinding release its own bindings. The constructor needs the layout already in
 * place, and unbind may run only once.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProductConfigureActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null to detect a second call.
   */
  private ProductConfigureActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners.
   */
  private View viewRetailPrice;
  private View viewTradePrice;
  private View viewTradePriceIcon;
  private View viewProductCustom;
  private View viewProductPrice;
  private View viewRetailPriceIcon;
  private View viewTagConfiguration;

  @UiThread
  public ProductConfigureActivity_ViewBinding(final ProductConfigureActivity target, View source) {
    // The base binding runs first, so its views are bound before this class's.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is missing from the layout
    // or the view has another type.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tbProductNumber = Utils.findRequiredViewAsType(source, R.id.tb_product_number, "field 'tbProductNumber'", SwitchCompat.class);
    target.tbProductBrand = Utils.findRequiredViewAsType(source, R.id.tb_product_brand, "field 'tbProductBrand'", SwitchCompat.class);
    target.tbProductLocator = Utils.findRequiredViewAsType(source, R.id.tb_product_locator, "field 'tbProductLocator'", SwitchCompat.class);
    target.tbRetailPrice = Utils.findRequiredViewAsType(source, R.id.tb_retail_price, "field 'tbRetailPrice'", SwitchCompat.class);
    target.tbStandardCategory = Utils.findRequiredViewAsType(source, R.id.tb_standard_category, "field 'tbStandardCategory'", SwitchCompat.class);
    target.etTradePrice = Utils.findRequiredViewAsType(source, R.id.et_trade_price, "field 'etTradePrice'", EditText.class);
    target.etRetailPrice = Utils.findRequiredViewAsType(source, R.id.et_retail_price, "field 'etRetailPrice'", EditText.class);
    target.tvTradePrice = Utils.findRequiredViewAsType(source, R.id.tv_trade_price, "field 'tvTradePrice'", TextView.class);
    target.tvRetailPrice = Utils.findRequiredViewAsType(source, R.id.tv_retail_price, "field 'tvRetailPrice'", TextView.class);
    target.tvProductCustomName = Utils.findRequiredViewAsType(source, R.id.tv_product_custom_name, "field 'tvProductCustomName'", TextView.class);
    target.tvProductPriceName = Utils.findRequiredViewAsType(source, R.id.tv_product_price_name, "field 'tvProductPriceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_product_custom, "method 'onViewClicked'");
    viewProductCustom = view;
    // DebouncingOnClickListener passes on one click and ignores further taps until it re-enables,
    // so a double tap does not open a child screen twice; all seven views call the same method,
    // which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_trade_price, "method 'onViewClicked'");
    viewTradePriceIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_retail_price, "method 'onViewClicked'");
    viewRetailPriceIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_trade_price, "method 'onViewClicked'");
    viewTradePrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retail_price, "method 'onViewClicked'");
    viewRetailPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tag_configuration, "method 'onViewClicked'");
    viewTagConfiguration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The order of registration has no effect, because onViewClicked decides by id.
    view = Utils.findRequiredView(source, R.id.rl_product_price, "method 'onViewClicked'");
    viewProductPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProductConfigureActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After the fields are nulled, the activity no longer holds its views, and any activity code
    // that uses them afterwards meets nulls.
    target.simpleTextActionBar = null;
    target.tbProductNumber = null;
    target.tbProductBrand = null;
    target.tbProductLocator = null;
    target.tbRetailPrice = null;
    target.tbStandardCategory = null;
    target.etTradePrice = null;
    target.etRetailPrice = null;
    target.tvTradePrice = null;
    target.tvRetailPrice = null;
    target.tvProductCustomName = null;
    target.tvProductPriceName = null;

    // Removing the listeners leaves the views without a reference to this binding or the activity.
    viewProductCustom.setOnClickListener(null);
    viewProductCustom = null;
    viewTradePriceIcon.setOnClickListener(null);
    viewTradePriceIcon = null;
    viewRetailPriceIcon.setOnClickListener(null);
    viewRetailPriceIcon = null;
    viewTradePrice.setOnClickListener(null);
    viewTradePrice = null;
    viewRetailPrice.setOnClickListener(null);
    viewRetailPrice = null;
    viewTagConfiguration.setOnClickListener(null);
    viewTagConfiguration = null;
    viewProductPrice.setOnClickListener(null);
    viewProductPrice = null;

    // The base class is unbound last, after this class has cleared its own state.
    super.unbind();
  }
}
