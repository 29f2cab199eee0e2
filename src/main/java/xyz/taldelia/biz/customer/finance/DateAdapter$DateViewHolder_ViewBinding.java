/*
 * Binds the date label and check icon of one month row into its view holder. unbind clears both
 * fields, and a second call throws.
 */
package xyz.taldelia.biz.customer.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class DateAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private DateAdapter.DateViewHolder target;

  @UiThread
  public DateAdapter$DateViewHolder_ViewBinding(DateAdapter.DateViewHolder target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'ivDate'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateAdapter.DateViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.ivDate = null;
  }
}
