/*
 * Connects a CommonProductViewHolder to its row views: the constructor looks up each bound id in
 * the source view and stores the view in the holder's matching field, and unbind sets those fields
 * back to null.
 */
package xyz.taldelia.biz.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class CommonProductViewHolder_ViewBinding implements Unbinder {
  private CommonProductViewHolder target;

  @UiThread
  public CommonProductViewHolder_ViewBinding(CommonProductViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // field name goes into that error message.
    target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
    target.tvProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tvProductTitle'", TextView.class);
    target.tvAttrName = Utils.findRequiredViewAsType(source, R.id.tv_attr_name, "field 'tvAttrName'", TextView.class);
    target.tvAttrValue = Utils.findRequiredViewAsType(source, R.id.tv_attr_value, "field 'tvAttrValue'", TextView.class);
    target.tvProductStock = Utils.findRequiredViewAsType(source, R.id.tv_product_stock, "field 'tvProductStock'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonProductViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call throw here instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProduct = null;
    target.tvProductTitle = null;
    target.tvAttrName = null;
    target.tvAttrValue = null;
    target.tvProductStock = null;
    target.root = null;
  }
}
