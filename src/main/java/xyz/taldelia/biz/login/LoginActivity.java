/*
 * Runs the login screen, which offers saved sessions to reuse, an account form with password or
 * verification-code mode, and WeChat login. onCreate builds the presenter, binds the views and
 * listeners, and shows the form only when no saved session exists. The LoginView callbacks then
 * move on to corporation selection or the data-loading screen, keep the code countdown on the send
 * button, or block the user with a forced-update dialog. codeMode is shared by the form handlers;
 * it decides the field's hint, whether the send-code button shows, and the account type passed to
 * the presenter.
 */
package xyz.taldelia.biz.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import kp.account.AccountType;
import kp.accountlogic.SessionEx;

import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.DownloadNewVersionDialog;
import xyz.taldelia.framework.widget.OperationDialog;

/**
 * 登录：已保存的账号、账号密码登录、验证码登录、微信登录
 */
public class LoginActivity extends BaseActivity implements LoginContract.LoginView {

    private LoginContract.LoginPresenterApi presenter;
    private StaffAdapter staffAdapter;

    private View loginForm;
    private EditText etAccount;
    private EditText etPassword;
    private TextView tvSendCode;
    private TextView tvSwitchMode;
    private boolean codeMode = false;

    private DownloadNewVersionDialog downloadDialog;

    /**
     * 进入登录页，清掉之前的页面
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-activity context start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        new LoginPresenter(this);
        // presenter is assigned only in setPresenter, so the constructor call above must have
        // delivered it before onConfirm runs.
        presenter.onConfirm();

        loginForm = findViewById(R.id.ll_login_form);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        tvSendCode = (TextView) findViewById(R.id.tv_send_code);
        tvSwitchMode = (TextView) findViewById(R.id.tv_switch_mode);

        ListView sessionList = (ListView) findViewById(R.id.lv_sessions);
        staffAdapter = new StaffAdapter(this, presenter);
        sessionList.setAdapter(staffAdapter);
        sessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a saved session logs in with it straight away, blocking the screen until
                // a result arrives.
                showLoading(true);
                presenter.applySession((SessionEx) staffAdapter.getItem(position));
            }
        });
        staffAdapter.refresh();

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is sent only for a non-blank account, and the button stays disabled
                // until updateCountdown reaches zero.
                if (TextUtils.isEmpty(account())) {
                    showToastRes(R.string.account_input_error);
                } else {
                    tvSendCode.setEnabled(false);
                    presenter.sendLoginCode(account());
                }
            }
        });
        tvSwitchMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCodeMode(!codeMode);
            }
        });
        findViewById(R.id.tv_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginForm(true);
            }
        });
        findViewById(R.id.tv_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loginWithWechat(LoginActivity.this);
            }
        });

        setCodeMode(false);
        // The form starts hidden when saved sessions exist, and "add account" opens it.
        showLoginForm(staffAdapter.getCount() == 0);
        // The caller can ask for the forced-update dialog on start.
        if (getIntent().getBooleanExtra("force_update", false)) {
            handleSpecialStatus();
        }
    }

    private String account() {
        return etAccount.getText().toString().trim();
    }

    private void setCodeMode(boolean codeMode) {
        this.codeMode = codeMode;
        // Switching modes clears the field, so a password is never sent as a code or a code as a
        // password.
        etPassword.setText("");
        etPassword.setHint(codeMode ? R.string.login_code_hint : R.string.login_password_hint);
        tvSendCode.setVisibility(codeMode ? View.VISIBLE : View.GONE);
        tvSwitchMode.setText(codeMode ? R.string.login_with_password : R.string.login_with_code);
    }

    private void login() {
        String secret = etPassword.getText().toString();
        if (TextUtils.isEmpty(account())) {
            showToastRes(R.string.account_input_error);
        } else if (TextUtils.isEmpty(secret)) {
            showToastRes(codeMode ? R.string.login_code_hint : R.string.login_password_hint);
        } else {
            showLoading(true);
            presenter.loginWithAccount(account(), secret, !codeMode ? AccountType.PASSWORD
                    : account().contains("@") ? AccountType.EMAILVERIFY : AccountType.PHONEVERIFY);
        }
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
        showToastRes(index);
    }

    @Override
    public void updateCountdown(final int seconds) {
        // Posted to the UI thread, so the countdown may be driven from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Disabled with a "resend after N" text while seconds is positive; at zero or
                // below it becomes clickable again.
                tvSendCode.setEnabled(seconds <= 0);
                tvSendCode.setText(seconds > 0 ? getString(R.string.resend_after, seconds) : getString(R.string.send_verification_code));
            }
        });
    }

    @Override
    public void onLoginSuccess(SessionEx session) {
        showLoading(false);
        // Passes the session on for choosing a corporation; this screen is not finished, so the
        // user can return to it.
        Intent intent = new Intent(this, SelectCorporationsActivity.class);
        intent.putExtra("SessionEx", session);
        startActivity(intent);
    }

    @Override
    public void showLoading(boolean isLoading) {
        if (isLoading) {
            showBlockingTipRes(R.string.login_message);
        } else {
            hideProgress();
        }
    }

    @Override
    public void showLoginForm(boolean show) {
        loginForm.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void enterMain() {
        // Finishes the login screen so Back does not return to it.
        showLoading(false);
        startActivity(new Intent(this, DataLoadingActivity.class));
        finish();
    }

    /**
     * 版本过低，必须更新
     */
    @Override
    public void handleSpecialStatus() {
        showLoading(false);
        final OperationDialog dialog = new OperationDialog(this, R.string.version_update_old, 1001);
        dialog.alignTitleCenter();
        dialog.setOkTextRes(R.string.renewal);
        dialog.setConfirmListener(new OperationDialog.ConfirmListener() {
            @Override
            public void onConfirm(OperationDialog container, String content) {
                container.dismiss();
                // Kept in a field so onActivityResult can install the downloaded package later.
                downloadDialog = new DownloadNewVersionDialog(LoginActivity.this);
                downloadDialog.startDownload();
            }
        });
        dialog.show();
    }

    @Override
    public void onSessionRemoved(SessionEx session) {
        staffAdapter.refresh();
        // Once the last saved session is gone, the form opens so the user can still log in.
        if (staffAdapter.getCount() == 0) {
            showLoginForm(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1002 triggers the install, but only if this screen started a download.
        if (requestCode == 1002 && downloadDialog != null) {
            downloadDialog.installApk();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown, so no further updates reach views that are being
        // destroyed.
        presenter.cancelCountdown();
        super.onDestroy();
    }
}
