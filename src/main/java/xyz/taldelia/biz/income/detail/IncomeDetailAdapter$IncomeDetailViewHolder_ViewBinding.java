/*
 * Fills the eight TextView fields of an IncomeDetailViewHolder from its row view when
 * ButterKnife.bind runs in the holder's constructor, and unbind clears them all again. The binding
 * keeps the holder as its target only until unbind, which may run just once.
 */
package xyz.taldelia.biz.income.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class IncomeDetailAdapter$IncomeDetailViewHolder_ViewBinding implements Unbinder {
  private IncomeDetailAdapter.IncomeDetailViewHolder target;

  @UiThread
  public IncomeDetailAdapter$IncomeDetailViewHolder_ViewBinding(
      IncomeDetailAdapter.IncomeDetailViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent from the row view
    // or is not a TextView, so the row layout must contain all eight ids.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvPayment = Utils.findRequiredViewAsType(source, R.id.tv_payment, "field 'tvPayment'", TextView.class);
    target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tvCreator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'tvCreator'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.tvRemark1 = Utils.findRequiredViewAsType(source, R.id.tv_remark1, "field 'tvRemark1'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IncomeDetailAdapter.IncomeDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail the check above.
    this.target = null;

    target.tvDate = null;
    target.tvPayment = null;
    target.tvCustomerName = null;
    target.tvMoney = null;
    target.tvCreator = null;
    target.tvRemark = null;
    target.tvRemark1 = null;
    target.tvTag = null;
  }
}
