/*
 * Wires a configuration screen's views into its activity and later releases them. The constructor
 * first lets the base binding attach its own views. It then looks up each switch, edit field and
 * label by resource id and stores it in the activity's fields. Thirteen clickable views, made up
 * of icons, linear rows and relative rows, all send their clicks to one handler on the activity.
 * unbind reverses this: it clears the fields, removes the listeners and then hands off to the base
 * class, and it may be called only once.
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

/**
 * Keeps its own references only for the views that carry listeners, because plain fields can be
 * cleared through the target alone, while listeners must be removed from the view itself.
 */
public class NewConfigureActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, and unbind uses a null value here to detect a second
   * call.
   */
  private NewConfigureActivity target;

  /**
   * Each view field below holds a view whose click listener was set in the constructor, so unbind
   * can remove that listener without looking the view up again.
   */
  private View viewIvProductCustom;

  private View viewIvProductCustom1;

  private View viewIvTradePrice;

  private View viewIvRetailPrice;

  private View viewLlProductCustom;

  private View viewLlProductCustom1;

  private View viewLlTradePrice;

  private View viewLlRetailPrice;

  private View viewRlQtyDecimal;

  private View viewRlPriceDecimal;

  private View viewRlProductCost;

  private View viewRlTaxRate;

  private View viewRlPayType;

  /**
   * Must run on the main thread, since it reads the view hierarchy and attaches listeners.
   */
  @UiThread
  public NewConfigureActivity_ViewBinding(final NewConfigureActivity target, View source) {
    // The base binding goes first so that the fields it owns are set before this subclass adds its
    // own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing from the layout or the
    // view is not of the given class, and the quoted field name is used in that error message, so
    // layout and field types must stay in step.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.switchProductNumber = Utils.findRequiredViewAsType(source, R.id.switch_product_number, "field 'switchProductNumber'", SwitchCompat.class);
    target.switchProductBrand = Utils.findRequiredViewAsType(source, R.id.switch_product_brand, "field 'switchProductBrand'", SwitchCompat.class);
    target.switchProductLocator = Utils.findRequiredViewAsType(source, R.id.switch_product_locator, "field 'switchProductLocator'", SwitchCompat.class);
    target.switchProductCustom = Utils.findRequiredViewAsType(source, R.id.switch_product_custom, "field 'switchProductCustom'", SwitchCompat.class);
    target.switchProductCustom1 = Utils.findRequiredViewAsType(source, R.id.switch_product_custom1, "field 'switchProductCustom1'", SwitchCompat.class);
    target.switchRetailPrice = Utils.findRequiredViewAsType(source, R.id.switch_retail_price, "field 'switchRetailPrice'", SwitchCompat.class);
    target.switchStandardCategory = Utils.findRequiredViewAsType(source, R.id.switch_standard_category, "field 'switchStandardCategory'", SwitchCompat.class);
    target.switchPriceLimit = Utils.findRequiredViewAsType(source, R.id.switch_price_limit, "field 'switchPriceLimit'", SwitchCompat.class);
    target.switchOrderAutoDelivere = Utils.findRequiredViewAsType(source, R.id.switch_order_auto_delivere, "field 'switchOrderAutoDelivere'", SwitchCompat.class);
    target.switchStockAlarm = Utils.findRequiredViewAsType(source, R.id.switch_stock_alarm, "field 'switchStockAlarm'", SwitchCompat.class);
    target.etProductCustom = Utils.findRequiredViewAsType(source, R.id.et_product_custom, "field 'etProductCustom'", EditText.class);
    target.etProductCustom1 = Utils.findRequiredViewAsType(source, R.id.et_product_custom1, "field 'etProductCustom1'", EditText.class);
    target.etTradePrice = Utils.findRequiredViewAsType(source, R.id.et_trade_price, "field 'etTradePrice'", EditText.class);
    target.etRetailPrice = Utils.findRequiredViewAsType(source, R.id.et_retail_price, "field 'etRetailPrice'", EditText.class);
    target.tvProductCustom = Utils.findRequiredViewAsType(source, R.id.tv_product_custom, "field 'tvProductCustom'", TextView.class);
    target.tvProductCustom1 = Utils.findRequiredViewAsType(source, R.id.tv_product_custom1, "field 'tvProductCustom1'", TextView.class);
    target.tvTradePrice = Utils.findRequiredViewAsType(source, R.id.tv_trade_price, "field 'tvTradePrice'", TextView.class);
    target.tvRetailPrice = Utils.findRequiredViewAsType(source, R.id.tv_retail_price, "field 'tvRetailPrice'", TextView.class);
    target.tvQtyDecimal = Utils.findRequiredViewAsType(source, R.id.tv_qty_decimal, "field 'tvQtyDecimal'", TextView.class);
    target.tvPriceDecimal = Utils.findRequiredViewAsType(source, R.id.tv_price_decimal, "field 'tvPriceDecimal'", TextView.class);
    target.tvProductCost = Utils.findRequiredViewAsType(source, R.id.tv_product_cost, "field 'tvProductCost'", TextView.class);
    target.tvTaxRate = Utils.findRequiredViewAsType(source, R.id.tv_tax_rate, "field 'tvTaxRate'", TextView.class);
    // From here on, each clickable view is fetched without a cast and saved to its field before
    // its listener is set; the order matters only in that unbind later expects every one of these
    // fields to be non-null.
    view = Utils.findRequiredView(source, R.id.iv_product_custom, "method 'onViewClicked'");
    viewIvProductCustom = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same onViewClicked with the clicked view, so the activity has
        // to tell the sources apart, for example by v.getId() being R.id.iv_product_custom or
        // R.id.ll_product_custom.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_product_custom1, "method 'onViewClicked'");
    viewIvProductCustom1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_trade_price, "method 'onViewClicked'");
    viewIvTradePrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_retail_price, "method 'onViewClicked'");
    viewIvRetailPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The row containers also use onViewClicked, so a tap on the row and a tap on its icon can
    // reach the handler with different ids.
    view = Utils.findRequiredView(source, R.id.ll_product_custom, "method 'onViewClicked'");
    viewLlProductCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_custom1, "method 'onViewClicked'");
    viewLlProductCustom1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_trade_price, "method 'onViewClicked'");
    viewLlTradePrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_retail_price, "method 'onViewClicked'");
    viewLlRetailPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Decimal, cost, tax and pay-type rows follow the same pattern, and none of them is stored on
    // the target, only here for cleanup.
    view = Utils.findRequiredView(source, R.id.rl_qty_decimal, "method 'onViewClicked'");
    viewRlQtyDecimal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_price_decimal, "method 'onViewClicked'");
    viewRlPriceDecimal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_product_cost, "method 'onViewClicked'");
    viewRlProductCost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tax_rate, "method 'onViewClicked'");
    viewRlTaxRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This is the last listener bound; adding a new clickable view needs a field, a block like
    // this one and a matching pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.rl_pay_type, "method 'onViewClicked'");
    viewRlPayType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a second
    // call fails fast at the check below instead of running on a half-cleared state.
    NewConfigureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to views of a layout that may be destroyed,
    // and a field used after this point will be null.
    target.simpleTextActionBar = null;
    target.switchProductNumber = null;
    target.switchProductBrand = null;
    target.switchProductLocator = null;
    target.switchProductCustom = null;
    target.switchProductCustom1 = null;
    target.switchRetailPrice = null;
    target.switchStandardCategory = null;
    target.switchPriceLimit = null;
    target.switchOrderAutoDelivere = null;
    target.switchStockAlarm = null;
    target.etProductCustom = null;
    target.etProductCustom1 = null;
    target.etTradePrice = null;
    target.etRetailPrice = null;
    target.tvProductCustom = null;
    target.tvProductCustom1 = null;
    target.tvTradePrice = null;
    target.tvRetailPrice = null;
    target.tvQtyDecimal = null;
    target.tvPriceDecimal = null;
    target.tvProductCost = null;
    target.tvTaxRate = null;

    // Each anonymous listener holds the final target from the constructor, so removing it stops a
    // view that outlives the binding from keeping the activity reachable. Any of these fields
    // being null here would throw, which cannot happen after a completed constructor.
    viewIvProductCustom.setOnClickListener(null);
    viewIvProductCustom = null;
    viewIvProductCustom1.setOnClickListener(null);
    viewIvProductCustom1 = null;
    viewIvTradePrice.setOnClickListener(null);
    viewIvTradePrice = null;
    viewIvRetailPrice.setOnClickListener(null);
    viewIvRetailPrice = null;
    viewLlProductCustom.setOnClickListener(null);
    viewLlProductCustom = null;
    viewLlProductCustom1.setOnClickListener(null);
    viewLlProductCustom1 = null;
    viewLlTradePrice.setOnClickListener(null);
    viewLlTradePrice = null;
    viewLlRetailPrice.setOnClickListener(null);
    viewLlRetailPrice = null;
    viewRlQtyDecimal.setOnClickListener(null);
    viewRlQtyDecimal = null;
    viewRlPriceDecimal.setOnClickListener(null);
    viewRlPriceDecimal = null;
    viewRlProductCost.setOnClickListener(null);
    viewRlProductCost = null;
    viewRlTaxRate.setOnClickListener(null);
    viewRlTaxRate = null;
    viewRlPayType.setOnClickListener(null);
    viewRlPayType = null;

    // The base class is released last, after this subclass has cleaned up, mirroring the
    // constructor, which called super first.
    super.unbind();
  }
}
