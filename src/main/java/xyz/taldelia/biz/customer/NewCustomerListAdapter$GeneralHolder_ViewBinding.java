/*
 * Binds the views of NewCustomerListAdapter.GeneralHolder, the holder used for both the top row
 * and the count row, by resource id, and nulls them on unbind. The field lists in the constructor
 * and in unbind mirror each other.
 */
package xyz.taldelia.biz.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class NewCustomerListAdapter$GeneralHolder_ViewBinding implements Unbinder {
  private NewCustomerListAdapter.GeneralHolder target;

  @UiThread
  public NewCustomerListAdapter$GeneralHolder_ViewBinding(NewCustomerListAdapter.GeneralHolder target,
      View source) {
    this.target = target;

    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTradeLast = Utils.findRequiredViewAsType(source, R.id.tv_trade_last, "field 'tvTradeLast'", TextView.class);
    // The two divider lines are kept as plain View, so they are looked up without a type check.
    target.v_line1 = Utils.findRequiredView(source, R.id.v_line1, "field 'v_line1'");
    target.v_line2 = Utils.findRequiredView(source, R.id.v_line2, "field 'v_line2'");
    target.tv_customer_count = Utils.findRequiredViewAsType(source, R.id.tv_customer_count, "field 'tv_customer_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCustomerListAdapter.GeneralHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a repeated unbind hits the null check above and
    // throws.
    this.target = null;

    target.llTop = null;
    target.tvName = null;
    target.tvTradeLast = null;
    target.v_line1 = null;
    target.v_line2 = null;
    target.tv_customer_count = null;
  }
}
