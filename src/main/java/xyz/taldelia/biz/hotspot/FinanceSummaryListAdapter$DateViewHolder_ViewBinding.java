/*
 * Writes the date header's single TextView into DateViewHolder.tvDate from the row view and clears
 * it in unbind; the constructor throws if the layout has no tv_date, and unbind throws on a second
 * call.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class FinanceSummaryListAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private FinanceSummaryListAdapter.DateViewHolder target;

  @UiThread
  public FinanceSummaryListAdapter$DateViewHolder_ViewBinding(FinanceSummaryListAdapter.DateViewHolder target,
      View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceSummaryListAdapter.DateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
  }
}
