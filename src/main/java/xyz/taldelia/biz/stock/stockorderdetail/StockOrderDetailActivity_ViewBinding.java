/*
 * Connects each view field of StockOrderDetailActivity to its view in the inflated layout by id,
 * after the base class constructor has run, and clears the fields again on unbind. The constructor
 * runs on the UI thread once the layout exists. unbind undoes it, clearing this class's fields
 * before handing over to the base class.
 */
package xyz.taldelia.biz.stock.stockorderdetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import butterknife.internal.Utils;

import xyz.renranex.framework.widget.textView.ExpandableTextView;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StockOrderDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StockOrderDetailActivity target;

  @UiThread
  public StockOrderDetailActivity_ViewBinding(StockOrderDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the quoted field when the id
    // is missing from the layout or the view has another type, so a layout that drops one of these
    // ids fails here instead of leaving a null field.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.rvOrderDetail = Utils.findRequiredViewAsType(source, R.id.orderdetail_recycler_view, "field 'rvOrderDetail'", SwipeMenuRecyclerView.class);
    target.tvStockOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvStockOrderTime'", TextView.class);
    target.tvOrderSerialid = Utils.findRequiredViewAsType(source, R.id.tv_order_serialid, "field 'tvOrderSerialid'", TextView.class);
    target.tvOrderCreator = Utils.findRequiredViewAsType(source, R.id.tv_order_creator, "field 'tvOrderCreator'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
    target.tvAmounts = Utils.findRequiredViewAsType(source, R.id.tv_amounts, "field 'tvAmounts'", TextView.class);
    target.tvProvider = Utils.findRequiredViewAsType(source, R.id.tv_provider, "field 'tvProvider'", TextView.class);
    target.llViewTop = Utils.findRequiredViewAsType(source, R.id.ll_ViewTop, "field 'llViewTop'", RelativeLayout.class);
    target.llOrderCreator = Utils.findRequiredViewAsType(source, R.id.ll_order_creator, "field 'llOrderCreator'", LinearLayout.class);
    target.llStockOderSerialid = Utils.findRequiredViewAsType(source, R.id.ll_order_serialid, "field 'llStockOderSerialid'", LinearLayout.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderStatus1 = Utils.findRequiredViewAsType(source, R.id.tv_order_status1, "field 'tvOrderStatus1'", TextView.class);
    target.tvOrderOperator = Utils.findRequiredViewAsType(source, R.id.tv_order_operator, "field 'tvOrderOperator'", TextView.class);
    target.tvOrderOutStock = Utils.findRequiredViewAsType(source, R.id.tv_order_out_stock, "field 'tvOrderOutStock'", TextView.class);
    target.tvOrderRemark = Utils.findRequiredViewAsType(source, R.id.tv_order_remark, "field 'tvOrderRemark'", ExpandableTextView.class);
    target.ivDeliveredOrder = Utils.findRequiredViewAsType(source, R.id.iv_delivered_order, "field 'ivDeliveredOrder'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled; a second unbind finds
    // null and throws.
    StockOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    // After these assignments the activity holds no view references, and later access sees null,
    // which is why onStop checks rvOrderDetail before using it.
    target.simpleTextActionBar = null;
    target.rvOrderDetail = null;
    target.tvStockOrderTime = null;
    target.tvOrderSerialid = null;
    target.tvOrderCreator = null;
    target.tvTotalMoney = null;
    target.tvAmounts = null;
    target.tvProvider = null;
    target.llViewTop = null;
    target.llOrderCreator = null;
    target.llStockOderSerialid = null;
    target.tvOrderStatus = null;
    target.tvOrderStatus1 = null;
    target.tvOrderOperator = null;
    target.tvOrderOutStock = null;
    target.tvOrderRemark = null;
    target.ivDeliveredOrder = null;

    // The base class clears its own bindings last, the reverse of the constructor's order.
    super.unbind();
  }
}
