/*
 * Lets the user wipe account data after proving control of a phone number or email address with a
 * verification code. Tapping the send view stores the typed account in a field and requests a code
 * through SessionManager. If that account was non-empty, the view is disabled and a countdown of
 * about 60 seconds starts, which re-enables it when it ends. Tapping reset checks both inputs and
 * opens a confirmation dialog; only its confirm action calls wipeData, which posts the account,
 * code, reset type and account type through DataManager. Both network paths show a blocking tip
 * first and hide it in their callbacks.
 */
package xyz.taldelia.biz.general;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.grpc.Status;

import kp.account.AccountType;
import kp.commonlogic.WipeDataRes;
import kp.util.RequestHeader;
import kp.util.SMS_SERVICETYPE;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.util.InputValidator;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.OperationDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Desc：通过验证码清除数据
 */

public class WipeDataVerifyActivity extends BaseActivity {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.et_phone_or_email)
    EditText etPhoneOrEmail;
    @BindView(R.id.et_verify_code)
    EditText etVerifyCode;
    @BindView(R.id.tv_send_verify_code)
    TextView tvSendVerifyCode;
    @BindView(R.id.btn_reset)
    Button btnReset;
    /**
     * Overwritten in onCreate from the reset_type extra, which defaults to 1. A value of 1 picks
     * the all-data dialog title in showResetConfirm, and the value is also sent with the wipe
     * request.
     */
    int resetType = 0;

    /**
     * Set by sendVerifyCode from the input at send time, and read by onViewClicked to decide
     * whether to start the countdown; wipeData reads the input text again instead.
     */
    private String account;
    AccountType accountType;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled only under the same flag condition under which onCreate built the
        // screen.
        if (!MyApplication.appActive) {
            resendTimer.cancel();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app-wide flag is set, the login screen is started and the layout, title and
        // reset type setup are all skipped.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_wipe_data_verify);
        simpleTextActionBar.setTitle(getString(R.string.verify_info));
        resetType = getIntent().getIntExtra("reset_type", 1);
    }

    @OnClick({R.id.btn_reset, R.id.tv_send_verify_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                // Both the account and the code must be non-empty before the confirmation dialog
                // is offered; text made only of whitespace passes this check.
                if (TextUtils.isEmpty(etPhoneOrEmail.getText().toString()) || TextUtils.isEmpty(etVerifyCode.getText().toString())) {
                    showToast(getString(R.string.empty_account_or_checkcode));
                    return;
                }
                showResetConfirm();
                break;
            case R.id.tv_send_verify_code:
                sendVerifyCode();
                // The countdown starts only when sendVerifyCode accepted a non-empty account, and
                // the view stays disabled until it finishes.
                if (!TextUtils.isEmpty(account)) {
                    tvSendVerifyCode.setEnabled(false);
                    resendTimer.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示清除数据确认对话框
     */
    private void showResetConfirm() {
        // A reset type of 1 titles the dialog for wiping all data; any other value, such as 2,
        // uses the partial-wipe title.
        int title = resetType == 1 ? R.string.reset_all_data : R.string.reset_part_data;
        OperationDialog operationDialog = new OperationDialog(this, title, 1009);
        operationDialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog dialog, String str) {
                wipeData();
                dialog.dismiss();
            }
        });
        operationDialog.setOkTextColor(getResources().getColor(R.color.light_red));
        operationDialog.show();
    }

    /**
     * 执行清除数据的操作
     */
    private void wipeData() {
        showBlockingTip("");
        String account = etPhoneOrEmail.getText().toString();
        String code = etVerifyCode.getText().toString();
        // The account type is recomputed from the current input, so editing the field after the
        // code was sent changes what is submitted.
        if (InputValidator.containsAt(account)) {
            accountType = AccountType.EMAILVERIFY;
        } else {
            accountType = AccountType.PHONEVERIFY;
        }
        DataManager.getInstance().getCommonManager().wipeData(account, code, resetType, accountType, new FetchCallback<WipeDataRes>() {
            @Override
            public void onSuccess(WipeDataRes wipeDataRes) {
                hideProgress();
                showToastRes(R.string.wipe_data_success);
                startActivity(new Intent(WipeDataVerifyActivity.this, GeneralActivity.class));
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, WipeDataRes wipeDataRes) {
                hideProgress();
                ErrorMessageHandler.showSystemError(status, requestHeader);
            }
        });
    }

    /**
     * Both branches send the same request with the WIPE_DATA service type and differ only in the
     * account type kept for the later wipe call. An empty account shows an error toast and sends
     * nothing.
     */
    private void sendVerifyCode() {
        account = etPhoneOrEmail.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToastRes(R.string.account_input_error);
        } else {
            showBlockingTipRes(R.string.send_sms);
            if (InputValidator.containsAt(account)) {
                accountType = AccountType.EMAILVERIFY;
                SessionManager.getInstance().sendVerificationCode(account, SMS_SERVICETYPE.WIPE_DATA, sendCodeCallback);
            } else {
                accountType = AccountType.PHONEVERIFY;
                SessionManager.getInstance().sendVerificationCode(account, SMS_SERVICETYPE.WIPE_DATA, sendCodeCallback);
            }
        }
    }

    /**
     * Runs 60200 ms with 1000 ms ticks. The first tick gets about 60200 ms, and 60200 / 1000.0 =
     * 60.2 rounds to 60s; the next tick, near 59200, shows 59s, and so on down.
     */
    private CountDownTimer resendTimer = new CountDownTimer(60200, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int secondsLeft = Math.round(millisUntilFinished / 1000.0f);
            tvSendVerifyCode.setTextColor(getResources().getColor(R.color.main_color_disable));
            tvSendVerifyCode.setText(getString(R.string.resend_code) + "(" + secondsLeft + "s)");
        }

        @Override
        public void onFinish() {
            // Re-enabling here is what lets the user ask for another code, since onViewClicked
            // disabled the view before starting the timer.
            tvSendVerifyCode.setEnabled(true);
            tvSendVerifyCode.setTextColor(getResources().getColor(R.color.main_color));
            tvSendVerifyCode.setText(R.string.send_verify_code);
        }
    };

    /**
     * Shared by both send branches. A false result shows the failure toast, and a true result
     * shows nothing further.
     */
    FetchCallback<Boolean> sendCodeCallback = new FetchCallback<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            hideProgress();
            if (!result) {
                showToastRes(R.string.send_verification_code_fail);
            }
        }

        @Override
        public void onError(Status status, RequestHeader requestHeader, Boolean result) {
            hideProgress();
            ErrorMessageHandler.showError(status, requestHeader, R.string.send_verification_code_fail);
        }
    };
}
