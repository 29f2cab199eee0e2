/*
 * Binds the views of UpdateFinanceActivity's layout into its fields by resource id and routes
 * clicks on the payment row to the activity's onViewClicked. The constructor fills every field and
 * attaches that listener. unbind clears the same fields, detaches the listener, and may run only
 * once per binding.
 */
package xyz.taldelia.biz.customer.finance;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class UpdateFinanceActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Nulled by unbind, which also marks the binding as cleared.
   */
  private UpdateFinanceActivity target;

  /**
   * Kept apart from target.rlPayment so unbind can still detach the listener after the target's
   * field has been nulled.
   */
  private View rlPaymentView;

  @UiThread
  public UpdateFinanceActivity_ViewBinding(final UpdateFinanceActivity target, View source) {
    super(target, source);

    this.target = target;

    // The findRequired calls throw when an id is absent from source or the view has another type,
    // so a layout lacking any of these ids fails at bind time.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    // The payment row is looked up once and used both as the field and as the click source.
    View view = Utils.findRequiredView(source, R.id.rl_payment, "field 'rlPayment' and method 'onViewClicked'");
    target.rlPayment = Utils.castView(view, R.id.rl_payment, "field 'rlPayment'", RelativeLayout.class);
    rlPaymentView = view;
    // The debouncing listener ignores clicks that arrive before the previous one has been handled,
    // so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayment'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.ivOnlinePay = Utils.findRequiredViewAsType(source, R.id.iv_online_pay, "field 'ivOnlinePay'", ImageView.class);
    target.llOnlinePayId = Utils.findRequiredViewAsType(source, R.id.ll_online_pay_id, "field 'llOnlinePayId'", LinearLayout.class);
    target.tvOnlinePayId = Utils.findRequiredViewAsType(source, R.id.tv_online_pay_id, "field 'tvOnlinePayId'", TextView.class);
    // vOnlinePayLine and vOnlinePayTime are plain Views, so no cast is needed.
    target.vOnlinePayLine = Utils.findRequiredView(source, R.id.v_online_pay_line, "field 'vOnlinePayLine'");
    target.llOnlinePayTime = Utils.findRequiredViewAsType(source, R.id.ll_online_pay_time, "field 'llOnlinePayTime'", LinearLayout.class);
    target.tvOnlinePayTime = Utils.findRequiredViewAsType(source, R.id.tv_online_pay_time, "field 'tvOnlinePayTime'", TextView.class);
    target.vOnlinePayTime = Utils.findRequiredView(source, R.id.v_online_pay_time, "field 'vOnlinePayTime'");
  }

  @Override
  public void unbind() {
    UpdateFinanceActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.tvName = null;
    target.tvOrderTitle = null;
    target.tvOrderId = null;
    target.tvMoney = null;
    target.rlPayment = null;
    target.tvPayment = null;
    target.etRemark = null;
    target.tvTitle = null;
    target.ivArrow = null;
    target.tvSave = null;
    target.ivOnlinePay = null;
    target.llOnlinePayId = null;
    target.tvOnlinePayId = null;
    target.vOnlinePayLine = null;
    target.llOnlinePayTime = null;
    target.tvOnlinePayTime = null;
    target.vOnlinePayTime = null;

    // Removing the listener drops the view's reference back to the activity.
    rlPaymentView.setOnClickListener(null);
    rlPaymentView = null;

    // The base binding's fields are cleared last.
    super.unbind();
  }
}
