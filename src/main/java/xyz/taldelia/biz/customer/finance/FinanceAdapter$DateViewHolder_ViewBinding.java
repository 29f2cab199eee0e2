/*
 * Wires the single date label of FinanceAdapter.DateViewHolder: the constructor finds R.id.tv_date
 * in the given row view and stores it on the holder, and unbind() clears it again.
 */
package xyz.taldelia.biz.customer.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class FinanceAdapter$DateViewHolder_ViewBinding implements Unbinder {
  private FinanceAdapter.DateViewHolder target;

  @UiThread
  public FinanceAdapter$DateViewHolder_ViewBinding(FinanceAdapter.DateViewHolder target, View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceAdapter.DateViewHolder target = this.target;
    // unbind() may run only once; target is cleared first, so a second call fails here instead of
    // quietly nulling the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
  }
}
