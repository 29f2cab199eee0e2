/*
 * Binds each view field of NewCustomerListAdapter.CustomerHolder to its view in a customer row by
 * resource id, and clears those fields again on unbind. The constructor fills every field from the
 * row's view tree, and unbind nulls the same fields, so the two lists must change together
 * whenever the holder gains or loses a field.
 */
package xyz.taldelia.biz.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.taldelia.R;

public class NewCustomerListAdapter$CustomerHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private NewCustomerListAdapter.CustomerHolder target;

  @UiThread
  public NewCustomerListAdapter$CustomerHolder_ViewBinding(NewCustomerListAdapter.CustomerHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist under source and the view to be of the given class. The
    // quoted text names the field in the failure message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvCreator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'tvCreator'", TextView.class);
    target.ivCustomerLocal = Utils.findRequiredViewAsType(source, R.id.iv_customer_local, "field 'ivCustomerLocal'", ImageView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    target.llRemark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'llRemark'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCustomerListAdapter.CustomerHolder target = this.target;
    // A binding may be cleared only once; a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvAddress = null;
    target.tvRemark = null;
    target.tvPhone = null;
    target.tvCreator = null;
    target.ivCustomerLocal = null;
    target.ivAvatar = null;
    target.llAddress = null;
    target.llRemark = null;
  }
}
