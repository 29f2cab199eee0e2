/*
 * Runs the splash screen. On confirm it picks the server environment, then starts a three-second
 * countdown that ends in an attempt to auto-login with the first saved session. Skipping the
 * splash cuts the countdown short and tries the login at once. Pressing back cancels the countdown
 * without logging in. Separately, loadAdvertise shows a cached or freshly fetched ad and reports
 * its exposure URL.
 */
package xyz.taldelia.biz.login;

import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import io.grpc.Status;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import kp.accountlogic.SessionEx;
import kp.common.Advertise;
import kp.corporation.Staff;
import kp.util.RequestHeader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import xyz.renranex.AppConfig;
import xyz.renranex.manager.AdvertiseManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.EnvironmentManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.utils.PreferenceStore;
import xyz.taldelia.framework.crash.CrashReporter;
import xyz.taldelia.framework.imagepicker.ImagePickerHelper;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class SplashPresenter implements SplashContract.Presenter {


    private final SplashContract.View view;

    /**
     * Set in onConfirm; until then tryAutoLogin treats the null value as no sessions.
     */
    private SessionManager sessionManager;

    /**
     * Handle to the countdown; skipSplash and onBackPressed unsubscribe it so the completion step
     * does not run.
     */
    private Subscription countdownSubscription;

    public SplashPresenter(SplashContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onConfirm() {
        ImagePickerHelper.getInstance().configure();
        sessionManager = SessionManager.getInstance();
        // A stored 0 selects DEV and 1 selects PRO. Any other value, including the -1 default when
        // nothing is stored, falls back to the channel name.
        int lastEnv = PreferenceStore.getPreferences().getInt("last_env", -1);
        //根据切换的环境初始化
        if (lastEnv == 0) {
            EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.DEV);
        } else if (lastEnv == 1) {
            EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.PRO);
        } else {
            //根据渠道名称初始化
            String channelName = AppConfig.getInstance().getChannelName();
            // Only the exact channel name "dev" selects DEV; every other channel selects PRO.
            if (channelName.equals("dev")) {
                EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.DEV);
            } else {
                EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.PRO);
            }
        }
        // The interval emits 0, 1 and 2 at one-second steps and then completes. Ticks are
        // delivered on the main thread, so the view can be updated directly.
        countdownSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // Completion after the third tick is the normal path to auto-login.
                        tryAutoLogin();
                    }

                    @Override
                    public void onError(Throwable e) {
                        skipSplash();
                    }

                    @Override
                    public void onNext(Long value) {
                        // Turns the tick index into seconds left: 0 shows 2, 1 shows 1, and 2
                        // shows 0.
                        long countdown = 3 - value - 1;
                        view.showCountdown(countdown);
                    }
                });
    }

    @Override
    public void onCancel() {

    }

    private void tryAutoLogin() {
        // Missing manager, a null list and an empty list all go straight to the login page.
        if (sessionManager == null || sessionManager.getSessions() == null || sessionManager.getSessions().size() <= 0) {
            view.showLoginPage(true);
        } else {

            // Only the first saved session is tried.
            loginAuto(sessionManager.getSessions().get(0));
        }
    }

    private void loginAuto(final SessionEx session) {
        // A session without a token cannot be resumed, so it is handled the same as no session.
        if (session == null) {
            view.showLoginPage(true);
            Log.e("SplashPresenter", "loginAuto error: account is empty");
        } else if (TextUtils.isEmpty(session.getToken())) {
            Log.e("SplashPresenter", "loginAuto error: bigToken is empty");
            view.showLoginPage(true);
        } else {
            sessionManager.loginWithSession(session, "", SessionManager.LoginType.AUTO, new FetchCallback<SessionEx>() {
                @Override
                public void onSuccess(SessionEx account) {
                    Staff staff = SessionManager.getInstance().getStaff();
                    // Builds the user id by joining the two ids as text; corporation 12 and staff
                    // 345 give "12345".
                    CrashReporter.setUserId(staff.getCorporationId() + "" + staff.getStaffId());
                    view.navigateToMain();
                    Log.i("SplashPresenter", "loginAuto success");
                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, SessionEx staffSession) {
                    ErrorMessageHandler.showSystemError(status, requestHeader);
                    // false here marks the failed-auto-login case, unlike the true passed when no
                    // session exists.
                    view.showLoginPage(false);
                    Log.i("SplashPresenter", "loginAuto error: %s", status);
                }
            });

        }
    }

    @Override
    public void loadAdvertise() {
        // DataManager is initialised before the AdvertiseManager is queried.
        DataManager.init();
        Advertise advertise = AdvertiseManager.getInstance().getAdvertise();
        // With no cached ad, the screen waits for the fetch, and null is shown if the fetch fails.
        if (advertise == null) {
            // 没有本地广告
            AdvertiseManager.getInstance().fetchAdvertise(new FetchCallback<Advertise>() {
                @Override
                public void onSuccess(Advertise advertise) {
                    view.showAdvertise(advertise);
                    reportExposure(advertise.getExposeUrl());
                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, Advertise advertise) {
                    view.showAdvertise(null);
                }
            });
        } else {
            // A cached ad is shown and reported at once. A fetch still runs, but its result is not
            // used here.
            view.showAdvertise(advertise);
            reportExposure(advertise.getExposeUrl());
            AdvertiseManager.getInstance().fetchAdvertise(new FetchCallback<Advertise>() {
                @Override
                public void onSuccess(Advertise advertise) {

                }

                @Override
                public void onError(Status status, RequestHeader requestHeader, Advertise advertise) {

                }
            });
        }
    }

    /**
     * An empty or null URL is skipped. Otherwise a GET is sent asynchronously on a new
     * OkHttpClient, and the result is only logged.
     */
    public void reportExposure(final String url) {
        if (!TextUtils.isEmpty(url)) {
            final OkHttpClient mOkHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(url)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        Log.d("SplashPresenter", "error code: " + response.code());
                    } else {
                        Log.d("SplashPresenter", "success");
                    }
                }
            });
        }
    }

    @Override
    public void skipSplash() {
        // Unsubscribing first stops onCompleted from calling tryAutoLogin a second time while the
        // countdown is still running.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        tryAutoLogin();
    }

    @Override
    public boolean onBackPressed() {
        // Stops the countdown so no auto-login or navigation follows. It returns true in every
        // case.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        return true;
    }
}
