/*
 * Wires ProductSearchActivity's views and click handling. Each required view is found by id in the
 * source view and assigned to its field, failing with the quoted description if absent. The
 * clear-history icon, the history panel and the cancel text send clicks to onViewClicked through
 * debouncing listeners, and those three views are kept so unbind can detach them. The base binding
 * runs first in the constructor and last in unbind.
 */
package xyz.taldelia.biz.product.search;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class ProductSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProductSearchActivity target;

  /**
   * Held only so unbind can remove the listener; the activity's own field is cleared separately.
   */
  private View clearHistoryView;

  private View searchHistoryView;

  private View cancelView;

  @UiThread
  public ProductSearchActivity_ViewBinding(final ProductSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", ClearableEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_clear_history, "field 'ivClearHistory' and method 'onViewClicked'");
    target.ivClearHistory = Utils.castView(view, R.id.iv_clear_history, "field 'ivClearHistory'", ImageView.class);
    clearHistoryView = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so one quick double tap cannot run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'flowLayout'", TagFlowLayout.class);
    target.tvNoRecord = Utils.findRequiredViewAsType(source, R.id.tv_no_record, "field 'tvNoRecord'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_search_history, "field 'rlSearchHistory' and method 'onViewClicked'");
    target.rlSearchHistory = Utils.castView(view, R.id.rl_search_history, "field 'rlSearchHistory'", RelativeLayout.class);
    searchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    // tv_cancel has no field in the activity; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProductSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes any later unbind fail fast with the exception above.
    this.target = null;

    target.searchEdit = null;
    target.ivClearHistory = null;
    target.flowLayout = null;
    target.tvNoRecord = null;
    target.rlSearchHistory = null;
    target.fragmentContainer = null;

    // Listeners are removed so these views no longer reference the cleared activity.
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    searchHistoryView.setOnClickListener(null);
    searchHistoryView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    super.unbind();
  }
}
