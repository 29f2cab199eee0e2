/*
 * Looks up the four required views of EditShopNoticeActivity in the source view after the base
 * binding has run, and stores them in the activity's fields. unbind clears those fields and then
 * the base bindings, and a second call throws.
 */
package xyz.taldelia.biz.shop;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class EditShopNoticeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private EditShopNoticeActivity target;

  @UiThread
  public EditShopNoticeActivity_ViewBinding(EditShopNoticeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
    target.etNotice = Utils.findRequiredViewAsType(source, R.id.et_notice, "field 'etNotice'", EditText.class);
    target.tvNoticePrompt = Utils.findRequiredViewAsType(source, R.id.tv_notice_input_prompt, "field 'tvNoticePrompt'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
  }

  @Override
  public void unbind() {
    EditShopNoticeActivity target = this.target;
    // A second unbind finds target already null and fails here, before touching any fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleActionBar = null;
    target.etNotice = null;
    target.tvNoticePrompt = null;
    target.tvSave = null;

    // Base bindings are cleared only after this class has released its own views.
    super.unbind();
  }
}
