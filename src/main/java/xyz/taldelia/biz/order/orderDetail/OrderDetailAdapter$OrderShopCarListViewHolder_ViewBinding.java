/*
 * Binds the eight view fields of an order item row holder to the views with matching ids in the
 * row, and clears them again on unbind. The constructor looks each view up under the given source
 * view and casts it to the field's type. ButterKnife's required lookup throws when an id is absent
 * or has another type, and its message names the field. unbind may run only once per binding.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class OrderDetailAdapter$OrderShopCarListViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. unbind sets this to null, which is how a second unbind is detected.
     */
    private OrderDetailAdapter.OrderShopCarListViewHolder target;

    @UiThread
    public OrderDetailAdapter$OrderShopCarListViewHolder_ViewBinding(OrderDetailAdapter.OrderShopCarListViewHolder target, View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
        target.tvProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tvProductTitle'", TextView.class);
        target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
        target.tvOrderQty = Utils.findRequiredViewAsType(source, R.id.tv_order_qty, "field 'tvOrderQty'", TextView.class);
        target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
        target.tvCost = Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'tvCost'", TextView.class);
        target.tvGrossProfit = Utils.findRequiredViewAsType(source, R.id.tv_gross_profit, "field 'tvGrossProfit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderDetailAdapter.OrderShopCarListViewHolder target = this.target;
        // A second unbind fails here instead of nulling the fields of a holder this binding has
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.ivProduct = null;
        target.tvProductTitle = null;
        target.tvOrderPrice = null;
        target.tvOrderQty = null;
        target.tvDel = null;
        target.tvCost = null;
        target.tvGrossProfit = null;
    }
}
