/*
 * Binds HotspotFragment's tab layout and two ViewPager fields to views in the inflated source. The
 * fragment is stored so unbind can clear those fields later. unbind runs once; a second call
 * throws.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;

import xyz.taldelia.R;

public class HotspotFragment_ViewBinding implements Unbinder {
  private HotspotFragment target;

  @UiThread
  public HotspotFragment_ViewBinding(HotspotFragment target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the view is missing or has the wrong
    // type.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.vpSummary = Utils.findRequiredViewAsType(source, R.id.vp_summary, "field 'vpSummary'", ViewPager.class);
    target.vpDetail = Utils.findRequiredViewAsType(source, R.id.vp_detail, "field 'vpDetail'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotspotFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vpSummary = null;
    target.vpDetail = null;
  }
}
