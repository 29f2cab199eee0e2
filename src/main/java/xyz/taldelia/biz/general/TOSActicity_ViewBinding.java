/*
 * Binds TOSActicity's action bar and web view fields to their views by id and clears them on
 * unbind. A missing view, or a view of another type, fails at bind time.
 */
package xyz.taldelia.biz.general;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ProgressWebView;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class TOSActicity_ViewBinding extends BaseActivity_ViewBinding {
  private TOSActicity target;

  @UiThread
  public TOSActicity_ViewBinding(TOSActicity target, View source) {
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", ProgressWebView.class);
  }

  @Override
  public void unbind() {
    // Nulling target first makes a second unbind throw. The base binding is released after this
    // class's own fields.
    TOSActicity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.webView = null;

    super.unbind();
  }
}
