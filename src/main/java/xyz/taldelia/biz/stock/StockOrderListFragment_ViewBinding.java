/*
 * Connects a StockOrderListFragment to eight views in its inflated layout and later releases them.
 * The constructor resolves each resource id inside source and assigns the typed view to the
 * matching fragment field. unbind nulls those same fields and the kept target, so a binding can be
 * unbound only once.
 */
package xyz.taldelia.biz.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.FilterView;
import xyz.taldelia.framework.widget.KpClassicPtrHeader;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StockOrderListFragment_ViewBinding implements Unbinder {
  private StockOrderListFragment target;

  @UiThread
  public StockOrderListFragment_ViewBinding(StockOrderListFragment target, View source) {
    // The fragment is kept so unbind can clear exactly the fields this constructor filled.
    this.target = target;

    // Each lookup throws when source lacks the id or the found view is not of the requested class,
    // so all eight ids must exist in the layout.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", AVLoadingIndicatorView.class);
    target.ptrHeader = Utils.findRequiredViewAsType(source, R.id.ptr_header, "field 'ptrHeader'", KpClassicPtrHeader.class);
    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'ivDate'", ImageView.class);
    target.filterView = Utils.findRequiredViewAsType(source, R.id.filter_view, "field 'filterView'", FilterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockOrderListFragment target = this.target;
    // A second unbind finds target already null and fails here instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.recyclerView = null;
    target.pbLoading = null;
    target.ptrHeader = null;
    target.llSearch = null;
    target.refreshLayout = null;
    target.ivDate = null;
    target.filterView = null;
  }
}
