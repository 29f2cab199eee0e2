/*
 * Binds FinanceActivity's views from the inflated layout into its fields and sends clicks on the
 * date-range label and on the fl_drop container to the activity's onClick. The constructor lets
 * the base binding run first. Each lookup fails at once if the id is missing or the view has
 * another type, so the layout must contain all of them. The two clickable views are kept in
 * private fields only so that unbind can remove their listeners. unbind clears the target's
 * fields, then the listeners, then the base binding, and throws if it is called again.
 */
package xyz.taldelia.biz.customer.finance;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class FinanceActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, and unbind uses that null to reject a second call.
   */
  private FinanceActivity target;

  /**
   * Holds the same view as target.tvDateRange, so its listener can still be removed after that
   * field is nulled.
   */
  private View tvDateRangeView;

  /**
   * fl_drop has no field in the activity, so this reference is the only way unbind can reach it.
   */
  private View flDropView;

  @UiThread
  public FinanceActivity_ViewBinding(final FinanceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The layout id simpleTextActionBar fills the field simpleActionBar; the string names the
    // field for the error message.
    target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
    target.financeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'financeRefreshLayout'", SwipeRefreshLayout.class);
    target.financeRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'financeRecyclerView'", SwipeMenuRecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
    target.finance_hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'finance_hint'", TextView.class);
    // tv_date_range is both a bound field and a click source, so it is found once and then cast,
    // rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_date_range, "field 'tvDateRange' and method 'onClick'");
    target.tvDateRange = Utils.castView(view, R.id.tv_date_range, "field 'tvDateRange'", TextView.class);
    tvDateRangeView = view;
    // ButterKnife's debouncing listener drops further clicks until the main thread runs again,
    // which keeps a double tap from opening two date popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llMenu = Utils.findRequiredViewAsType(source, R.id.ll_menu, "field 'llMenu'", LinearLayout.class);
    target.tvTotalReceivable = Utils.findRequiredViewAsType(source, R.id.tv_total_receivable, "field 'tvTotalReceivable'", TextView.class);
    target.tvTotalCollect = Utils.findRequiredViewAsType(source, R.id.tv_total_collect, "field 'tvTotalCollect'", TextView.class);
    target.tvTotalReceivableTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_receivable_title, "field 'tvTotalReceivableTitle'", TextView.class);
    target.tvTotalCollectTitle = Utils.findRequiredViewAsType(source, R.id.tv_total_collect_title, "field 'tvTotalCollectTitle'", TextView.class);
    target.tvCurrentDebt = Utils.findRequiredViewAsType(source, R.id.tv_current_debt, "field 'tvCurrentDebt'", TextView.class);
    target.tvPastDebt = Utils.findRequiredViewAsType(source, R.id.tv_past_debt, "field 'tvPastDebt'", TextView.class);
    target.clDebt = Utils.findRequiredViewAsType(source, R.id.cl_debt, "field 'clDebt'", ConstraintLayout.class);
    target.cbDrop = Utils.findRequiredViewAsType(source, R.id.cb_drop, "field 'cbDrop'", CheckBox.class);
    // Only the click is bound here; the activity recognizes this view solely by its id inside
    // onClick.
    view = Utils.findRequiredView(source, R.id.fl_drop, "method 'onClick'");
    flDropView = view;
    // Shares the debouncing behaviour of the date-range listener, so a rapid double tap toggles
    // the debt panel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FinanceActivity target = this.target;
    // A repeated unbind throws instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleActionBar = null;
    target.financeRefreshLayout = null;
    target.financeRecyclerView = null;
    target.pb = null;
    target.finance_hint = null;
    target.tvDateRange = null;
    target.llMenu = null;
    target.tvTotalReceivable = null;
    target.tvTotalCollect = null;
    target.tvTotalReceivableTitle = null;
    target.tvTotalCollectTitle = null;
    target.tvCurrentDebt = null;
    target.tvPastDebt = null;
    target.clDebt = null;
    target.cbDrop = null;

    // Detaching the listeners drops the anonymous classes' reference to the activity.
    tvDateRangeView.setOnClickListener(null);
    tvDateRangeView = null;
    flDropView.setOnClickListener(null);
    flDropView = null;

    // The base binding is released last, after this subclass has cleared everything it set up.
    super.unbind();
  }
}
