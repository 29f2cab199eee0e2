/*
 * Binds the select-customer activity's toolbar, search field, all-customers button, letter-indexed
 * list, letter popup text and letter index bar from the inflated layout onto its fields, and
 * clears them on unbind. Construction and unbind are a one-shot pair: the target is kept only so
 * unbind can null the same fields, and a second unbind fails.
 */
package xyz.taldelia.biz.order;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.MyLetterListView;

public class SelectCusomterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectCusomterActivity target;

  @UiThread
  public SelectCusomterActivity_ViewBinding(SelectCusomterActivity activity, View source) {
    super(activity, source);
    this.target = activity;

    // Each lookup throws if the id is missing from the source view or the view is not of the
    // stated type; the quoted string names the field in that error.
    activity.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    activity.mSearchEdit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mSearchEdit'", ClearableEditText.class);
    activity.tvAllcustomer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_allcustomer, "field 'tvAllcustomer'", Button.class);
    activity.mRecycleview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_letter, "field 'mRecycleview'", RecyclerView.class);
    activity.mShowletter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_showletter, "field 'mShowletter'", TextView.class);
    activity.mListLetterView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.list_letterView, "field 'mListLetterView'", MyLetterListView.class);
  }

  @Override
  public void unbind() {
    SelectCusomterActivity activity = this.target;
    // Clearing target before the fields makes any repeat call fail here.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    activity.mToolbar = null;
    activity.mSearchEdit = null;
    activity.tvAllcustomer = null;
    activity.mRecycleview = null;
    activity.mShowletter = null;
    activity.mListLetterView = null;

    super.unbind();
  }
}
