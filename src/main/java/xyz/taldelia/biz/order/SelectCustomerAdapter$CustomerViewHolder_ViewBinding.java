/*
 * Binds the customer name text view of a customer row holder and releases it on unbind. Unbind may
 * run only once, because it clears the held target and throws when that target is already gone.
 */
package xyz.taldelia.biz.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import xyz.taldelia.R;

public class SelectCustomerAdapter$CustomerViewHolder_ViewBinding implements Unbinder {
  private SelectCustomerAdapter.CustomerViewHolder target;

  @UiThread
  public SelectCustomerAdapter$CustomerViewHolder_ViewBinding(SelectCustomerAdapter.CustomerViewHolder target,
      View source) {
    this.target = target;

    // Throws at bind time if the row layout lacks this id or the view is not a TextView.
    target.selectCustomerName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_name, "field 'selectCustomerName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCustomerAdapter.CustomerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectCustomerName = null;
  }
}
