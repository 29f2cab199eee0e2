/*
 * Changes the staff member's phone number or email in two steps: a verification code is requested
 * for the new value, then the value and code are submitted together. The mode comes from the
 * intent's type extra and is fixed in setupViews, and the staff passed in supplies the old value
 * shown. Sending a code starts a countdown that keeps the send button disabled until it ends. A
 * successful update opens a dialog that only its button can close, which refreshes the session;
 * showSessionError then either returns to login or exits the app and closes this screen.
 */
package xyz.taldelia.biz.employeeInfo.information;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import kp.account.Account;
import kp.corporation.Staff;
import kp.util.ACCOUNT_CHECKTYPE;

import xyz.renranex.utils.AppUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.InputValidator;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 修改手机号、邮箱
 */
public class UpdateInformationActivity extends BaseActivity implements
    InformationContract2.View2 {

  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.tv_phone_or_mail)
  TextView tvPhoneOrMail;
  @BindView(R.id.tv_verify)
  TextView tvVerify;
  @BindView(R.id.tv_send_verify_code)
  TextView tvSendCode;
  @BindView(R.id.et_verify_code)
  EditText etVerifyCode;
  @BindView(R.id.et_phone_or_email)
  EditText etPhoneOrEmail;
  @BindView(R.id.btn_confirm)
  Button btnConfirm;

  private InformationContract2.Presenter presenter;
  /**
   * Read from the intent in onCreate; -1 remains when the extra is absent.
   */
  private int updateType = -1;
  /**
   * Stays true until setupViews derives it from updateType.
   */
  private boolean isPhoneUpdate = true;
  private Staff staff;

  /**
   * Runs for 60200 ms with a tick each second; onTick rounds the remaining time to whole seconds,
   * so 60200 ms shows (60s) and 59190 ms shows (59s).
   */
  private CountDownTimer countDownTimer = new CountDownTimer(60200, 1000) {
    @Override
    public void onTick(long millisUntilFinished) {
      int time = Math.round((float) millisUntilFinished / 1000);
      tvSendCode.setText(getString(R.string.resend_code) + "(" + time + "s)");
    }

    @Override
    public void onFinish() {
      tvSendCode.setEnabled(true);
      tvSendCode.setTextColor(getResources().getColor(R.color.kpOrange));
      tvSendCode.setText(R.string.send_verification_code);
    }
  };

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When appActive is true only LoginActivity is started and nothing is built; onDestroy cancels
    // the timer only when the flag is false.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_update_information);
      new InformationPresenter2(this);

      updateType = getIntent().getIntExtra("UpdateInformation_type", -1);
      // setupViews reads the old phone or email from this staff, so the extra must be present.
      staff = (Staff) getIntent().getSerializableExtra("UpdateInformation_data");
      presenter.onConfirm();
      setupViews();
    }
  }

  private void setupViews() {
    // Only type 22 selects phone mode; 23, the default -1 and any other value select email mode.
    isPhoneUpdate = updateType == 22;

    simpleTextActionBar.setTitle(getString(isPhoneUpdate ? R.string.update_phone : R.string.update_email));
    etPhoneOrEmail.setHint(getString(isPhoneUpdate ? R.string.new_phone : R.string.new_email));
    etPhoneOrEmail.setInputType(isPhoneUpdate ?
        InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);

    String space = getString(R.string.space);
    if (isPhoneUpdate) {
      tvPhoneOrMail.setText(getString(R.string.old_phone) + space + staff.getPhone());
      tvVerify.setText(R.string.update_information_hint);
    } else {
      final String emailStr = staff.getEmail();
      final String email;
      // An empty or missing email is shown as the R.string.no text.
      if (TextUtils.isEmpty(emailStr)) {
        email = getString(R.string.no);
      } else {
        email = emailStr;
      }
      tvPhoneOrMail.setText(getString(R.string.old_email) + space + email);
      tvVerify.setText(R.string.update_information_hint1);
    }
    // Both fields share one watcher, so editing either one re-evaluates the confirm button.
    etVerifyCode.addTextChangedListener(inputWatcher);
    etPhoneOrEmail.addTextChangedListener(inputWatcher);
    etPhoneOrEmail.postDelayed(new Runnable() {
      @Override
      public void run() {
        AppUtil.showSoftInput(etPhoneOrEmail);
      }
    }, 150);
  }

  TextWatcher inputWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // Reads both fields instead of s, because the change may come from either one; trimming
      // makes whitespace-only input count as empty.
      String phone = etPhoneOrEmail.getText().toString().trim();
      String code = etVerifyCode.getText().toString().trim();
      if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
        btnConfirm.setEnabled(false);
      } else {
        btnConfirm.setEnabled(true);
      }
    }
  };

  @Override
  public void setPresenter(InformationContract2.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onIndexSelected(int indexId) {
    showToastRes(indexId);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (!MyApplication.appActive) {
      countDownTimer.cancel();
    }
  }

  @OnClick({R.id.tv_send_verify_code, R.id.btn_confirm, R.id.tv_contact_service})
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_send_verify_code:
        String phone = etPhoneOrEmail.getText().toString().trim();
        // Phone mode only checks for a non-empty value; email mode also requires an '@' via
        // InputValidator.containsAt.
        if (TextUtils.isEmpty(phone) || (!isPhoneUpdate && !InputValidator.containsAt(phone))) {
          onIndexSelected(isPhoneUpdate ? R.string.phone_error : R.string.email_error);
        } else {
          presenter.sendVerificationCode(phone, isPhoneUpdate);
          // The send text stays disabled and grey until the timer's onFinish enables it and
          // restores its colour and text.
          countDownTimer.start();
          tvSendCode.setEnabled(false);
          tvSendCode.setTextColor(getResources().getColor(R.color.gray));
        }
        break;
      case R.id.btn_confirm:
        String phone1 = etPhoneOrEmail.getText().toString().trim();
        // The watcher already enables confirm only when both fields have text, but the value is
        // checked again here because the '@' rule is not part of the watcher.
        if (TextUtils.isEmpty(phone1) || (!isPhoneUpdate && !InputValidator.containsAt(phone1))) {
          onIndexSelected(isPhoneUpdate ? R.string.phone_error : R.string.email_error);
          break;
        }
        final String verifyCode = etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
          onIndexSelected(R.string.verify_code);
          break;
        }
        AppUtil.hideKeyboard(this);
        // The check type sent matches the mode, PHONE or MAIL.
        presenter.updateAccount(phone1, verifyCode,
            isPhoneUpdate ? ACCOUNT_CHECKTYPE.PHONE : ACCOUNT_CHECKTYPE.MAIL);
        break;
      case R.id.tv_contact_service:
        AppUtil.callPhone(this, "4000000000");
        break;
      default:
        break;
    }
  }

  @Override
  public void showAccount(Account account) {
    // The message shows the new phone or email taken from the returned account, not from the input
    // field.
    String message = isPhoneUpdate ?
        (getString(R.string.update_information_succeed) + account.getPhone()) :
        (getString(R.string.update_information_succeed1) + account.getEmail());

    final OperationDialog dialog = new OperationDialog(this, R.string.update_information_succeed, 1001);
    dialog.hideInput();
    dialog.setTitleText(message);
    dialog.showSingleButton();
    dialog.setOkTextRes(R.string.back_login);
    // Back and outside touches cannot close the dialog, so the only way out is its button, which
    // calls refreshSession.
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
      @Override
      public void onConfirm(OperationDialog dialog, String data) {
        dialog.dismiss();
        presenter.refreshSession();
      }
    });
    dialog.show();
  }

  @Override
  public void showSessionError(boolean isValid) {
    // false leads to the login screen and true exits the app; this screen finishes either way.
    if (!isValid) {
      MyApplication.getInstance().gotoLogin();
    } else {
      MyApplication.getInstance().exitApp(this);
    }
    finish();
  }
}
