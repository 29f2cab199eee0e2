/*
 * Fills the five text fields of TerminalAdapter.TerminalHolder from an item row view and clears
 * them again on unbind. ButterKnife.bind in the holder's constructor creates this binding.
 */
package xyz.taldelia.biz.terminal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class TerminalAdapter$TerminalHolder_ViewBinding implements Unbinder {
  private TerminalAdapter.TerminalHolder target;

  @UiThread
  public TerminalAdapter$TerminalHolder_ViewBinding(TerminalAdapter.TerminalHolder target,
      View source) {
    this.target = target;

    // Each lookup is required, so an item layout missing one of these ids fails while the holder
    // is being built.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNameHint = Utils.findRequiredViewAsType(source, R.id.tv_name_hint, "field 'tvNameHint'", TextView.class);
    target.tvUseName = Utils.findRequiredViewAsType(source, R.id.tv_use_name, "field 'tvUseName'", TextView.class);
    target.tvLastTime = Utils.findRequiredViewAsType(source, R.id.tv_last_time, "field 'tvLastTime'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TerminalAdapter.TerminalHolder target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvNameHint = null;
    target.tvUseName = null;
    target.tvLastTime = null;
    target.tvDate = null;
  }
}
