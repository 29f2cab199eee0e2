/*
 * Finds the payment and amount text views in an inflated row and assigns them to an
 * IncomeViewHolder; unbind clears them again.
 */
package xyz.taldelia.biz.income;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class IncomeAdapter$IncomeViewHolder_ViewBinding implements Unbinder {
  private IncomeAdapter.IncomeViewHolder target;

  @UiThread
  public IncomeAdapter$IncomeViewHolder_ViewBinding(IncomeAdapter.IncomeViewHolder target, View source) {
    this.target = target;

    target.tvPayment = Utils.findRequiredViewAsType(source,  R.id.tv_payment, "field 'tvPayment'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source,  R.id.tv_account, "field 'tvBalance'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    IncomeAdapter.IncomeViewHolder target = this.target;
    // Calling unbind twice throws, since the target reference is dropped on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvPayment = null;
    target.tvBalance = null;
  }
}
