/*
 * Defines the contract between the splash screen and its presenter. The view receives countdown
 * ticks, an advertisement and a route to the login page or the main screen. The presenter lets the
 * view skip the splash, load the ad and handle the back key.
 */
package xyz.taldelia.biz.login;

import kp.common.Advertise;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface SplashContract {
    // View
    interface View extends ValueListener<Presenter> {
        void showCountdown(Long value);

        /**
         * SplashPresenter passes true when there is no usable saved session, and false after an
         * auto-login fails.
         */
        void showLoginPage(boolean isSlogan);

        void navigateToMain();

        void showAdvertise(Advertise advertise);
    }

    // Presenter
    interface Presenter extends OnActionListener {

        void skipSplash();

        void loadAdvertise();

        boolean onBackPressed();
    }
}
