/*
 * Binds the search screen's views to the activity and later detaches them. The constructor lets
 * the base class bind its own views first, then looks up eight views under the given root and
 * stores each on the target. unbind() may run only once: it nulls those fields and then hands off
 * to the base unbind.
 */
package xyz.taldelia.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

/**
 * Copies each SearchActivity view into a field on the activity by resource id; unbind() clears those
 * fields again.
 */
public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held only until unbind(); a null value here marks the bindings as already cleared.
   */
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View view) {
    super(target, view);
    this.target = target;
    // Each lookup is required: a missing id or a view of another type fails during construction,
    // and the message carries the quoted field name.
    target.searchEdit = Utils.findRequiredViewAsType(view, R.id.search_edit, "field 'searchEdit'", ClearableEditText.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(view, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
    target.ivClearRecent = Utils.findRequiredViewAsType(view, R.id.iv_clear_recent, "field 'ivClearRecent'", ImageView.class);
    target.tagRecent = Utils.findRequiredViewAsType(view, R.id.tag_recent, "field 'tagRecent'", TagFlowLayout.class);
    target.llRecent = Utils.findRequiredViewAsType(view, R.id.ll_recent, "field 'llRecent'", LinearLayout.class);
    target.tvCancel = Utils.findRequiredViewAsType(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.rlRecentTitle = Utils.findRequiredViewAsType(view, R.id.rl_recent_title, "field 'rlRecentTitle'", RelativeLayout.class);
    target.tvNoHistory = Utils.findRequiredViewAsType(view, R.id.tv_no_search_history, "field 'tvNoHistory'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Cleared before the fields, so a second unbind() call hits the guard above and throws
      // instead of clearing twice.
      this.target = null;
      target.searchEdit = null;
      target.fragmentContainer = null;
      target.ivClearRecent = null;
      target.tagRecent = null;
      target.llRecent = null;
      target.tvCancel = null;
      target.rlRecentTitle = null;
      target.tvNoHistory = null;
      // The base class clears its own bindings last, the reverse of the constructor's order.
      super.unbind();
    }
  }
}
