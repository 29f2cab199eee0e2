/*
 * Binds the country-code screen's four views on top of the base activity's bindings and clears
 * them again in unbind.
 */
package xyz.taldelia.biz.customer.add;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.MyLetterListView;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class CountryCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CountryCodeActivity target;

  @UiThread
  public CountryCodeActivity_ViewBinding(CountryCodeActivity target, View source) {
    // The base binding runs first, so the base activity's own views are bound before these
    // lookups. Each lookup throws if its id is missing or holds a view of another type.
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.mRecycleview = Utils.findRequiredViewAsType(source, R.id.list_letter, "field 'mRecycleview'", RecyclerView.class);
    target.mShowletter = Utils.findRequiredViewAsType(source, R.id.tv_showletter, "field 'mShowletter'", TextView.class);
    target.mListLetterView = Utils.findRequiredViewAsType(source, R.id.list_letterView, "field 'mListLetterView'", MyLetterListView.class);
  }

  @Override
  public void unbind() {
    CountryCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws here, before the base class is reached.
    this.target = null;

    target.simpleTextActionBar = null;
    target.mRecycleview = null;
    target.mShowletter = null;
    target.mListLetterView = null;

    // The base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
