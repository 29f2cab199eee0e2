/*
 * Binds StockAlarmSearchActivity's search field, result list and cancel text to the search_edit,
 * search_recycler and tv_cancel views in the source view. unbind releases them.
 */
package xyz.taldelia.biz.statistic.stockalarm;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ClearableEditText;

public class StockAlarmSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StockAlarmSearchActivity activity;

  @UiThread
  public StockAlarmSearchActivity_ViewBinding(StockAlarmSearchActivity activity, View source) {
    super(activity, source);
    this.activity = activity;

    activity.mProductSearchEdit = (ClearableEditText) Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mProductSearchEdit'", ClearableEditText.class);
    activity.mRecyclerView = (SwipeMenuRecyclerView) Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    activity.tvCancel = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  /**
   * Can run once: the activity reference is cleared before the three view fields and the base
   * binding, so a repeat call throws.
   */
  @Override
  public void unbind() {
    StockAlarmSearchActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.activity = null;
      activity.mProductSearchEdit = null;
      activity.mRecyclerView = null;
      activity.tvCancel = null;
      super.unbind();
    }
  }
}
