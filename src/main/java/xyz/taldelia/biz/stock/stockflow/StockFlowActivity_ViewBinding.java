/*
 * Connects StockFlowActivity's annotated view fields and its onViewClicked handler to the inflated
 * layout, then undoes that in unbind. The constructor looks up each required view by id and casts
 * it to the field's type; three of them also get a click listener that forwards to onViewClicked.
 * Those three views are kept in fields so unbind can detach their listeners after nulling the
 * activity's fields, and it finishes by delegating to the base binding.
 */
package xyz.taldelia.biz.stock.stockflow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StockFlowActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Cleared in unbind; a null value marks bindings that were already released.
   */
  private StockFlowActivity target;

  /**
   * Kept only so unbind can remove the click listeners set in the constructor.
   */
  private View llLeftView;
  private View tvTotalView;
  private View tvChooseStockView;

  @UiThread
  public StockFlowActivity_ViewBinding(StockFlowActivity target, View source) {
    // The base binding binds the views declared in BaseActivity before this class fills in its own
    // fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type, so the layout must contain every bound id.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.stockflow_recyclerview, "field 'recycleView'", SwipeMenuRecyclerView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", CommonTabLayout.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", AVLoadingIndicatorView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_left, "field 'llLeft' and method 'onViewClicked'");
    target.llLeft = Utils.castView(view, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
    llLeftView = view;
    // ButterKnife's debouncing listener drops further clicks until the current one has been
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_total, "field 'tvTotal' and method 'onViewClicked'");
    target.tvTotal = Utils.castView(view, R.id.tv_total, "field 'tvTotal'", TextView.class);
    tvTotalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_choose_stock, "field 'tvChooseStock' and method 'onViewClicked'");
    target.tvChooseStock = Utils.castView(view, R.id.tv_choose_stock, "field 'tvChooseStock'", TextView.class);
    tvChooseStockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
  }

  @Override
  public void unbind() {
    StockFlowActivity target = this.target;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.recycleView = null;
    target.tabLayout = null;
    target.pbLoading = null;
    target.refreshLayout = null;
    target.llLeft = null;
    target.tvDate = null;
    target.tvTotal = null;
    target.tvChooseStock = null;

    // Listeners are detached so the views no longer hold a reference back to the activity.
    llLeftView.setOnClickListener(null);
    llLeftView = null;
    tvTotalView.setOnClickListener(null);
    tvTotalView = null;
    tvChooseStockView.setOnClickListener(null);
    tvChooseStockView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
