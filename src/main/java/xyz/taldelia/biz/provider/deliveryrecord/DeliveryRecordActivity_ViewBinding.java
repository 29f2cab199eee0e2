/*
 * Connects each annotated view field of DeliveryRecordActivity to its view in the inflated layout
 * and routes taps on the clear-history icon to the activity's onClick. The constructor fills the
 * fields once. unbind nulls them again and detaches the click listener, so it may run only once
 * per binding.
 */
package xyz.taldelia.biz.provider.deliveryrecord;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class DeliveryRecordActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DeliveryRecordActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was attached to.
   */
  private View clearDataView;

  @UiThread
  public DeliveryRecordActivity_ViewBinding(final DeliveryRecordActivity target,
      View source) {
    // The base binding runs first, so the fields it binds are set before this class binds its own
    // fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted text names the field in that error.
    target.rvProduct = Utils.findRequiredViewAsType(source, R.id.product_recycler_view, "field 'rvProduct'", RecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.product_record_pb, "field 'pb'", AVLoadingIndicatorView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.customer_search_edit, "field 'searchEdit'", ClearableEditText.class);
    target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
    target.searchPrompt = Utils.findRequiredViewAsType(source, R.id.search_prompt, "field 'searchPrompt'", RelativeLayout.class);
    target.searchHistoryList = Utils.findRequiredViewAsType(source, R.id.rv_flowlayout, "field 'searchHistoryList'", TagFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.clear_data, "field 'mClearData' and method 'onClick'");
    target.mClearData = Utils.castView(view, R.id.clear_data, "field 'mClearData'", ImageView.class);
    clearDataView = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of taps clears the history
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.ptr_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DeliveryRecordActivity target = this.target;
    // A second unbind throws because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvProduct = null;
    target.pb = null;
    target.searchEdit = null;
    target.simpleActionBar = null;
    target.searchPrompt = null;
    target.searchHistoryList = null;
    target.mClearData = null;
    target.searchTitle = null;
    target.refreshLayout = null;

    // Removing the listener stops a later tap from calling onClick on an activity whose fields are
    // already null.
    clearDataView.setOnClickListener(null);
    clearDataView = null;

    // The base class unbinds last, after this class has released its own fields.
    super.unbind();
  }
}
