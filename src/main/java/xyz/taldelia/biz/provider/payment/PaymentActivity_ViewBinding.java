/*
 * Connects PaymentActivity's @BindView fields to views in the given layout and routes clicks on
 * the pay type row to onViewClicked; unbind reverses all of it. Lookups use ButterKnife's
 * required-view helpers, so a layout missing any of these ids fails while binding instead of
 * leaving a null field behind.
 */
package xyz.taldelia.biz.provider.payment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class PaymentActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared in unbind; its being null is how a second unbind is detected.
   */
  private PaymentActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View rlPayment;

  @UiThread
  public PaymentActivity_ViewBinding(final PaymentActivity target, View source) {
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDebtTitle = Utils.findRequiredViewAsType(source, R.id.tv_debt_title, "field 'tvDebtTitle'", TextView.class);
    target.tvDeb = Utils.findRequiredViewAsType(source, R.id.tv_deb, "field 'tvDeb'", TextView.class);
    target.tvOrderTitle = Utils.findRequiredViewAsType(source, R.id.tv_order_title, "field 'tvOrderTitle'", TextView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
    target.etPaymentAmount = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'etPaymentAmount'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.proceedComplete = Utils.findRequiredViewAsType(source, R.id.proceed_complete, "field 'proceedComplete'", TextView.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayment'", TextView.class);
    rlPayment = Utils.findRequiredView(source, R.id.rl_payment, "method 'onViewClicked'");
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a quick
    // double tap opens only one pay type dialog.
    rlPayment.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentActivity target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity's view fields are nulled so it no longer holds views from the destroyed layout.
    this.target = null;

    target.simpleTextActionBar = null;
    target.tvName = null;
    target.tvDebtTitle = null;
    target.tvDeb = null;
    target.tvOrderTitle = null;
    target.tvOrder = null;
    target.etPaymentAmount = null;
    target.etRemark = null;
    target.proceedComplete = null;
    target.tvPayment = null;

    // The click listener is removed too, because it still refers to the activity through target.
    rlPayment.setOnClickListener(null);
    rlPayment = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
