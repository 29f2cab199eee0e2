/*
 * Wires SystemConfigureActivity to its layout: the constructor looks up each required view, stores
 * views in the activity's fields and attaches a click handler to seven row views, all of which
 * forward to the activity's onViewClicked. References to those seven views are kept here so that
 * unbind can detach their handlers and null every field, after which the binding cannot be used
 * again.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SystemConfigureActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null only while bound; unbind clears it first and uses it to detect a second unbind.
   */
  private SystemConfigureActivity target;

  /**
   * Kept so unbind can remove their click listeners; five of these rows have no field on the
   * activity, so these are the only references to them.
   */
  private View multiStockView;
  private View multiStoreView;
  private View qtyDecimalView;
  private View priceDecimalView;
  private View productCostView;
  private View taxRateView;
  private View payTypeView;

  @UiThread
  public SystemConfigureActivity_ViewBinding(SystemConfigureActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is of another type, naming the quoted
    // field in the message, so a layout missing any of these views fails at bind time rather than
    // later.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvQtyDecimal = Utils.findRequiredViewAsType(source, R.id.tv_qty_decimal, "field 'tvQtyDecimal'", TextView.class);
    target.tvPriceDecimal = Utils.findRequiredViewAsType(source, R.id.tv_price_decimal, "field 'tvPriceDecimal'", TextView.class);
    target.tvProductCost = Utils.findRequiredViewAsType(source, R.id.tv_product_cost, "field 'tvProductCost'", TextView.class);
    target.tvTaxRate = Utils.findRequiredViewAsType(source, R.id.tv_tax_rate, "field 'tvTaxRate'", TextView.class);
    target.tbPriceLimit = Utils.findRequiredViewAsType(source, R.id.tb_price_limit, "field 'tbPriceLimit'", SwitchCompat.class);
    target.tbOrderAutoDelivere = Utils.findRequiredViewAsType(source, R.id.tb_order_auto_delivere, "field 'tbOrderAutoDelivere'", SwitchCompat.class);
    target.switchStockAlarm = Utils.findRequiredViewAsType(source, R.id.switch_stock_alarm, "field 'switchStockAlarm'", SwitchCompat.class);
    target.switchOrderArrears = Utils.findRequiredViewAsType(source, R.id.tb_order_arrears, "field 'switchOrderArrears'", SwitchCompat.class);
    target.tvOpenMultiStore = Utils.findRequiredViewAsType(source, R.id.tv_open_multi_store, "field 'tvOpenMultiStore'", TextView.class);
    target.tvOpenMultiStock = Utils.findRequiredViewAsType(source, R.id.tv_open_multi_stock, "field 'tvOpenMultiStock'", TextView.class);
    target.switchStock = Utils.findRequiredViewAsType(source, R.id.tb_stock, "field 'switchStock'", SwitchCompat.class);
    // The multi-stock and multi-store rows are both a field on the activity and a click target, so
    // the view is fetched once, cast for the field and then given the listener.
    view = Utils.findRequiredView(source, R.id.rl_multi_stock, "field 'rlMultiStock' and method 'onViewClicked'");
    target.rlMultiStock = Utils.castView(view, R.id.rl_multi_stock, "field 'rlMultiStock'", RelativeLayout.class);
    multiStockView = view;
    // Every row calls the same target method with the clicked view, so the activity must tell the
    // rows apart by that view. The debouncing listener drops extra clicks that arrive before the
    // first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_multi_store, "field 'rlMultiStore' and method 'onViewClicked'");
    target.rlMultiStore = Utils.castView(view, R.id.rl_multi_store, "field 'rlMultiStore'", RelativeLayout.class);
    multiStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining rows are click targets only and get no activity field.
    view = Utils.findRequiredView(source, R.id.rl_qty_decimal, "method 'onViewClicked'");
    qtyDecimalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_price_decimal, "method 'onViewClicked'");
    priceDecimalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_product_cost, "method 'onViewClicked'");
    productCostView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tax_rate, "method 'onViewClicked'");
    taxRateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_pay_type, "method 'onViewClicked'");
    payTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SystemConfigureActivity target = this.target;
    // Because target is cleared before anything else, a second unbind throws instead of touching
    // the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.tvQtyDecimal = null;
    target.tvPriceDecimal = null;
    target.tvProductCost = null;
    target.tvTaxRate = null;
    target.tbPriceLimit = null;
    target.tbOrderAutoDelivere = null;
    target.switchStockAlarm = null;
    target.switchOrderArrears = null;
    target.tvOpenMultiStore = null;
    target.tvOpenMultiStock = null;
    target.switchStock = null;
    target.rlMultiStock = null;
    target.rlMultiStore = null;
    // Removing each listener drops the anonymous handlers, which hold the activity, from views
    // that may outlive it.
    multiStockView.setOnClickListener(null);
    multiStockView = null;
    multiStoreView.setOnClickListener(null);
    multiStoreView = null;
    qtyDecimalView.setOnClickListener(null);
    qtyDecimalView = null;
    priceDecimalView.setOnClickListener(null);
    priceDecimalView = null;
    productCostView.setOnClickListener(null);
    productCostView = null;
    taxRateView.setOnClickListener(null);
    taxRateView = null;
    payTypeView.setOnClickListener(null);
    payTypeView = null;

    // The base class's bindings are released after this class's own.
    super.unbind();
  }
}
