/*
 * Connects a StockOrderViewHolder's view fields to the views in its row layout and later releases
 * them. The constructor looks up each view by id in the given source view and assigns it to the
 * holder, and unbind() sets those same fields back to null and drops the holder reference.
 */
package xyz.taldelia.biz.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class StockOrderListAdapter$StockOrderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it is set to null on unbind and serves as the marker that the bindings
   * were already cleared.
   */
  private StockOrderListAdapter.StockOrderViewHolder target;

  @UiThread
  public StockOrderListAdapter$StockOrderViewHolder_ViewBinding(StockOrderListAdapter.StockOrderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or is not the requested
    // class, and the quoted field name is used in that error message.
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvProviderName = Utils.findRequiredViewAsType(source, R.id.tv_provider_name, "field 'tvProviderName'", TextView.class);
    target.tvOrderMark = Utils.findRequiredViewAsType(source, R.id.tv_order_mark, "field 'tvOrderMark'", TextView.class);
    target.tvOrderSerialId = Utils.findRequiredViewAsType(source, R.id.tv_order_serial_id, "field 'tvOrderSerialId'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvContainsProduct = Utils.findRequiredViewAsType(source, R.id.tv_contains_product, "field 'tvContainsProduct'", TextView.class);
    target.ivOrderDelivered = Utils.findRequiredViewAsType(source, R.id.iv_delivered_logo, "field 'ivOrderDelivered'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockOrderListAdapter.StockOrderViewHolder target = this.target;
    // A second unbind() call fails here because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field keeps the holder from holding the row's views after unbind.
    target.tvMoney = null;
    target.tvProviderName = null;
    target.tvOrderMark = null;
    target.tvOrderSerialId = null;
    target.tvOrderStatus = null;
    target.tvContainsProduct = null;
    target.ivOrderDelivered = null;
  }
}
