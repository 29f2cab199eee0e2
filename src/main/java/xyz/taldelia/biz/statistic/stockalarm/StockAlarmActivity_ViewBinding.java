/*
 * Binds StockAlarmActivity's product list field to the rv_product_list view inside the source
 * view, and clears that field again on unbind.
 */
package xyz.taldelia.biz.statistic.stockalarm;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class StockAlarmActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StockAlarmActivity activity;

  @UiThread
  public StockAlarmActivity_ViewBinding(StockAlarmActivity activity, View source) {
    super(activity, source);
    this.activity = activity;

    activity.mRvProductList = (SwipeMenuRecyclerView) Utils.findRequiredViewAsType(source, R.id.rv_product_list, "field 'mRvProductList'", SwipeMenuRecyclerView.class);
  }

  /**
   * Allowed once: the activity reference is nulled, so a second call throws.
   */
  @Override
  public void unbind() {
    StockAlarmActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.activity = null;
      activity.mRvProductList = null;
      super.unbind();
    }
  }
}
