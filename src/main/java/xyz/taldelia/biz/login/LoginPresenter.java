/*
 * Drives the login screen: it sends and resends SMS login codes, logs in with an account and
 * password or through WeChat, resumes a saved session, and removes saved sessions. Every server
 * call goes through the SessionManager singleton, and each result is passed back to the view
 * through a FetchCallback. The sessionManager field stays null until onConfirm runs, so onConfirm
 * must be called before any method that uses it. A background thread counts down after each code
 * request, and cancelCountdown stops it early when the request fails. Login failures from all
 * three paths go through handleLoginError.
 */
package xyz.taldelia.biz.login;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import io.grpc.Status;

import java.util.List;

import kp.account.AccountType;
import kp.accountlogic.SessionEx;
import kp.util.RequestHeader;
import kp.util.SMS_SERVICETYPE;

import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.wechat.WeChatShare;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

/**
 * The view is bound to this presenter in the constructor, and the view's callbacks are invoked
 * from the SessionManager and WeChat callbacks.
 */
public class LoginPresenter implements LoginContract.LoginPresenterApi {

    private final LoginContract.LoginView view;

    /**
     * Null until onConfirm; the login, code-sending and getSessions methods dereference it without
     * a check.
     */
    private SessionManager sessionManager;
    /**
     * Holds only the most recently started countdown; cancelCountdown interrupts whichever thread
     * this points to.
     */
    private Thread countdownThread;
    /**
     * Wall-clock time of the last accepted WeChat login tap; 0 lets the first tap through.
     */
    private long lastRequestTime = 0;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
        // Registers this presenter with the view before any view callback can need it.
        view.setPresenter(this);
    }

    @Override
    public void onConfirm() {
        // Lazy and idempotent, so repeated onConfirm calls keep the same SessionManager.
        if (sessionManager == null) {
            sessionManager = SessionManager.getInstance();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void sendLoginCode(String account) {
        // The countdown starts before the request is sent, and each failure path below stops it
        // again.
        startCountdown();
        sessionManager.sendVerificationCode(account, SMS_SERVICETYPE.LOGIN, new FetchCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {
                // A false result counts as a failure, just like onError, and both cancel the
                // countdown.
                if (!sent) {
                    cancelCountdown();
                    view.onIndexSelected(R.string.send_verification_code_fail);
                }else{
                    view.onIndexSelected(R.string.send_verification_code_success);
                }
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, Boolean aBoolean) {
                // ErrorMessageHandler shows the message, with send_verification_code_fail as the
                // fallback text.
                cancelCountdown();
                ErrorMessageHandler.showError(status, requestHeader, R.string.send_verification_code_fail);
            }
        });
    }

    @Override
    public void resendVerificationCode(String account) {
        // Same flow as sendLoginCode: countdown first, then an SMS request of type LOGIN, with the
        // countdown cancelled on a false result or an error.
        startCountdown();
        sessionManager.sendVerificationCode(account, SMS_SERVICETYPE.LOGIN, new FetchCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {
                if (!sent) {
                    cancelCountdown();
                    view.onIndexSelected(R.string.send_verification_code_fail);
                }else{
                    view.onIndexSelected(R.string.send_verification_code_success);
                }
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, Boolean aBoolean) {
                cancelCountdown();
                ErrorMessageHandler.showError(status, requestHeader, R.string.send_verification_code_fail);

            }
        });
    }

    /**
     * Starts a new thread that reports 61 values, 60 down to 0, one per second. Starting another
     * countdown does not stop the previous thread.
     */
    private void startCountdown(){
        countdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 60; i >= 0; i--) {
                    // Thread.interrupted clears the flag as it checks it. An interrupt therefore
                    // ends the loop only once and pushes 0 to the view. SystemClock.sleep does not
                    // throw on interrupt, so the request to stop is seen on the next pass, up to
                    // about a second later.
                    if (Thread.interrupted()) {
                        view.updateCountdown(0);
                        break;
                    }
                    view.updateCountdown(i);
                    SystemClock.sleep(1000);
                }
            }
        });
        countdownThread.start();
    }

    @Override
    public void loginWithAccount(String id, String password, AccountType accountType) {
        // Success hands the SessionEx straight to the view; errors go to handleLoginError.
        sessionManager.login(id, password, accountType, new FetchCallback<SessionEx>() {
            @Override
            public void onSuccess(SessionEx session) {
                view.onLoginSuccess(session);
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, SessionEx sessionEx) {
                handleLoginError(status, requestHeader);
            }
        });
    }

    @Override
    public void loginWithWechat(Context context) {
        // With lastRequestTime at 1500 ms, a tap at 2300 ms is ignored (800 < 1000), while a tap
        // at 2500 ms is accepted and sets the time to 2500.
        if (System.currentTimeMillis() - lastRequestTime >= 1000) {
            // Ignore repeated taps within one second
            lastRequestTime = System.currentTimeMillis();
            final WeChatShare wechatShare = WeChatShare.getInstance(context);
            // If WeChat is missing, only a message is shown, and no auth request is made.
            if (!wechatShare.isAppInstalled()) {
                view.onIndexSelected(R.string.msg_wx_not_install);
            } else {
                wechatShare.login(new IWXAPIEventHandler() {
                    @Override
                    public void onReq(BaseReq req) {

                    }

                    @Override
                    public void onResp(BaseResp resp) {
                        // Only SendAuth responses are handled, and only when this request's state
                        // token is non-empty and matches the response state; any other response is
                        // dropped without a message.
                        if (resp instanceof SendAuth.Resp) {
                            if (!TextUtils.isEmpty(wechatShare.state) && ((SendAuth.Resp) resp).state.equals(wechatShare.state)) {
                                int errorResId;
                                switch (resp.errCode) {
                                    // On success, loading is shown and the auth code is exchanged
                                    // for a session. The errcode_success message is still shown
                                    // below, as every branch sets errorResId.
                                    case BaseResp.ErrCode.ERR_OK:
                                        view.showLoading(true);
                                        errorResId = R.string.errcode_success;
                                        loginWithWechatCode(((SendAuth.Resp) resp).code, WeChatShare.getAppId());
                                        break;
                                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                                        errorResId = R.string.errcode_cancel;
                                        break;
                                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                                        errorResId = R.string.errcode_deny;
                                        break;
                                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                                        errorResId = R.string.errcode_unsupported;
                                        break;
                                    default:
                                        errorResId = R.string.errcode_unknown;
                                        break;
                                }
                                // Shows the message picked for whichever errCode arrived,
                                // including success.
                                view.onIndexSelected(errorResId);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Passes the WeChat app id as the login id and the auth code as the password, with account
     * type WECHAT.
     */
    private void loginWithWechatCode(String code, String appId){
        sessionManager.login(appId, code, AccountType.WECHAT, new FetchCallback<SessionEx>() {
            @Override
            public void onSuccess(SessionEx session) {
                view.onLoginSuccess(session);
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, SessionEx sessionEx) {
                handleLoginError(status, requestHeader);
            }
        });
    }

    @Override
    public void applySession(SessionEx session) {
        // With no session, the view is reset: a failure message, the login form shown and loading
        // hidden.
        if (session == null) {
            view.onIndexSelected(R.string.login_fail);
            view.showLoginForm(true);
            view.showLoading(false);
        }else {

            // Resumes the given session through an AUTO login; on success the view moves to the
            // main screen.
            sessionManager.loginWithSession(session, "", SessionManager.LoginType.AUTO, new FetchCallback<SessionEx>() {
                @Override
                public void onSuccess(SessionEx session) {
                    view.enterMain();
                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, SessionEx session) {
                    handleLoginError(status, requestHeader);
                }
            });
        }
    }

    private void handleLoginError(Status status, RequestHeader requestHeader){
        // A status whose description contains this code goes to the view's special handler. That
        // branch does not hide loading or show the form here.
        if (status != null && status.getDescription() != null && status.getDescription().contains("100160433")){
            view.handleSpecialStatus();
        }else{
            // Any other status is shown by ErrorMessageHandler, with login_fail as the fallback
            // text.
            ErrorMessageHandler.handleStatus(status, requestHeader, R.string.login_fail, new ErrorMessageHandler.ErrorCallback() {
                @Override
                public void onMessage(String message) {

                    if (message.contains("") || message.contains("") || message.contains("")) {
                        view.showLoginForm(true);
                    }
                }
            });
            // Loading is hidden only in this branch, after the error is handed off.
            view.showLoading(false);
        }
    }

    @Override
    public void saveSession(SessionEx session) {
        // 移除session
        SessionManager.getInstance().removeSession(session);
        view.onSessionRemoved(session);
    }

    @Override
    public void cancelCountdown() {
        // Does nothing if no countdown was ever started. Interrupting a thread that has already
        // finished has no effect.
        if (countdownThread != null){
            countdownThread.interrupt();
        }
    }

    @Override
    public List<SessionEx> getSessions() {
        // StaffAdapter.refresh reads its rows from here.
        return sessionManager.getSessions();
    }
}
