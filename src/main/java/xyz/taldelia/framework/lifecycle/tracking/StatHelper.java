/*
 * Starts the MTA statistics service after setting its config, and forwards page resume and pause
 * calls and custom key-value events to it. configureStat runs before startStatService so the
 * settings are in place when the service starts. Events come as StatEvent objects, whose key and
 * properties are sent with the application context.
 */
package xyz.taldelia.framework.lifecycle.tracking;

import android.app.Activity;
import android.content.Context;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import xyz.renranex.AppConfig;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.stat.event.StatEvent;

public class StatHelper {

    public static void startStat(Context context) {
        configureStat();
        try {
            StatService.startStatService(context, null, "3.3.1");
        } catch (MtaSDkException e) {
            // A start failure is only printed; the caller is not told.
            e.printStackTrace();
        }
        noOp();
    }

    private static void noOp() {
    }

    private static void configureStat() {
        StatConfig.setDebugEnable(false);
        StatConfig.setAutoExceptionCaught(true);
        // Reports are sent when the app launches; the version reported is AppConfig's parent
        // package value.
        StatConfig.setStatSendStrategy(StatReportStrategy.APP_LAUNCH);
        StatConfig.setAppVersion(AppConfig.getInstance().getParentPackage());
    }

    public static void onPageResume(Activity page) {
        StatService.onResume(page);
    }

    public static void onPagePause(Activity page) {
        StatService.onPause(page);
    }

    public static void trackEvent(StatEvent event) {
        StatService.trackCustomKVEvent(MyApplication.getInstance(), event.getEventKey(), event.getProperties());
    }
}
