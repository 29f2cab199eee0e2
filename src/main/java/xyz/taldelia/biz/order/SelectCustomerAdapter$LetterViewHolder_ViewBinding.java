/*
 * Binds the letter heading text view of a letter row holder and releases it on unbind, keeping the
 * holder only until the first unbind, after which a second call throws.
 */
package xyz.taldelia.biz.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import xyz.taldelia.R;

public class SelectCustomerAdapter$LetterViewHolder_ViewBinding implements Unbinder {
  private SelectCustomerAdapter.LetterViewHolder target;

  @UiThread
  public SelectCustomerAdapter$LetterViewHolder_ViewBinding(SelectCustomerAdapter.LetterViewHolder target,
      View source) {
    this.target = target;

    // Fails at bind time if the heading layout has no TextView with this id.
    target.mSelectLetter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.select_letter, "field 'mSelectLetter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectCustomerAdapter.LetterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectLetter = null;
  }
}
