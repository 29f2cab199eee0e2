/*
 * Binds ProviderSearchActivity's fields to its layout and routes the cancel and clear-history
 * clicks to cancel and clearTag; unbind undoes all of it. Both clickable ids serve as a field and
 * as a click target, so each view is looked up once, cast for its field and kept so its listener
 * can be detached later.
 */
package xyz.taldelia.biz.provider.search;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class ProviderSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Nulled by unbind, which is how a repeated unbind is caught.
   */
  private ProviderSearchActivity target;

  private View cancelView;
  private View clearDataView;

  @UiThread
  public ProviderSearchActivity_ViewBinding(final ProviderSearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mCustomerSearchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mCustomerSearchEdit'", ClearableEditText.class);
    View view;
    // The description names both the field and the method, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCustomerSearchBtn' and method 'cancel'");
    target.mCustomerSearchBtn = Utils.castView(view, R.id.tv_cancel, "field 'mCustomerSearchBtn'", TextView.class);
    cancelView = view;
    // Debouncing drops clicks arriving right after an accepted one, so a double tap calls cancel
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_data, "field 'mClearData' and method 'clearTag'");
    target.mClearData = Utils.castView(view, R.id.clear_data, "field 'mClearData'", ImageView.class);
    clearDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearTag();
      }
    });
    target.mFlowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowlayout'", TagFlowLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.customer_search_recycler, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.mSearchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'mSearchTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ProviderSearchActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomerSearchEdit = null;
    target.mCustomerSearchBtn = null;
    target.mClearData = null;
    target.mFlowlayout = null;
    target.mRecyclerView = null;
    target.mSearchTitle = null;

    // Listeners are removed as well as fields nulled, so the views no longer refer back to the
    // activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    clearDataView.setOnClickListener(null);
    clearDataView = null;

    super.unbind();
  }
}
