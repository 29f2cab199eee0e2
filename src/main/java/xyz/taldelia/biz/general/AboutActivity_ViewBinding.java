/*
 * Fills AboutActivity's four view fields from the source view in the constructor, and nulls them
 * in unbind. unbind throws if called a second time. The base binding handles anything the parent
 * class declares.
 */
package xyz.taldelia.biz.general;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class AboutActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or has another view type, naming the field in the
    // message.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvVersionCode = Utils.findRequiredViewAsType(source, R.id.tv_version_code, "field 'tvVersionCode'", TextView.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.tvTos = Utils.findRequiredViewAsType(source, R.id.tv_tos, "field 'tvTos'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call hits this check instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.tvVersionCode = null;
    target.tvUpdate = null;
    target.tvTos = null;

    super.unbind();
  }
}
