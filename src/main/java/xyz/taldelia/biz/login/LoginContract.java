/*
 * Defines the login screen's view and presenter contract. The view receives its presenter through
 * ValueListener. It is driven back through calls for the code countdown, the loading state, form
 * visibility, login success, entering the main screen and removing a session. The presenter sends
 * and resends codes, logs in by account or WeChat, and stores or applies sessions.
 */
package xyz.taldelia.biz.login;

import android.content.Context;

import java.util.List;

import kp.account.AccountType;
import kp.accountlogic.SessionEx;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface LoginContract {
    // View
    interface LoginView extends ValueListener<LoginPresenterApi> {
        void updateCountdown(int seconds);

        void onLoginSuccess(SessionEx session);

        void showLoading(boolean isLoading);

        void showLoginForm(boolean show);

        void enterMain();

        void handleSpecialStatus();

        void onSessionRemoved(SessionEx session);
    }

    // Presenter
    interface LoginPresenterApi extends OnActionListener {
        void sendLoginCode(String account);

        void resendVerificationCode(String account);

        void loginWithAccount(String id, String password, AccountType accountType);

        void loginWithWechat(Context context);

        void applySession(SessionEx session);

        void saveSession(SessionEx session);

        void cancelCountdown();

        List<SessionEx> getSessions();
    }
}
