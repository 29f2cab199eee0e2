/*
 * Binds the order detail screen's views into the activity's fields, wires the operation row's
 * click, and clears all of it again on unbind. The constructor runs the base binding first, then
 * looks up each required view by id, casting it to the field's type. It installs a debouncing
 * click listener on rl_order_operation that forwards to onViewClicked. unbind is meant to follow
 * the constructor once: it nulls target to mark the binding cleared, resets every field and
 * detaches the click listener. Only after that does it let the base class clear its own bindings.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.renranex.framework.widget.textView.ExpandableTextView;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.FiltrateView;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class OrderDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null here as proof that the bindings
   * were already cleared.
   */
  private OrderDetailActivity target;

  /**
   * Kept so unbind can detach the click listener installed in the constructor.
   */
  private View operationButton;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    // The base class binds its own fields before this class fills the order detail fields.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from source
    // or the view has a different type. A layout lacking any of these ids therefore stops binding
    // at that lookup.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(
        source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.filtrateView = Utils.findRequiredViewAsType(
        source, R.id.filtrate, "field 'filtrateView'", FiltrateView.class);
    target.rvOrderDetail = Utils.findRequiredViewAsType(
        source, R.id.orderdetail_recycler_view, "field 'rvOrderDetail'",
        SwipeMenuRecyclerView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(
        source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvOrderSerialid = Utils.findRequiredViewAsType(
        source, R.id.tv_order_serialid, "field 'tvOrderSerialid'", TextView.class);
    target.tvOrderRemark = Utils.findRequiredViewAsType(
        source, R.id.tv_order_remark, "field 'tvOrderRemark'", ExpandableTextView.class);
    target.tvOrderCreator = Utils.findRequiredViewAsType(
        source, R.id.tv_order_creator, "field 'tvOrderCreator'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(
        source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
    target.tvAmounts = Utils.findRequiredViewAsType(
        source, R.id.tv_amounts, "field 'tvAmounts'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(
        source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvOrderPrivilege = Utils.findRequiredViewAsType(
        source, R.id.tv_order_privilege, "field 'tvOrderPrivilege'", TextView.class);
    target.tvOrderTax = Utils.findRequiredViewAsType(
        source, R.id.tv_order_tax, "field 'tvOrderTax'", TextView.class);
    target.tvConsigneeAddress = Utils.findRequiredViewAsType(
        source, R.id.tv_customer_consignee_address, "field 'tvConsigneeAddress'", TextView.class);
    target.llViewTop = Utils.findRequiredViewAsType(
        source, R.id.ll_ViewTop, "field 'llViewTop'", RelativeLayout.class);
    target.llConsigneeAddress = Utils.findRequiredViewAsType(
        source, R.id.ll_customer_consignee_address, "field 'llConsigneeAddress'",
        LinearLayout.class);
    target.llOrderPrivilege = Utils.findRequiredViewAsType(
        source, R.id.ll_order_privilege, "field 'llOrderPrivilege'", LinearLayout.class);
    target.llOrderSerialid = Utils.findRequiredViewAsType(
        source, R.id.ll_order_serialid, "field 'llOrderSerialid'", LinearLayout.class);
    target.llOrderRemark = Utils.findRequiredViewAsType(
        source, R.id.ll_order_remark, "field 'llOrderRemark'", LinearLayout.class);
    target.llOrderTax = Utils.findRequiredViewAsType(
        source, R.id.ll_order_tax, "field 'llOrderTax'", LinearLayout.class);
    target.llOrderCreator = Utils.findRequiredViewAsType(
        source, R.id.ll_order_creator, "field 'llOrderCreator'", LinearLayout.class);
    target.tvOrderStatus = Utils.findRequiredViewAsType(
        source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    target.tvOrderStatus1 = Utils.findRequiredViewAsType(
        source, R.id.tv_order_status1, "field 'tvOrderStatus1'", TextView.class);
    target.ivDeliveredOrder = Utils.findRequiredViewAsType(
        source, R.id.iv_delivered_order, "field 'ivDeliveredOrder'", ImageView.class);
    target.tvGrossProfit = Utils.findRequiredViewAsType(
        source, R.id.tv_gross_profit, "field 'tvGrossProfit'", TextView.class);
    target.tvDebt = Utils.findRequiredViewAsType(
        source, R.id.tv_debt, "field 'tvDebt'", TextView.class);
    target.tvOrderOperator = Utils.findRequiredViewAsType(
        source, R.id.tv_order_operator, "field 'tvOrderOperator'", TextView.class);
    target.tvOrderOutStock = Utils.findRequiredViewAsType(
        source, R.id.tv_order_out_stock, "field 'tvOrderOutStock'", TextView.class);
    View view;
    // The description names the method rather than a field, so a missing rl_order_operation is
    // reported against onViewClicked.
    view = Utils.findRequiredView(source, R.id.rl_order_operation, "method 'onViewClicked'");
    operationButton = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has already handled,
    // so a quick double tap opens the operations screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    // A second unbind fails loudly instead of silently nulling fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that any repeated call hits the check above.
    this.target = null;

    target.simpleTextActionBar = null;
    target.filtrateView = null;
    target.rvOrderDetail = null;
    target.tvOrderTime = null;
    target.tvOrderSerialid = null;
    target.tvOrderRemark = null;
    target.tvOrderCreator = null;
    target.tvTotalMoney = null;
    target.tvAmounts = null;
    target.tvCustomerName = null;
    target.tvOrderPrivilege = null;
    target.tvOrderTax = null;
    target.tvConsigneeAddress = null;
    target.llViewTop = null;
    target.llConsigneeAddress = null;
    target.llOrderPrivilege = null;
    target.llOrderSerialid = null;
    target.llOrderRemark = null;
    target.llOrderTax = null;
    target.llOrderCreator = null;
    target.tvOrderStatus = null;
    target.tvOrderStatus1 = null;
    target.ivDeliveredOrder = null;
    target.tvGrossProfit = null;
    target.tvDebt = null;
    target.tvOrderOperator = null;
    target.tvOrderOutStock = null;

    // The anonymous listener captures the activity, so detaching it stops the row's view from
    // keeping the activity reachable.
    operationButton.setOnClickListener(null);
    operationButton = null;

    // The base class is cleared last, mirroring the constructor, which bound it first.
    super.unbind();
  }
}
