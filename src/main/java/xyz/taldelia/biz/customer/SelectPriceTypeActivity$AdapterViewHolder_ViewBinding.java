/*
 * Binds the check mark and name views of SelectPriceTypeActivity.AdapterViewHolder by resource id,
 * and nulls both again when unbind is called.
 */
package xyz.taldelia.biz.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class SelectPriceTypeActivity$AdapterViewHolder_ViewBinding implements Unbinder {
  private SelectPriceTypeActivity.AdapterViewHolder target;

  @UiThread
  public SelectPriceTypeActivity$AdapterViewHolder_ViewBinding(SelectPriceTypeActivity.AdapterViewHolder target,
      View source) {
    this.target = target;

    // Both lookups fail at once if the row layout lacks the id or holds a view of another class.
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_selected, "field 'ivSelected'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPriceTypeActivity.AdapterViewHolder target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSelected = null;
    target.tvName = null;
  }
}
