/*
 * Connects WipeDataVerifyActivity to its views. The constructor looks up five views by id, casts
 * them and stores them in the activity's fields, then routes clicks on the send-code and reset
 * views to onViewClicked. unbind undoes this once: it clears the fields and listeners, then
 * delegates to the base binding.
 */
package xyz.taldelia.biz.general;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class WipeDataVerifyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WipeDataVerifyActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's own field has been cleared.
   */
  private View viewSendVerifyCode;

  private View viewReset;

  @UiThread
  public WipeDataVerifyActivity_ViewBinding(final WipeDataVerifyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup raises an error carrying the quoted description when the id is missing or holds
    // the wrong type, so the layout must contain every listed view.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.etPhoneOrEmail = Utils.findRequiredViewAsType(source, R.id.et_phone_or_email, "field 'etPhoneOrEmail'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_verify_code, "field 'tvSendVerifyCode' and method 'onViewClicked'");
    target.tvSendVerifyCode = Utils.castView(view, R.id.tv_send_verify_code, "field 'tvSendVerifyCode'", TextView.class);
    viewSendVerifyCode = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled. It then forwards the clicked view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'btnReset' and method 'onViewClicked'");
    target.btnReset = Utils.castView(view, R.id.btn_reset, "field 'btnReset'", Button.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    WipeDataVerifyActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleTextActionBar = null;
    target.etPhoneOrEmail = null;
    target.etVerifyCode = null;
    target.tvSendVerifyCode = null;
    target.btnReset = null;

    viewSendVerifyCode.setOnClickListener(null);
    viewSendVerifyCode = null;
    viewReset.setOnClickListener(null);
    viewReset = null;

    super.unbind();
  }
}
