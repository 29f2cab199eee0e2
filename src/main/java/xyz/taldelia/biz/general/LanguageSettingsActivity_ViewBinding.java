/*
 * Binds LanguageSettingsActivity's action bar and list fields to the views with matching ids in
 * the inflated layout, and clears them on unbind before the base binding is released.
 */
package xyz.taldelia.biz.general;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class LanguageSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LanguageSettingsActivity target;

  @UiThread
  public LanguageSettingsActivity_ViewBinding(LanguageSettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    // The field is typed as SwipeMenuRecyclerView, so the view with this id must be one or the
    // lookup fails.
    target.recyclervVew = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclervVew'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    LanguageSettingsActivity target = this.target;
    // target is nulled first so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.recyclervVew = null;

    super.unbind();
  }
}
