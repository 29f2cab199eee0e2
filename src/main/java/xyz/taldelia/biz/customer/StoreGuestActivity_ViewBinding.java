/*
 * Binds StoreGuestActivity's action bar, swipe RecyclerView, progress indicator and hint to views
 * by id, after the base activity binding has run. Each lookup fails when its view is missing or of
 * another type. unbind throws IllegalStateException on a second call; otherwise it clears the four
 * fields, then runs the base class's unbind.
 */
package xyz.taldelia.biz.customer;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StoreGuestActivity_ViewBinding extends BaseActivity_ViewBinding {
  private StoreGuestActivity target;

  @UiThread
  public StoreGuestActivity_ViewBinding(StoreGuestActivity target, View source) {
    // The base binding runs first, so the base activity's fields are set before these four.
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.storeGuestRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'storeGuestRecyclerView'", SwipeMenuRecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
  }

  @Override
  public void unbind() {
    StoreGuestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.storeGuestRecyclerView = null;
    target.pb = null;
    target.hint = null;

    // Runs last, so this class's fields are already cleared when the base releases its own.
    super.unbind();
  }
}
