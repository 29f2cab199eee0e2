/*
 * Looks up each view-bound field of OrderListFragment in the inflated layout and clears those
 * fields again on unbind. The constructor assigns the ten fields from the source view through
 * Utils.findRequired lookups, which fail if an id is missing or, for typed lookups, has the wrong
 * class. unbind nulls the same fields and may run only once.
 */
package xyz.taldelia.biz.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.FilterView;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class OrderListFragment_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null marks the bindings as cleared.
   */
  private OrderListFragment target;

  @UiThread
  public OrderListFragment_ViewBinding(OrderListFragment target, View source) {
    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.orderRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_recyclerview, "field 'orderRecyclerView'", SwipeMenuRecyclerView.class);
    target.emptyContent = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'emptyContent'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filterView'", FilterView.class);
    // These two fields are declared as plain View, so they use the untyped lookup.
    target.viewLoading = Utils.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.listHeader = Utils.findRequiredView(source, R.id.list_header, "field 'listHeader'");
    target.tvTotalSales = Utils.findRequiredViewAsType(source, R.id.tv_total_sales, "field 'tvTotalSales'", TextView.class);
    target.tvTotalProfit = Utils.findRequiredViewAsType(source, R.id.tv_total_profit, "field 'tvTotalProfit'", TextView.class);
    target.tvSalesVolume = Utils.findRequiredViewAsType(source, R.id.tv_sales_volume, "field 'tvSalesVolume'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment's own view checks, such as emptyContent in showOrders, rely on these nulls.
    this.target = null;

    target.simpleTextActionBar = null;
    target.orderRecyclerView = null;
    target.emptyContent = null;
    target.refreshLayout = null;
    target.filterView = null;
    target.viewLoading = null;
    target.listHeader = null;
    target.tvTotalSales = null;
    target.tvTotalProfit = null;
    target.tvSalesVolume = null;
  }
}
