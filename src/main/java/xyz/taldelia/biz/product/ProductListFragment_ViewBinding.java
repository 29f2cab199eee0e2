/*
 * Connects ProductListFragment's view fields to the views found under a given root, and routes
 * clicks on four of those views to its onViewClicked. The constructor looks up each view by id and
 * fails at once when a view is absent or of the wrong type. unbind reverses every step, nulling
 * the fragment's fields and removing the click listeners it set. The clicked views are also kept
 * in fields of their own, because unbind still needs them after the fragment's references are
 * cleared.
 */
package xyz.taldelia.biz.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.FilterTab;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProductListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call detects this and throws.
   */
  private ProductListFragment target;

  private View ivFilterView;
  private View chooseStockView;
  /**
   * iv_cancel_tag_filter and tv_cancel have no field on the fragment, so these are the only
   * references through which unbind can detach their listeners.
   */
  private View cancelTagFilterView;
  private View cancelSearchView;

  /**
   * Must run on the UI thread. Each required lookup throws with a message naming the field when
   * the id is missing, and the typed variants also throw when the view is of another class.
   */
  @UiThread
  public ProductListFragment_ViewBinding(final ProductListFragment target, View source) {
    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.productRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'productRecyclerView'", SwipeMenuRecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
    target.rvFilterTag = Utils.findRequiredViewAsType(source, R.id.rv_filter_tag, "field 'rvFilterTag'", RecyclerView.class);
    target.rlTagFilter = Utils.findRequiredViewAsType(source, R.id.rl_tag_filter, "field 'rlTagFilter'", RelativeLayout.class);
    target.tvTotalStockMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_stock_money, "field 'tvTotalStockMoney'", TextView.class);
    target.tvTotalStock = Utils.findRequiredViewAsType(source, R.id.tv_total_stock, "field 'tvTotalStock'", TextView.class);
    target.tvTotalProduct = Utils.findRequiredViewAsType(source, R.id.tv_total_product, "field 'tvTotalProduct'", TextView.class);
    target.ptrLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'ptrLayout'", SmartRefreshLayout.class);
    View view;
    // tv_filter needs both a field and a click listener, so it is found once, cast separately, and
    // the same View gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'ivFilter' and method 'onViewClicked'");
    target.ivFilter = Utils.castView(view, R.id.tv_filter, "field 'ivFilter'", TextView.class);
    ivFilterView = view;
    // Debounced so a quick repeat tap is dropped; every listener forwards to onViewClicked, which
    // branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.llSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    target.tvChooseStock = Utils.findRequiredViewAsType(source, R.id.tv_choose_stock, "field 'tvChooseStock'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_choose_stock, "field 'rlChooseStock' and method 'onViewClicked'");
    target.rlChooseStock = Utils.castView(view, R.id.rl_choose_stock, "field 'rlChooseStock'", RelativeLayout.class);
    chooseStockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    target.filterTab = Utils.findRequiredViewAsType(source, R.id.ft_sort, "field 'filterTab'", FilterTab.class);
    target.rlSummary = Utils.findRequiredViewAsType(source, R.id.rl_summary, "field 'rlSummary'", RelativeLayout.class);
    target.ivChoseStock = Utils.findRequiredViewAsType(source, R.id.iv_choose_stock, "field 'ivChoseStock'", ImageView.class);
    // Only a click target; the fragment keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.iv_cancel_tag_filter, "method 'onViewClicked'");
    cancelTagFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so this.target can be cleared before the fields are nulled, which makes
    // any repeat call throw.
    ProductListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the fragment no longer holds the view tree after unbinding.
    target.simpleTextActionBar = null;
    target.productRecyclerView = null;
    target.pb = null;
    target.rvFilterTag = null;
    target.rlTagFilter = null;
    target.tvTotalStockMoney = null;
    target.tvTotalStock = null;
    target.tvTotalProduct = null;
    target.ptrLayout = null;
    target.ivFilter = null;
    target.llSearch = null;
    target.tvChooseStock = null;
    target.rlChooseStock = null;
    target.filterTab = null;
    target.rlSummary = null;
    target.ivChoseStock = null;

    // Listeners are removed so the views stop calling into the fragment.
    ivFilterView.setOnClickListener(null);
    ivFilterView = null;
    chooseStockView.setOnClickListener(null);
    chooseStockView = null;
    cancelTagFilterView.setOnClickListener(null);
    cancelTagFilterView = null;
    cancelSearchView.setOnClickListener(null);
    cancelSearchView = null;
  }
}
