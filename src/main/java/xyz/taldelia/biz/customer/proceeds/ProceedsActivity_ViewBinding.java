/*
 * Binds ProceedsActivity's twelve annotated fields to views in the given layout. Taps on the
 * rl_payment row call onViewClicked, through a listener that drops rapid repeat taps. The payment
 * row has no field of its own, and its view is held only so unbind can detach that listener.
 * unbind nulls every field, detaches the listener, then lets the base binding clear its part, and
 * it throws if called twice.
 */
package xyz.taldelia.biz.customer.proceeds;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProceedsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProceedsActivity target;

  private View rlPaymentView;

  @UiThread
  public ProceedsActivity_ViewBinding(final ProceedsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Every lookup is required: a missing id, or a view of the wrong type, fails here when the
    // binding is built.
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
    target.rlRemark = Utils.findRequiredViewAsType(source, R.id.rl_remark, "field 'rlRemark'", RelativeLayout.class);
    // line1 is typed as a plain View, so it is looked up without a cast.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    View view;
    // This id has no matching field, only the click handler, so the view is found without a cast.
    view = Utils.findRequiredView(source, R.id.rl_payment, "method 'onViewClicked'");
    rlPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ProceedsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent, so a repeat unbind reaches the throw
    // above.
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
    target.rlRemark = null;
    target.line1 = null;

    rlPaymentView.setOnClickListener(null);
    rlPaymentView = null;

    // Base cleanup comes last, after this class's own fields and listener have been cleared.
    super.unbind();
  }
}
