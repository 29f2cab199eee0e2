/*
 * Binds CustomerListViewHolder's six view fields to the views in a row and clears them again. The
 * constructor resolves each id in source with Utils.findRequiredViewAsType, which fails on a
 * missing or mistyped view. unbind throws if it was already called, then nulls every field so the
 * holder keeps no views.
 */
package xyz.taldelia.biz.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class CustomerListViewHolder_ViewBinding implements Unbinder {
  private CustomerListViewHolder target;

  @UiThread
  public CustomerListViewHolder_ViewBinding(CustomerListViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvField = Utils.findRequiredViewAsType(source, R.id.tv_field, "field 'tvField'", TextView.class);
    target.tvField1 = Utils.findRequiredViewAsType(source, R.id.tv_field1, "field 'tvField1'", TextView.class);
    target.tvTransactionTime = Utils.findRequiredViewAsType(source, R.id.tv_transaction_time, "field 'tvTransactionTime'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.bossOnly = Utils.findRequiredViewAsType(source, R.id.more_invisible, "field 'bossOnly'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerListViewHolder target = this.target;
    // target is cleared before the fields, so any later unbind call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvField = null;
    target.tvField1 = null;
    target.tvTransactionTime = null;
    target.checkBox = null;
    target.bossOnly = null;
  }
}
