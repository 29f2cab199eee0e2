/*
 * Binds HotspotFragment2's annotated view fields and routes clicks to its onViewClicked. The
 * constructor looks up each required view in the inflated source and stores it in the fragment.
 * For clickable ids it attaches a debouncing listener that forwards the clicked view. Each
 * clickable view is also kept in a field here, including ids with no fragment field, so unbind can
 * detach the listeners later. unbind is allowed once: it clears the fragment's fields and the
 * listeners, and a second call throws.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;

public class HotspotFragment2_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as already undone.
   */
  private HotspotFragment2 target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View qrcodeView;
  private View salesLabelView;
  private View customerOwnView;
  private View todayFinanceView;
  private View totalSalesView;
  private View todayFinanceLabelView;
  private View customerOwnLabelView;

  @UiThread
  public HotspotFragment2_ViewBinding(final HotspotFragment2 target, View source) {
    this.target = target;

    // The description string names the field in the error raised if the view is missing or has the
    // wrong type.
    target.tvCorporation = Utils.findRequiredViewAsType(source, R.id.tv_corporation, "field 'tvCorporation'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, and the message names both.
    view = Utils.findRequiredView(source, R.id.iv_qrcode, "field 'ivQrcode' and method 'onViewClicked'");
    target.ivQrcode = Utils.castView(view, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    qrcodeView = view;
    // The debouncing listener filters rapid repeat clicks before handing the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sales_label, "field 'tvSalesLabel' and method 'onViewClicked'");
    target.tvSalesLabel = Utils.castView(view, R.id.tv_sales_label, "field 'tvSalesLabel'", TextView.class);
    salesLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTotalSales = Utils.findRequiredViewAsType(source, R.id.tv_total_sales, "field 'tvTotalSales'", AppCompatTextView.class);
    target.ivJump = Utils.findRequiredViewAsType(source, R.id.iv_jump, "field 'ivJump'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_customer_own, "field 'tvCustomerOwn' and method 'onViewClicked'");
    target.tvCustomerOwn = Utils.castView(view, R.id.tv_customer_own, "field 'tvCustomerOwn'", TextView.class);
    customerOwnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_today_finance, "field 'tvTodayFinance' and method 'onViewClicked'");
    target.tvTodayFinance = Utils.castView(view, R.id.tv_today_finance, "field 'tvTodayFinance'", TextView.class);
    todayFinanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvOrders = Utils.findRequiredViewAsType(source, R.id.rv_orders, "field 'rvOrders'", SwipeMenuRecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", AVLoadingIndicatorView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    // This id has only a click handler and no fragment field, so the view is kept only in
    // totalSalesView.
    view = Utils.findRequiredView(source, R.id.rl_tv_total_sales, "method 'onViewClicked'");
    totalSalesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_today_finance_label, "method 'onViewClicked'");
    todayFinanceLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_customer_own_label, "method 'onViewClicked'");
    customerOwnLabelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HotspotFragment2 target = this.target;
    // Guards against a double unbind, since the fields below have already been cleared by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the fragment's view fields stops them from holding views after the layout is torn
    // down.
    target.tvCorporation = null;
    target.ivQrcode = null;
    target.tvSalesLabel = null;
    target.tvTotalSales = null;
    target.ivJump = null;
    target.tvCustomerOwn = null;
    target.tvTodayFinance = null;
    target.rvOrders = null;
    target.pbLoading = null;
    target.tvLoading = null;

    // Removing the listeners drops their references to the fragment before the kept views are
    // released.
    qrcodeView.setOnClickListener(null);
    qrcodeView = null;
    salesLabelView.setOnClickListener(null);
    salesLabelView = null;
    customerOwnView.setOnClickListener(null);
    customerOwnView = null;
    todayFinanceView.setOnClickListener(null);
    todayFinanceView = null;
    totalSalesView.setOnClickListener(null);
    totalSalesView = null;
    todayFinanceLabelView.setOnClickListener(null);
    todayFinanceLabelView = null;
    customerOwnLabelView.setOnClickListener(null);
    customerOwnLabelView = null;
  }
}
