/*
 * Binds WipeDataActivity's action bar field and attaches click listeners to its two reset rows
 * that forward to onViewClicked. unbind detaches the listeners and clears the field.
 */
package xyz.taldelia.biz.general;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class WipeDataActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WipeDataActivity target;

  /**
   * Kept only so unbind can remove the listeners; the activity holds no field for these rows.
   */
  private View resetAllView;

  private View resetPartView;

  @UiThread
  public WipeDataActivity_ViewBinding(final WipeDataActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    view = Utils.findRequiredView(source, R.id.rl_reset_all, "method 'onViewClicked'");
    resetAllView = view;
    // The debouncing listener drops a repeat click that comes in before it re-enables on the main
    // thread, so a quick double tap does not open the verify screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_reset_part, "method 'onViewClicked'");
    resetPartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WipeDataActivity target = this.target;
    // Throws on a second call, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;

    resetAllView.setOnClickListener(null);
    resetAllView = null;
    resetPartView.setOnClickListener(null);
    resetPartView = null;

    super.unbind();
  }
}
