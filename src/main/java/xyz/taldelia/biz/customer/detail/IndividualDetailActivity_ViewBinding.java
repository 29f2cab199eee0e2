/*
 * Binds the individual detail screen's views from the inflated layout into the activity's fields
 * and sends clicks on the receipt and account labels to the activity's onClick. The constructor
 * lets the base binding run first and then looks up each view by id. A view that is missing or of
 * the wrong type fails at once, so the layout must contain every id used here. The two clickable
 * views are also kept in private fields so that unbind can detach their listeners. Calling unbind
 * a second time throws.
 */
package xyz.taldelia.biz.customer.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class IndividualDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, and unbind uses that null to detect a repeated call.
   */
  private IndividualDetailActivity target;

  /**
   * Kept only so that unbind can remove the click listener; the activity's own tvReceipt field is
   * nulled separately.
   */
  private View tvReceiptView;

  private View tvAccountView;

  @UiThread
  public IndividualDetailActivity_ViewBinding(final IndividualDetailActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvDebtTitle = Utils.findRequiredViewAsType(source, R.id.tv_debt_title, "field 'tvDebtTitle'", TextView.class);
    target.tvDebt = Utils.findRequiredViewAsType(source, R.id.tv_debt, "field 'tvDebt'", TextView.class);
    target.tvTradingtime = Utils.findRequiredViewAsType(source, R.id.tv_tradingtime, "field 'tvTradingtime'", TextView.class);
    // The description string is what the error message names if the id is absent, which is why it
    // mentions both the field and the onClick handler.
    view = Utils.findRequiredView(source, R.id.tv_receipt, "field 'tvReceipt' and method 'onClick'");
    target.tvReceipt = Utils.castView(view, R.id.tv_receipt, "field 'tvReceipt'", TextView.class);
    tvReceiptView = view;
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run
    // again, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound the same way as the receipt label, and it goes to the same onClick, so the activity
    // must tell the two apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onClick'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", TextView.class);
    tvAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IndividualDetailActivity target = this.target;
    // A second unbind, or one after the target was cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.tvName = null;
    target.tvDebtTitle = null;
    target.tvDebt = null;
    target.tvTradingtime = null;
    target.tvReceipt = null;
    target.tvAccount = null;

    // Removing the listeners drops the anonymous classes' reference to the activity, so the views
    // no longer keep it alive.
    tvReceiptView.setOnClickListener(null);
    tvReceiptView = null;
    tvAccountView.setOnClickListener(null);
    tvAccountView = null;

    // The base binding is released last, after this subclass has cleared its own fields and
    // listeners.
    super.unbind();
  }
}
