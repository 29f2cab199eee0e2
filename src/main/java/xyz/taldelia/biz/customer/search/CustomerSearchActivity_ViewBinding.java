/*
 * Connects the annotated fields and click handlers of CustomerSearchActivity to the inflated
 * layout, and disconnects them again. The constructor looks up each view by id, fails if a
 * required view is missing or of the wrong type, and assigns the activity's fields directly, so
 * those fields must not be private. Click listeners on the cancel and clear views call cancel()
 * and clearTag(), and unbind nulls every field and detaches both listeners.
 */
package xyz.taldelia.biz.customer.search;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class CustomerSearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CustomerSearchActivity target;

  /**
   * Kept only so that unbind can detach the click listeners set in the constructor.
   */
  private View cancelView;
  private View clearDataView;

  @UiThread
  public CustomerSearchActivity_ViewBinding(final CustomerSearchActivity activity, View source) {
    super(activity, source);
    this.target = activity;
    activity.mCustomerSearchEdit = Utils
        .findRequiredViewAsType(source, R.id.search_edit, "field 'mCustomerSearchEdit'", ClearableEditText.class);
    // The cancel view is looked up once and used both for the field and for the click handler.
    View view = Utils
        .findRequiredView(source, R.id.tv_cancel, "field 'mCustomerSearchBtn' and method 'cancel'");
    activity.mCustomerSearchBtn = Utils
        .castView(view, R.id.tv_cancel, "field 'mCustomerSearchBtn'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a fast double
    // tap calls cancel() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.cancel();
      }
    });
    view = Utils
        .findRequiredView(source, R.id.clear_data, "field 'mClearData' and method 'clearTag'");
    activity.mClearData = Utils
        .castView(view, R.id.clear_data, "field 'mClearData'", ImageView.class);
    clearDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.clearTag();
      }
    });
    activity.mFlowlayout = Utils
        .findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowlayout'", TagFlowLayout.class);
    activity.mRecyclerView = Utils
        .findRequiredViewAsType(source, R.id.customer_search_recycler, "field 'mRecyclerView'",
            SwipeMenuRecyclerView.class);
    activity.mSearchTitle = Utils
        .findRequiredViewAsType(source, R.id.search_title, "field 'mSearchTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomerSearchActivity activity = this.target;
    if (activity == null) {
      // A second unbind throws, because the first one cleared target.
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      activity.mCustomerSearchEdit = null;
      activity.mCustomerSearchBtn = null;
      activity.mClearData = null;
      activity.mFlowlayout = null;
      activity.mRecyclerView = null;
      activity.mSearchTitle = null;
      this.cancelView.setOnClickListener(null);
      this.cancelView = null;
      this.clearDataView.setOnClickListener(null);
      this.clearDataView = null;
      // The base binding is released last, after the fields of this class.
      super.unbind();
    }
  }
}
