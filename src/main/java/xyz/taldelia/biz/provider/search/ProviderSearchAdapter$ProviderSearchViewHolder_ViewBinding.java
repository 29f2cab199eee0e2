/*
 * Fills the three row views of a ProviderSearchViewHolder from an inflated item view and later
 * drops those references. The constructor fails at once if any id is missing or names a view of
 * the wrong type. The binder keeps its target only until unbind.
 */
package xyz.taldelia.biz.provider.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class ProviderSearchAdapter$ProviderSearchViewHolder_ViewBinding implements Unbinder {
  private ProviderSearchAdapter.ProviderSearchViewHolder target;

  @UiThread
  public ProviderSearchAdapter$ProviderSearchViewHolder_ViewBinding(
      ProviderSearchAdapter.ProviderSearchViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCorporation = Utils.findRequiredViewAsType(source, R.id.tv_corporation, "field 'tvCorporation'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target null and throws. Clearing the field before anything else is
    // what makes that check work; each view field on the holder is then nulled.
    ProviderSearchAdapter.ProviderSearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvCorporation = null;
    target.checkBox = null;
  }
}
