/*
 * Wires the fragment's seven annotated view fields to views found under the inflated root, and
 * clears them again on unbind. The constructor looks up each id and casts the view to the field's
 * type. It fails with an exception naming the field if a view is absent or has another type.
 * unbind nulls every field, so the fragment no longer holds views after its layout is gone.
 */
package xyz.taldelia.biz.provider;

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

public class ProviderListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind. A null value means the bindings have already been released.
   */
  private ProviderListFragment target;

  @UiThread
  public ProviderListFragment_ViewBinding(ProviderListFragment target, View source) {
    this.target = target;

    target.providerRecyclerView = Utils.findRequiredViewAsType(source, R.id.provider_recycler_view, "field 'providerRecyclerView'", SwipeMenuRecyclerView.class);
    target.providerPb = Utils.findRequiredViewAsType(source, R.id.provider_pb, "field 'providerPb'", AVLoadingIndicatorView.class);
    target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
    target.providerErrorMsg = Utils.findRequiredViewAsType(source, R.id.provider_error_msg, "field 'providerErrorMsg'", TextView.class);
    target.filterTab = Utils.findRequiredViewAsType(source, R.id.filter_tab, "field 'filterTab'", FilterTab.class);
    target.tvItemCount = Utils.findRequiredViewAsType(source, R.id.tv_item_count, "field 'tvItemCount'", TextView.class);
    target.tvTotalDebt = Utils.findRequiredViewAsType(source, R.id.tv_total_debt, "field 'tvTotalDebt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProviderListFragment target = this.target;
    // A second call to unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.providerRecyclerView = null;
    target.providerPb = null;
    target.simpleActionBar = null;
    target.providerErrorMsg = null;
    target.filterTab = null;
    target.tvItemCount = null;
    target.tvTotalDebt = null;
  }
}
