/*
 * Binds a country row's name and code TextViews into the adapter's ViewHolder and clears both on
 * unbind. Both lookups are required, so the row layout must contain select_name and country_code.
 * Calling unbind a second time throws.
 */
package xyz.taldelia.biz.customer.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class CountryCodeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CountryCodeAdapter.ViewHolder target;

  @UiThread
  public CountryCodeAdapter$ViewHolder_ViewBinding(CountryCodeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.selectCustomerName = Utils.findRequiredViewAsType(source, R.id.select_name, "field 'selectCustomerName'", TextView.class);
    // The code TextView goes into the field spelled countruCode, as it is declared in ViewHolder.
    target.countruCode = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countruCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCodeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectCustomerName = null;
    target.countruCode = null;
  }
}
