/*
 * Binds ReceivedFinanceActivity's summary card, its three text views and the list to the inflated
 * layout, and wires the card to onViewClicked. unbind clears all of these along with the card's
 * listener, and may run only once per binding.
 */
package xyz.taldelia.biz.finance;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class ReceivedFinanceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ReceivedFinanceActivity target;

  private View cardFinanceView;

  @UiThread
  public ReceivedFinanceActivity_ViewBinding(final ReceivedFinanceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvFinanceLabel = Utils.findRequiredViewAsType(source, R.id.tv_finance_label, "field 'tvFinanceLabel'", TextView.class);
    target.tvFinanceAmount = Utils.findRequiredViewAsType(source, R.id.tv_finance_amount, "field 'tvFinanceAmount'", TextView.class);
    target.tvFinanceCount = Utils.findRequiredViewAsType(source, R.id.tv_finance_count, "field 'tvFinanceCount'", TextView.class);
    // The card is looked up once as a View so that one object fills the field, is kept for unbind
    // and receives the debounced click listener.
    view = Utils.findRequiredView(source, R.id.card_finance, "field 'cardFinances' and method 'onViewClicked'");
    target.cardFinances = Utils.castView(view, R.id.card_finance, "field 'cardFinances'", CardView.class);
    cardFinanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout's view with this id must be a SwipeMenuRecyclerView, or the typed lookup throws.
    target.rvFinances = Utils.findRequiredViewAsType(source, R.id.rv_finances, "field 'rvFinances'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    ReceivedFinanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFinanceLabel = null;
    target.tvFinanceAmount = null;
    target.tvFinanceCount = null;
    target.cardFinances = null;
    target.rvFinances = null;

    // The listener captures target, so it is removed to stop the card from keeping the activity
    // reachable.
    cardFinanceView.setOnClickListener(null);
    cardFinanceView = null;

    super.unbind();
  }
}
