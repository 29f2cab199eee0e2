/*
 * Binds the spec-detail screen's action bar and list view to the activity's fields through
 * required lookups by id. unbind clears the fields and the held target, then delegates to the base
 * binding. A second call to unbind throws, because the target has already been cleared.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class SpecDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SpecDetailActivity target;

  @UiThread
  public SpecDetailActivity_ViewBinding(SpecDetailActivity target, View source) {
    // The base binding handles the fields declared by the parent activity class.
    super(target, source);
    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field \'simpleTextActionBar\'", SimpleActionBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field \'listView\'", ListView.class);
  }

  @Override
  public void unbind() {
    SpecDetailActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target first is what makes a repeated unbind fail with the exception above.
    this.target = null;

    target.simpleTextActionBar = null;
    target.listView = null;

    super.unbind();
  }
}
