/*
 * Connects a TouristAdapterViewHolder's avatar, name and phone fields to views found by id in the
 * row view. The bind fails if any of the three views is missing or of the wrong type. unbind
 * clears the fields and the stored target, so a second unbind throws IllegalStateException.
 */
package xyz.taldelia.biz.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.taldelia.R;

public class StoreGuestActivity$TouristAdapter$TouristAdapterViewHolder_ViewBinding implements Unbinder {
  private StoreGuestActivity.TouristAdapter.TouristAdapterViewHolder target;

  @UiThread
  public StoreGuestActivity$TouristAdapter$TouristAdapterViewHolder_ViewBinding(StoreGuestActivity.TouristAdapter.TouristAdapterViewHolder target,
      View source) {
    this.target = target;

    // The quoted field text names the holder field in the error raised when the id cannot be found
    // or cast.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvCustomerPhone = Utils.findRequiredViewAsType(source, R.id.tv_customer_phone, "field 'tvCustomerPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreGuestActivity.TouristAdapter.TouristAdapterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvCustomerName = null;
    target.tvCustomerPhone = null;
  }
}
