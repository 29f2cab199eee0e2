/*
 * Fills the seven view fields of FinanceViewHolder from a finance row layout and nulls them again
 * on unbind. Each lookup is required and typed, so a missing id, or a view of another class, makes
 * the constructor throw. unbind clears target before the fields, so only the first call succeeds
 * and a later call throws IllegalStateException.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class FinanceSummaryListAdapter$FinanceViewHolder_ViewBinding implements Unbinder {
  private FinanceSummaryListAdapter.FinanceViewHolder target;

  @UiThread
  public FinanceSummaryListAdapter$FinanceViewHolder_ViewBinding(FinanceSummaryListAdapter.FinanceViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCustomerCorporation = Utils.findRequiredViewAsType(source, R.id.tv_customer_corporation, "field 'tvCustomerCorporation'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvFinanceAmount = Utils.findRequiredViewAsType(source, R.id.tv_finance_amount, "field 'tvFinanceAmount'", TextView.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
    target.tvIdOrRemark = Utils.findRequiredViewAsType(source, R.id.tv_id_or_remark, "field 'tvIdOrRemark'", TextView.class);
    // bind() shows or hides this container, and the typed lookup here requires it to be a
    // RelativeLayout in the layout.
    target.rlFinanceDetail = Utils.findRequiredViewAsType(source, R.id.rl_finance_detail, "field 'rlFinanceDetail'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceSummaryListAdapter.FinanceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvCustomerCorporation = null;
    target.tvCustomerName = null;
    target.tvFinanceAmount = null;
    target.tvPayType = null;
    target.tvIdOrRemark = null;
    target.rlFinanceDetail = null;
  }
}
