/*
 * Binds the four views of the rank list screen to the fragment's fields and clears them again. The
 * constructor finds each view by id in the given root and requires it with the stated type,
 * throwing with the quoted field name if it is missing. unbind drops the held fragment and then
 * nulls each field.
 */
package xyz.taldelia.biz.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.FilterTab;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class RankListFragment_ViewBinding implements Unbinder {
  private RankListFragment target;

  @UiThread
  public RankListFragment_ViewBinding(RankListFragment target, View source) {
    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.productRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'productRecyclerView'", SwipeMenuRecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
    target.filterTab = Utils.findRequiredViewAsType(source, R.id.filter_tab, "field 'filterTab'", FilterTab.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankListFragment target = this.target;
    // A binding can be cleared only once. The target is nulled first, so a repeated unbind throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.productRecyclerView = null;
    target.pb = null;
    target.filterTab = null;
  }
}
