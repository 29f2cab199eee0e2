/*
 * Fills the six view fields of a NewCustomerViewHolder from a row's item view and clears them
 * again on unbind. Each lookup is required, so a row layout that lacks one of these ids, or holds
 * a view of another type, fails when the holder is built rather than at bind time.
 */
package xyz.taldelia.biz.customer.newCustomer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.taldelia.R;

public class NewCustomerAdapter$NewCustomerViewHolder_ViewBinding implements Unbinder {
  private NewCustomerAdapter.NewCustomerViewHolder target;

  @UiThread
  public NewCustomerAdapter$NewCustomerViewHolder_ViewBinding(NewCustomerAdapter.NewCustomerViewHolder target, View source) {
    this.target = target;

    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAccept = Utils.findRequiredViewAsType(source, R.id.tv_accept, "field 'tvAccept'", TextView.class);
    target.tvCorporation = Utils.findRequiredViewAsType(source, R.id.tv_corporation, "field 'tvCorporation'", TextView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'ivCheck'", ImageView.class);
  }

  /**
   * Subclasses that override unbind must call this version, as the CallSuper mark requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewCustomerAdapter.NewCustomerViewHolder target = this.target;
    // Once target has been cleared, a second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImage = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvAccept = null;
    target.tvCorporation = null;
    target.ivCheck = null;
  }
}
