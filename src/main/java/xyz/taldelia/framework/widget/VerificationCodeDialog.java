/*
 * Shows a centered dialog that tells the user a code was sent to phone, collects the code and
 * hands it to VerificationListener on confirm. A 60-second countdown starts in the constructor
 * with resend disabled, and resend is re-enabled when the countdown finishes or a resend request
 * fails. Tapping resend restarts the countdown and calls SessionManager.sendVerificationCode. The
 * constructor itself requests no code; only the resend tap calls sendCode. dismiss sets a flag
 * that the success callbacks read and stops the timer.
 */
package xyz.taldelia.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import io.grpc.Status;

import kp.util.RequestHeader;
import kp.util.SMS_SERVICETYPE;

import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.util.InputValidator;

public class VerificationCodeDialog extends Dialog{

    private EditText codeInput;
    private TextView phoneText;
    private TextView resendText;
    private TextView cancelButton;
    private TextView confirmButton;

    private String phone;
    private SMS_SERVICETYPE serviceType;
    /**
     * false whenever InputValidator.containsAt(phone) holds, set once in the constructor.
     */
    private boolean useSms = true;
    private VerificationListener listener;

    /**
     * Set in dismiss so that a late success callback does not toast over a closed dialog.
     */
    private boolean dismissed = false;

    /**
     * The extra 200 ms makes the first tick, at about 60200 ms, round to 60 instead of dropping
     * straight to 59; a later tick at 59180 ms rounds to 59.
     */
    private CountDownTimer resendTimer = new CountDownTimer(60200, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int seconds = Math.round(millisUntilFinished / 1000f);
            resendText.setText(String.format(getContext().getString(R.string.time_resend), seconds));
        }

        @Override
        public void onFinish() {
            // Re-enables resend only when the full countdown runs out; resetResendButton cancels
            // the timer, so this does not fire after a failure.
            resendText.setEnabled(true);
            resendText.setText(R.string.resend);
        }
    };

    public interface VerificationListener {
        void onConfirm(String code);
    }

    public VerificationCodeDialog(Context context, String phone, SMS_SERVICETYPE serviceType) {
        super(context, R.style.loadingDialog);
        this.phone = phone;
        this.serviceType = serviceType;
        useSms = !InputValidator.containsAt(phone);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_admin_dialog2_layout);
        final Window window = getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        bindViews();
        phoneText.setText(String.format(
                context.getString(R.string.sent_verification_code), phone));
        // Resend starts disabled to match the countdown started just below.
        resendText.setEnabled(false);
        resendTimer.start();
    }

    private void bindViews() {
        codeInput = (EditText) findViewById(R.id.et_verification_code);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        resendText = (TextView) findViewById(R.id.tv_resend);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeInput != null) {
                    AppUtil.hideKeyboard(codeInput);
                }
                dismiss();
            }
        });
        // Passes the trimmed text even when it is empty, and dismisses whether or not a listener
        // is set.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(codeInput.getText().toString().trim());
                }
                dismiss();
            }
        });

        // A tap anywhere on the code row opens the keyboard for the input.
        findViewById(R.id.ll_verification_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.showKeyboard(codeInput);
            }
        });

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button and restarts the countdown before the request, so a second
                // tap cannot fire while it is in flight.
                resendText.setEnabled(false);
                resendTimer.start();
                sendCode();
            }
        });
    }

    private void sendCode() {
        if (useSms) {
            SessionManager.getInstance().sendVerificationCode(phone, serviceType, new FetchCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean bool) {
                    // A false result counts as failure: it shows a toast and re-enables resend at
                    // once, unless the dialog was dismissed.
                    if (!dismissed && !bool) {
                        ToastUtil.show(getContext(), R.string.send_verification_code_fail);
                        resetResendButton();
                    }
                }

                @Override
                public void onError(Status status, RequestHeader header, Boolean aBoolean) {
                    // Unlike onSuccess, this does not check dismissed; it shows the error and
                    // resets the button either way.
                    ErrorMessageHandler.showError(status, header, R.string.send_verification_code_fail);
                    resetResendButton();
                }
            });
        } else {
            SessionManager.getInstance().sendVerificationCode(phone, serviceType, new FetchCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean bool) {
                    if (!dismissed && !bool) {
                        ToastUtil.show(getContext(), R.string.send_verification_code_fail);
                        resetResendButton();
                    }
                }

                @Override
                public void onError(Status status, RequestHeader header, Boolean aBoolean) {
                    ErrorMessageHandler.showError(status, header, R.string.send_verification_code_fail);
                    resetResendButton();
                }
            });
        }
    }

    /**
     * Cancelling the timer stops further ticks from overwriting the text, then resend is shown
     * enabled.
     */
    private void resetResendButton() {
        if (resendTimer != null) {
            resendTimer.cancel();
            if (resendText != null) {
                resendText.setEnabled(true);
                resendText.setText(R.string.resend);
            }
        }
    }

    /**
     * dismissed is set before the superclass call, and the timer is cancelled so that onTick stops
     * writing to the closed view.
     */
    @Override
    public void dismiss() {
        dismissed = true;
        resendTimer.cancel();
        super.dismiss();
    }

    public void setListener(VerificationListener listener) {
        this.listener = listener;
    }
}
