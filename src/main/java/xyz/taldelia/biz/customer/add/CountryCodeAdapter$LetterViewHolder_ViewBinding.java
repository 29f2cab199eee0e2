/*
 * Binds the letter header row's single TextView to LetterViewHolder.mSelectLetter and nulls it
 * again on unbind. The lookup throws if select_letter is missing from the row layout.
 */
package xyz.taldelia.biz.customer.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class CountryCodeAdapter$LetterViewHolder_ViewBinding implements Unbinder {
  private CountryCodeAdapter.LetterViewHolder target;

  @UiThread
  public CountryCodeAdapter$LetterViewHolder_ViewBinding(CountryCodeAdapter.LetterViewHolder target,
      View source) {
    this.target = target;

    target.mSelectLetter = Utils.findRequiredViewAsType(source, R.id.select_letter, "field 'mSelectLetter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountryCodeAdapter.LetterViewHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectLetter = null;
  }
}
