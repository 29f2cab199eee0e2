/*
 * Connects UpdateInformationActivity to its layout by looking up the title bar, the two text
 * views, the two input fields, the send-code text and the confirm button by id and storing them in
 * the activity's fields. The send-code text, the confirm button and the contact-service view
 * forward clicks to the activity's onClick. Those three views are kept here so unbind can remove
 * their listeners. unbind clears everything once and throws if called again.
 */
package xyz.taldelia.biz.employeeInfo.information;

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

public class UpdateInformationActivity_ViewBinding extends BaseActivity_ViewBinding {

  /**
   * Cleared in unbind, where null marks a finished unbind.
   */
  private UpdateInformationActivity target;

  private View sendCodeView;
  private View confirmView;
  private View serviceView;

  @UiThread
  public UpdateInformationActivity_ViewBinding(final UpdateInformationActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing id or wrong view type raises IllegalStateException, whose
    // message includes the quoted field text.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar,
        "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvPhoneOrMail = Utils.findRequiredViewAsType(source, R.id.tv_phone_or_mail, "field 'tvPhoneOrMail'", TextView.class);
    target.tvVerify = Utils.findRequiredViewAsType(source, R.id.tv_verify, "field 'tvVerify'", TextView.class);

    // tv_send_verify_code is both the tvSendCode field and a click target, so it is found once and
    // used for both.
    View sendCodeView = Utils.findRequiredView(source, R.id.tv_send_verify_code, "field 'tvSendCode' and method 'onClick'");
    target.tvSendCode = Utils.castView(sendCodeView, R.id.tv_send_verify_code, "field 'tvSendCode'", TextView.class);
    this.sendCodeView = sendCodeView;
    // DebouncingOnClickListener ignores a click that quickly follows another, so one rapid double
    // tap triggers onClick once.
    sendCodeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'etVerifyCode'", EditText.class);
    target.etPhoneOrEmail = Utils.findRequiredViewAsType(source, R.id.et_phone_or_email, "field 'etPhoneOrEmail'", EditText.class);

    View confirmView = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(confirmView, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    this.confirmView = confirmView;
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // tv_contact_service has no field in the activity; it is found only for its click handler.
    View serviceView = Utils.findRequiredView(source, R.id.tv_contact_service, "method 'onClick'");
    this.serviceView = serviceView;
    serviceView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.simpleTextActionBar = null;
    target.tvPhoneOrMail = null;
    target.tvVerify = null;
    target.tvSendCode = null;
    target.etVerifyCode = null;
    target.etPhoneOrEmail = null;
    target.btnConfirm = null;

    // Listeners are detached before the references are dropped so no click reaches the activity
    // after unbind.
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    serviceView.setOnClickListener(null);
    serviceView = null;

    // The base class releases its own bindings last.
    super.unbind();
  }
}
