/*
 * Sets up process-wide services when the app starts, tracks the current activity and whether the
 * app is in the foreground, and reacts to session events posted on EventBus. onCreate stores the
 * singleton, installs a crash handler that logs and calls exitApp, configures AppConfig and Mars,
 * creates a notification channel on Android O and later, registers lifecycle callbacks and
 * subscribes to EventBus. The lifecycle callbacks keep currentActivity, which the event dialogs,
 * gotoLogin and exitOnDoubleBack all use. Each event shows a non-cancelable dialog kept in
 * exitDialog, so only one shows at a time; its buttons lead to logout, which goes to gotoLogin on
 * success and exitApp on failure.
 */
package xyz.taldelia.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.squareup.leakcanary.RefWatcher;
import com.tencent.mars.xlog.Log;
import com.tencent.stat.StatService;

import io.grpc.Status;

import java.text.SimpleDateFormat;
import java.util.List;

import kp.accountlogic.SessionEx;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.AppConfig;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.renranex.mars.MarsHelper;
import xyz.renranex.utils.ActivityStack;
import xyz.renranex.utils.Session;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.crash.CrashReporter;
import xyz.taldelia.framework.imagepicker.ImagePickerHelper;
import xyz.taldelia.framework.lifecycle.tracking.StatHelper;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class MyApplication extends Application {

    /**
     * Set in onCreate; getInstance and getAppResources return null or fail before then.
     */
    private static MyApplication instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so the crash handler and initBugly below get a non-null instance from
        // getInstance.
        MyApplication.instance = this;

        StatService.registerActivityLifecycleCallbacks(this);

        //捕获未知异常
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                // Builds the message followed by one stack frame per line; a null message is
                // appended as the text "null".
                StringBuilder sb = new StringBuilder();
                sb.append(e.getMessage()).append("\n");
                StackTraceElement[] stackElements = e.getStackTrace();
                if (stackElements != null && stackElements.length > 0) {
                    sb.append(TextUtils.join("\n", stackElements));
                }
                Log.e("UncaughtException", sb.toString());

                // Every uncaught exception ends the whole process through exitApp, with the
                // application as the context.
                exitApp(getInstance());
            }
        });


        // Fixed settings handed to AppConfig once; the hard-coded version string from
        // getVersionName goes in through setPackageName.
        AppConfig.getInstance()
                .setApplication(this)
                .setDebug(false)
                .setChannelName("kp")
                .setStoreId(getPackageName())
                .setStaffId("taldelia")
                .setPackageName(getVersionName());
        MarsHelper.init(this);
        // the channel the foreground services (KeepAliveService, FakeService) and About's download post on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    "default_channel_id", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }

        StatHelper.startStat(this);
        CrashReporter.initBugly(MyApplication.getInstance());


        // createRefWatcher returns RefWatcher.DISABLED, so getRefWatcher hands out the disabled
        // watcher.
        refWatcher = createRefWatcher();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // From here on the methods marked @Subscribe receive events; onTerminate unregisters them.
        EventBus.getDefault().register(this);

        Session.init(this);

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("MyApplication","onTerminate");
        Log.appenderFlush(true);
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set only in onActivityResumed, so it is null until the first activity resumes.
     */
    private Activity currentActivity;
    /**
     * Starts true, so the first start or resume does not tell Mars the app came to the foreground.
     */
    private boolean inForeground = true;
    public static boolean appActive = true;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Acts only on a move from background to foreground, so Mars is told once per
            // transition.
            if(!inForeground){
                Log.i("MyApplication","app onForeground");
                inForeground = true;
                MarsHelper.setForeground(inForeground);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if(!inForeground){
                Log.i("MyApplication","app onActivityResumed onForeground");
                inForeground = true;
                MarsHelper.setForeground(inForeground);
            }
            // An activity hosted inside a parent is stored as its parent, so dialogs and intents
            // use the outer activity.
            if(activity.getParent() != null){
                currentActivity = activity.getParent();
            }else{
                currentActivity = activity;
            }
        }
        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // After each stop the state is checked again with ActivityManager; while image
            // cropping is enabled the app counts as foreground, so leaving for the camera does not
            // count as going to the background.
            inForeground = isAppOnForeground();
            if(ImagePickerHelper.getInstance().isCropEnabled()) {
                inForeground = true;
                Log.i("MyApplication","Opean Camera");
            }
            // On going to the background the log is flushed and Mars is told.
            if(!inForeground){
                Log.i("MyApplication","app onBackground");
                Log.appenderFlush(true);
                MarsHelper.setForeground(inForeground);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public Activity getCurrentActivity(){
        return currentActivity;
    }

    private String getVersionName() {
        return "2.2.0.1387";
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Resources getAppResources() {
        return getInstance().getResources();
    }

    private RefWatcher refWatcher;

    private RefWatcher createRefWatcher() {
        return RefWatcher.DISABLED;
    }

    /**
     * Casts the application context, so it throws ClassCastException if the application is not a
     * MyApplication.
     */
    public static RefWatcher getRefWatcher(Context context) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * Installs MultiDex before onCreate, so classes in secondary dex files load on devices without
     * native multidex.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * True only if some running process has this app's process name and foreground importance; a
     * null process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> taskInfos  = am.getRunningAppProcesses();
        if( taskInfos  != null){
            for(ActivityManager.RunningAppProcessInfo taskInfo:taskInfos){
                if (taskInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        taskInfo.processName.equals(this.getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by all five event handlers; while it is showing, a new event is ignored.
     */
    private AlertDialog exitDialog;

    /**
     * 强制更新版本
     */
    private boolean forceUpdatePending;
    @Subscribe
    public void forceUpdate(DataManager.ForceUpdateEvent event) {
        // && binds before ||, so this returns when a dialog is already showing or when the current
        // activity is finishing.
        if (exitDialog != null && exitDialog.isShowing() || getCurrentActivity().isFinishing()) {
            return;
        }
        exitDialog = new AlertDialog.Builder(getCurrentActivity())
                .setCancelable(false)
                .setTitle(R.string.update_hint1)
                .setMessage(R.string.version_update_old)
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Read and cleared by gotoLogin, which then adds the force_update extra to
                        // the login intent.
                        forceUpdatePending = true;
                        logout(false);
                    }
                }).create();
        exitDialog.show();
    }
    
    /**
     * 别人登录此账号
     */
    @Subscribe
    public void sessionConflict(SessionManager.SessionConflictEvent event) {
        if (exitDialog != null && exitDialog.isShowing() || getCurrentActivity().isFinishing()) {
            return;
        }
        // Fills offline_conflict with the other login's time, formatted by offline_date_format,
        // and that login's name.
        String msg = String.format(getCurrentActivity().getResources().getString(R.string.offline_conflict),
                new SimpleDateFormat(getCurrentActivity().getResources().getString(R.string.offline_date_format))
                        .format(event.loginTime), event.loginName);
        exitDialog = new AlertDialog.Builder(getCurrentActivity())
                .setCancelable(false)
                .setTitle(R.string.offline_notice)
                .setMessage(msg)
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.switching_accounts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Both buttons only dismiss, so either one reaches this listener and logs
                        // out with forceLogout true.
                        logout(true);
                    }
                })
                .create();
        exitDialog.show();
    }

    /**
     * 超时
     */
    @Subscribe
    public void sessionTimeOut(SessionManager.SessionTimeoutEvent event) {
        if (exitDialog != null && exitDialog.isShowing() || getCurrentActivity().isFinishing()) {
            return;
        }

        exitDialog = new AlertDialog.Builder(getCurrentActivity())
                .setCancelable(false)
                .setTitle(R.string.offline_notice)
                .setMessage(R.string.offline_time_out)
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        logout(true);
                    }
                })
                .create();
        exitDialog.show();
    }

    /**
     * 设备解绑
     */
    @Subscribe
    public void relieveDevice(SessionManager.DeviceUnboundEvent event) {
        if (exitDialog != null && exitDialog.isShowing() || getCurrentActivity().isFinishing()) {
            return;
        }

        exitDialog = new AlertDialog.Builder(getCurrentActivity())
                .setCancelable(false)
                .setTitle(R.string.offline_notice)
                .setMessage(R.string.relieve_device)
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logs out only from the button; the dialog cannot be cancelled, so this
                        // is its single way out.
                        logout(true);
                    }
                })
                .create();
        exitDialog.show();
    }

    /**
     * 员工被禁用
     */
    @Subscribe
    public void relieveDevice(SessionManager.StaffDisabledEvent event) {
        // Has the same name as the handler above; EventBus picks a handler by its event parameter
        // type, here StaffDisabledEvent.
        if (exitDialog != null && exitDialog.isShowing() || getCurrentActivity().isFinishing()) {
            return;
        }
        exitDialog = new AlertDialog.Builder(getCurrentActivity())
                .setCancelable(false)
                .setTitle(R.string.offline_notice)
                .setMessage(R.string.staff_disabled)
                .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        logout(false);
                    }
                })
                .create();
        exitDialog.show();
    }


    /**
     * On success the login screen opens; on failure the whole process exits through exitApp.
     */
    private void logout(boolean forceLogout) {
        SessionManager.getInstance().logout(forceLogout, new FetchCallback<SessionEx>() {
            @Override
            public void onSuccess(SessionEx data) {
                gotoLogin();
            }

            @Override
            public void onError(Status status, RequestHeader header, SessionEx data) {
                exitApp(getCurrentActivity());
            }
        });
    }

    /**
     * Flushes logs, finishes every activity, waits 80 ms, kills this package's background
     * processes and ends the VM with System.exit(0), so nothing after this call runs.
     */
    public void exitApp(Context context){
        Log.appenderFlush(true);
        ActivityStack.getInstance().finishAll();
        SystemClock.sleep(80);
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(context.getPackageName());
        System.exit(0);
    }

    /**
     * Clears the shopping cart and purchase manager first, so the next login starts empty.
     */
    public void gotoLogin(){
        ShoppingCart.getInstance().reset();
        PurchaseManager.getInstance().reset();
        Intent i = new Intent(getCurrentActivity(), LoginActivity.class);
        if(forceUpdatePending){
            i.putExtra("force_update",true);
            forceUpdatePending = false;
        }
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen does not
        // return to the old session.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getCurrentActivity().startActivity(i);
        getCurrentActivity().finish();
    }


    /**
     * A first back press shows a toast and records its time; a second within 2 s starts a logout.
     * Toast at 10,000 ms, second press at 11,500 ms: 1,500 is at most 2,000, so logout starts and
     * exiting is set.
     */
    public void exitOnDoubleBack(){
        long currentTime = System.currentTimeMillis();
        // While exiting, presses are ignored until the logout callback clears the flag or 20 s
        // pass since the recorded press; with the toast at 10,000 ms, presses count again after
        // 30,000 ms.
        if(currentTime - lastBackPressTime> 20000){
            exiting = false;
        }
        if(!exiting){
            if(currentTime - lastBackPressTime> 2000){
                ToastUtil.show(currentActivity, R.string.msg_double_click_exit);
                lastBackPressTime = currentTime;
            }else{
                // lastBackPressTime is not updated here, so the 20 s limit is measured from the
                // press that showed the toast.
                exiting = true;
                SessionManager.getInstance().logout(false, new FetchCallback<SessionEx>() {
                    @Override
                    public void onSuccess(SessionEx data) {
                        exiting = false;
                        gotoLogin();
                    }

                    @Override
                    public void onError(Status status, RequestHeader mReqHeader, SessionEx data) {
                        ErrorMessageHandler.showError(status,mReqHeader,R.string.logout_fail);
                        exiting = false;
                    }
                });
            }
        }
    }

    private long lastBackPressTime;
    private boolean exiting;

    /**
     * When the corporation changes, both its customer and provider lists are refreshed.
     */
    @Subscribe
    public void updateCorporation(CorporationManager.CorporationChangedEvent event){
        DataManager.getInstance().getCorporationManager().refreshCustomers();
        DataManager.getInstance().getCorporationManager().refreshProviders();
    }
}
