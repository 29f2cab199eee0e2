/*
 * Binds the eight view fields of the adapter's row holder to views inside one inflated row by id,
 * and clears them on unbind. Each lookup throws if its id is missing from the row layout or the
 * view has another type.
 */
package xyz.taldelia.biz.stock.stockorderdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class StockOrderShoppingCartAdapter$OrderShopCarListViewHolder_ViewBinding implements Unbinder {
  private StockOrderShoppingCartAdapter.OrderShopCarListViewHolder target;

  @UiThread
  public StockOrderShoppingCartAdapter$OrderShopCarListViewHolder_ViewBinding(StockOrderShoppingCartAdapter.OrderShopCarListViewHolder target, View source) {
    // source is the row's item view; the holder's fields are assigned directly from this class, so
    // they cannot be private.
    this.target = target;

    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
    target.tvOrderItem = Utils.findRequiredViewAsType(source, R.id.tv_order_item, "field 'tvOrderItem'", TextView.class);
    target.tvProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tvProductTitle'", TextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    target.tvOrderQty = Utils.findRequiredViewAsType(source, R.id.tv_order_qty, "field 'tvOrderQty'", TextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    target.tvUnitChange = Utils.findRequiredViewAsType(source, R.id.tv_unit_change, "field 'tvUnitChange'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockOrderShoppingCartAdapter.OrderShopCarListViewHolder target = this.target;
    // A second unbind throws because target was nulled the first time. Once the fields are
    // cleared, the holder's image callbacks see ivProduct as null and skip setting the image.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.root = null;
    target.ivProduct = null;
    target.tvOrderItem = null;
    target.tvProductTitle = null;
    target.tvOrderPrice = null;
    target.tvOrderQty = null;
    target.tvDel = null;
    target.tvUnitChange = null;
  }
}
