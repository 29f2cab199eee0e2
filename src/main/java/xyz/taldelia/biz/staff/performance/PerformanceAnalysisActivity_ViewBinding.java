/*
 * Binds the four views the performance ranking screen uses, after the base activity's own
 * bindings, and clears them again on unbind.
 */
package xyz.taldelia.biz.staff.performance;

import android.support.annotation.UiThread;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

import butterknife.internal.Utils;

public class PerformanceAnalysisActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PerformanceAnalysisActivity target;

  @UiThread
  public PerformanceAnalysisActivity_ViewBinding(PerformanceAnalysisActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or a view of another type raises an error naming the
    // field instead of leaving it null.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simple_text_actionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.performanceRankingRecyclerView = Utils.findRequiredViewAsType(source, R.id.performanceRanking_recycler_view, "field 'performanceRankingRecyclerView'", SwipeMenuRecyclerView.class);
    target.performanceRankingPb = Utils.findRequiredViewAsType(source, R.id.performanceRanking_pb, "field 'performanceRankingPb'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    PerformanceAnalysisActivity target = this.target;
    // A second unbind throws because the target reference is dropped on the first call; this
    // class's fields are nulled before the base class releases its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.tabLayout = null;
    target.performanceRankingRecyclerView = null;
    target.performanceRankingPb = null;

    super.unbind();
  }
}
