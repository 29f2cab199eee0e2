/*
 * Binds the five view fields of an order operation row holder to views found by id in the row, and
 * clears them on unbind. Lookups go through ButterKnife's required finders, which throw and name
 * the field when a view is absent. unbind may run only once.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class OrderOperationsActivity$OrderOperationsAdapter$OrderOperationsViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. It is null after unbind, and a second unbind then throws.
     */
    private OrderOperationsActivity.OrderOperationsAdapter.OrderOperationsViewHolder target;

    @UiThread
    public OrderOperationsActivity$OrderOperationsAdapter$OrderOperationsViewHolder_ViewBinding(OrderOperationsActivity.OrderOperationsAdapter.OrderOperationsViewHolder target, View source) {
        this.target = target;

        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        // line is looked up as a plain View, so no type cast is checked for it.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.tvOperator = Utils.findRequiredViewAsType(source, R.id.tv_operator, "field 'tvOperator'", TextView.class);
        target.llWxPay = Utils.findRequiredViewAsType(source, R.id.ll_wx_pay, "field 'llWxPay'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderOperationsActivity.OrderOperationsAdapter.OrderOperationsViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDate = null;
        target.tvTime = null;
        target.line = null;
        target.tvOperator = null;
        target.llWxPay = null;
    }
}
