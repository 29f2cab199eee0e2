/*
 * Looks up StatisticFragment2's tab layout and view pager in the inflated view, and sets both to
 * null on unbind. ButterKnife's findRequiredViewAsType throws if a view is missing or has the
 * wrong type.
 */
package xyz.taldelia.biz.statistic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;

import xyz.taldelia.R;

public class StatisticFragment2_ViewBinding implements Unbinder {
  private StatisticFragment2 target;

  @UiThread
  public StatisticFragment2_ViewBinding(StatisticFragment2 target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticFragment2 target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewpager = null;
  }
}
