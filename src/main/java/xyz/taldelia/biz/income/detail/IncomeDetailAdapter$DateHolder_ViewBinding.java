/*
 * Connects a DateHolder to its header row view. The constructor finds the text1 TextView in the
 * source view and stores it in the holder, and unbind clears that reference again.
 */
package xyz.taldelia.biz.income.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class IncomeDetailAdapter$DateHolder_ViewBinding implements Unbinder {
  private IncomeDetailAdapter.DateHolder target;

  @UiThread
  public IncomeDetailAdapter$DateHolder_ViewBinding(IncomeDetailAdapter.DateHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text1, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeDetailAdapter.DateHolder target = this.target;
    // A second unbind is rejected, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
