/*
 * Binds CustomerListFragment's view fields to the views in its inflated layout and clears them
 * again. The constructor looks up each id in source with Utils.findRequiredViewAsType, which fails
 * when a view is missing or of another type, and assigns the view to the target's field. unbind
 * nulls the same fields.
 */
package xyz.taldelia.biz.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.FilterTab;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class CustomerListFragment_ViewBinding implements Unbinder {
  private CustomerListFragment target;

  @UiThread
  public CustomerListFragment_ViewBinding(CustomerListFragment target, View source) {
    this.target = target;

    target.customerRecyclerView = Utils.findRequiredViewAsType(source, R.id.customer_recycler_view, "field 'customerRecyclerView'", SwipeMenuRecyclerView.class);
    target.customerPb = Utils.findRequiredViewAsType(source, R.id.customer_pb, "field 'customerPb'", AVLoadingIndicatorView.class);
    target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
    target.filterTab = Utils.findRequiredViewAsType(source, R.id.filter_tab, "field 'filterTab'", FilterTab.class);
    target.tvItemCount = Utils.findRequiredViewAsType(source, R.id.tv_item_count, "field 'tvItemCount'", TextView.class);
    target.tvTotalDebt = Utils.findRequiredViewAsType(source, R.id.tv_total_debt, "field 'tvTotalDebt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerListFragment target = this.target;
    // A second unbind finds target already null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view hierarchy after unbinding.
    target.customerRecyclerView = null;
    target.customerPb = null;
    target.simpleActionBar = null;
    target.filterTab = null;
    target.tvItemCount = null;
    target.tvTotalDebt = null;
  }
}
