/*
 * Connects an OrderListAdapter.OrderViewHolder to the views of one inflated list row and later
 * disconnects it. The constructor looks up each of eleven views in the row by resource id and
 * stores it in the matching holder field. unbind drops the holder reference and nulls those same
 * fields. An instance serves one bind/unbind cycle, and a second unbind throws.
 */
package xyz.taldelia.biz.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class OrderListAdapter$OrderViewHolder_ViewBinding implements Unbinder {
  private OrderListAdapter.OrderViewHolder target;

  @UiThread
  public OrderListAdapter$OrderViewHolder_ViewBinding(OrderListAdapter.OrderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView fails with an exception naming the field if the id is absent from the row.
    // The AsType variants below also cast to the given class, so changing a layout widget to
    // another type fails here rather than later.
    target.rlRoot = Utils.findRequiredView(source, R.id.rl_main_container, "field 'rlRoot'");
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvOrderMark = Utils.findRequiredViewAsType(source, R.id.tv_order_mark, "field 'tvOrderMark'", TextView.class);
    target.tvOrderSerialId = Utils.findRequiredViewAsType(source, R.id.tv_order_serial_id, "field 'tvOrderSerialId'", TextView.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderOwnCount = Utils.findRequiredViewAsType(source, R.id.tv_order_own_count, "field 'tvOrderOwnCount'", TextView.class);
    target.tvOrderOwn = Utils.findRequiredViewAsType(source, R.id.tv_order_own, "field 'tvOrderOwn'", TextView.class);
    target.ivDeliveredLogo = Utils.findRequiredViewAsType(source, R.id.iv_delivered_logo, "field 'ivDeliveredLogo'", ImageView.class);
    target.tvContainsProduct = Utils.findRequiredViewAsType(source, R.id.tv_contains_product, "field 'tvContainsProduct'", TextView.class);
    target.tvProfit = Utils.findRequiredViewAsType(source, R.id.tv_profit, "field 'tvProfit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListAdapter.OrderViewHolder target = this.target;
    // target is nulled right after this check, so the first unbind passes and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.tvMoney = null;
    target.tvCustomerName = null;
    target.tvOrderMark = null;
    target.tvOrderSerialId = null;
    target.tvOrderStatus = null;
    target.tvOrderOwnCount = null;
    target.tvOrderOwn = null;
    target.ivDeliveredLogo = null;
    target.tvContainsProduct = null;
    target.tvProfit = null;
  }
}
