/*
 * Finds each view of a StockAlarmListAdapter row by its id and assigns it to the matching
 * ProductViewHolder field. Lookups require each view to exist with the cast type. unbind nulls
 * every field and the stored holder before calling the base class, so calling it a second time
 * throws.
 */
package xyz.taldelia.biz.statistic.stockalarm;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.biz.product.CommonProductViewHolder_ViewBinding;

public class StockAlarmListAdapter$ProductViewHolder_ViewBinding extends CommonProductViewHolder_ViewBinding {
  private StockAlarmListAdapter.ProductViewHolder holder;

  @UiThread
  public StockAlarmListAdapter$ProductViewHolder_ViewBinding(StockAlarmListAdapter.ProductViewHolder holder, View source) {
    super(holder, source);
    this.holder = holder;

    holder.ivProduct = (ImageView) Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
    holder.tvProductTitle = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tvProductTitle'", TextView.class);
    holder.tvAttrName = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_attr_name, "field 'tvAttrName'", TextView.class);
    holder.tvProductStock = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_product_stock, "field 'tvProductStock'", TextView.class);
    holder.root = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  /**
   * The holder reference is cleared first, so it doubles as the guard against repeated unbinds.
   */
  @Override
  public void unbind() {
    StockAlarmListAdapter.ProductViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.holder = null;
      holder.ivProduct = null;
      holder.tvProductTitle = null;
      holder.tvAttrName = null;
      holder.tvProductStock = null;
      holder.root = null;
      super.unbind();
    }
  }
}
