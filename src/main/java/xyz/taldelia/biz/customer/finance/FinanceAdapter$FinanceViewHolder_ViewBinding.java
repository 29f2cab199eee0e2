/*
 * Connects FinanceAdapter.FinanceViewHolder to its row layout. The constructor looks up ten views
 * by id in the inflated row and assigns them directly to the holder's package-visible fields, so
 * the holder's bind() can use them without further lookups. unbind() drops the holder reference
 * and nulls the same fields so the row views can be released.
 */
package xyz.taldelia.biz.customer.finance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class FinanceAdapter$FinanceViewHolder_ViewBinding implements Unbinder {
  private FinanceAdapter.FinanceViewHolder target;

  @UiThread
  public FinanceAdapter$FinanceViewHolder_ViewBinding(FinanceAdapter.FinanceViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field when an id is missing or has
    // another widget class, so the row layout must contain every id below with these exact view
    // types.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_finance_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvMoney1 = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney1'", TextView.class);
    target.tvMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_money2, "field 'tvMoney2'", TextView.class);
    target.tvCreator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'tvCreator'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.ivFinanceLocal = Utils.findRequiredViewAsType(source, R.id.iv_finance_local, "field 'ivFinanceLocal'", ImageView.class);
    target.tvLeftBracket = Utils.findRequiredViewAsType(source, R.id.tv_left_bracket, "field 'tvLeftBracket'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinanceAdapter.FinanceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields, so a repeated unbind() hits the IllegalStateException
    // above.
    this.target = null;

    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvMoney1 = null;
    target.tvMoney2 = null;
    target.tvCreator = null;
    target.tvDate = null;
    target.tvTag = null;
    target.ivFinanceLocal = null;
    target.tvLeftBracket = null;
    target.tvRemark = null;
  }
}
