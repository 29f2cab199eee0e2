/*
 * Connects FinanceDetailActivity's view fields to the inflated layout and wires its customer
 * button to onViewClicked, then undoes all of it in unbind. The constructor looks up each view by
 * id in source and casts it to the field's type. unbind clears the fields and the listener so
 * nothing here keeps referencing the activity's views, and it may run only once per binding.
 */
package xyz.taldelia.biz.finance;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class FinanceDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private FinanceDetailActivity target;

  /**
   * Kept apart from the activity's field so unbind can still remove the click listener after that
   * field has been nulled.
   */
  private View customerDetailButtonView;

  @UiThread
  public FinanceDetailActivity_ViewBinding(final FinanceDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws when the id is missing from source or the view has another type,
    // so the layout must contain every one of these ids.
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvCorporationsName = Utils.findRequiredViewAsType(source, R.id.tv_corporations_name, "field 'tvCorporationsName'", TextView.class);
    target.rlCustomerInfo = Utils.findRequiredViewAsType(source, R.id.rl_customer_info, "field 'rlCustomerInfo'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.tvReceivedLabel = Utils.findRequiredViewAsType(source, R.id.tv_received_label, "field 'tvReceivedLabel'", TextView.class);
    target.tvReceived = Utils.findRequiredViewAsType(source, R.id.tv_received, "field 'tvReceived'", TextView.class);
    target.rlReceived = Utils.findRequiredViewAsType(source, R.id.rl_received, "field 'rlReceived'", RelativeLayout.class);
    target.tvPayTypeLabel = Utils.findRequiredViewAsType(source, R.id.tv_pay_type_label, "field 'tvPayTypeLabel'", TextView.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
    target.rlPayType = Utils.findRequiredViewAsType(source, R.id.rl_pay_type, "field 'rlPayType'", RelativeLayout.class);
    target.tvRemarkOrId = Utils.findRequiredViewAsType(source, R.id.tv_remark_or_id, "field 'tvRemarkOrId'", TextView.class);
    target.tvRemarkLabel = Utils.findRequiredViewAsType(source, R.id.tv_remark_label, "field 'tvRemarkLabel'", TextView.class);
    target.rlRemark = Utils.findRequiredViewAsType(source, R.id.rl_remark_or_id, "field 'rlRemark'", RelativeLayout.class);
    // The button is fetched once as a plain View so the same object can be cast into the field,
    // remembered for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_view_customer_detail, "field 'btnViewCustomerDetail' and method 'onViewClicked'");
    target.btnViewCustomerDetail = Utils.castView(view, R.id.btn_view_customer_detail, "field 'btnViewCustomerDetail'", Button.class);
    customerDetailButtonView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run its re-enable
    // step, so a fast double tap starts the customer page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FinanceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCustomerName = null;
    target.tvCorporationsName = null;
    target.rlCustomerInfo = null;
    target.tvTime = null;
    target.rlTime = null;
    target.tvReceivedLabel = null;
    target.tvReceived = null;
    target.rlReceived = null;
    target.tvPayTypeLabel = null;
    target.tvPayType = null;
    target.rlPayType = null;
    target.tvRemarkOrId = null;
    target.tvRemarkLabel = null;
    target.rlRemark = null;
    target.btnViewCustomerDetail = null;

    // The listener captures target, so leaving it attached would keep the activity reachable from
    // the button after unbinding.
    customerDetailButtonView.setOnClickListener(null);
    customerDetailButtonView = null;

    super.unbind();
  }
}
