/*
 * Binds the tag-selection screen's action bar, top selection bar, tag list, loading indicator,
 * selected-tag row and its scroll container to the activity's fields, on top of the base activity
 * binding, and releases them in unbind.
 */
package xyz.taldelia.biz.product.tag;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SelectChildTagActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectChildTagActivity target;

  @UiThread
  public SelectChildTagActivity_ViewBinding(SelectChildTagActivity target, View source) {
    // The base binding runs first, so the inherited fields are set before this class adds its own.
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    // The list is cast to the swipe-menu subclass, so the layout must declare that widget type
    // under this id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
    target.llSelectedTag = Utils.findRequiredViewAsType(source, R.id.ll_selected_tag, "field 'llSelectedTag'", LinearLayout.class);
    target.hsvSelectTag = Utils.findRequiredViewAsType(source, R.id.hsv_select_tag, "field 'hsvSelectTag'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    SelectChildTagActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.llTop = null;
    target.recyclerView = null;
    target.pb = null;
    target.llSelectedTag = null;
    target.hsvSelectTag = null;

    // The base binding is released last, after this class drops its own fields. Calling unbind
    // twice throws at the null check above.
    super.unbind();
  }
}
