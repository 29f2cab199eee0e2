/*
 * Binds the name and value text views of one ranking row and releases them on unbind.
 */
package xyz.taldelia.biz.staff.performance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class PerformanceAnalysisAdapter$GeneralHolder_ViewBinding implements Unbinder {
  private PerformanceAnalysisAdapter.GeneralHolder target;

  @UiThread
  public PerformanceAnalysisAdapter$GeneralHolder_ViewBinding(
      PerformanceAnalysisAdapter.GeneralHolder target, View source) {
    this.target = target;

    // Both views are required, so a missing id fails at once with the field name in the message.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'tvValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PerformanceAnalysisAdapter.GeneralHolder target = this.target;
    // Calling unbind twice throws, because the target is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvValue = null;
  }
}
