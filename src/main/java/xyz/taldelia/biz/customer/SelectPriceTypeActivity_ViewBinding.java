/*
 * Binds the action bar, recycler view, progress indicator and hint of SelectPriceTypeActivity by
 * resource id, on top of the bindings BaseActivity_ViewBinding makes, and clears them again on
 * unbind.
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

public class SelectPriceTypeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectPriceTypeActivity target;

  @UiThread
  public SelectPriceTypeActivity_ViewBinding(SelectPriceTypeActivity target, View source) {
    // The base class binds first, so its fields are set before this class fills its own.
    super(target, source);
    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", SwipeMenuRecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectPriceTypeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.mRecyclerView = null;
    target.pb = null;
    target.hint = null;

    // The base class unbinds last, after this class has cleared its own fields and its target.
    super.unbind();
  }
}
