/*
 * Binds the six views of one rank list row to the holder's fields and clears them again. The
 * constructor looks up each view by id inside the row view and assigns it to the matching field.
 * Each view must be present with the stated type, or the lookup throws with the quoted field name.
 * unbind drops the held target and then nulls every field, so the holder cannot reach the views
 * afterwards.
 */
package xyz.taldelia.biz.rank;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class RankListAdapter$RankViewHolder_ViewBinding implements Unbinder {
  private RankListAdapter.RankViewHolder target;

  @UiThread
  public RankListAdapter$RankViewHolder_ViewBinding(RankListAdapter.RankViewHolder target, View source) {
    this.target = target;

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
    RankListAdapter.RankViewHolder target = this.target;
    // A binding can be cleared only once. The target is dropped before the fields are nulled, so a
    // second unbind finds null and throws here.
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
