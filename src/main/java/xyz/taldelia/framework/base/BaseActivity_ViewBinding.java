/*
 * Binds BaseActivity's optional action bar and clears it on unbind. Subclass bindings extend this
 * class and call its unbind last.
 */
package xyz.taldelia.framework.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  @UiThread
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // The action bar is optional, so it stays null when the layout has no simpleTextActionBar.
    target.actionBar = Utils.findOptionalViewAsType(source, R.id.simpleTextActionBar, "field 'actionBar'", SimpleActionBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // Unbinding twice throws, since target is set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
  }
}
