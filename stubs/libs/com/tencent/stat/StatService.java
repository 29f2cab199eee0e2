/* Stand-in for Tencent MTA (mta-sdk), not served by any registry: only the members this app calls. */
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Properties;

/**
 * MTA's entry point, recording nothing remote: page views and events go to android.util.Log when
 * StatConfig's debug flag is on, and nowhere else.
 */
public class StatService {
    private static final String TAG = "MtaStub";

    private StatService() {
    }

    /** Reports each activity's resume and pause, as onResume/onPause would. */
    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static boolean startStatService(Context context, String appKey, String requiredMtaVersion)
            throws MtaSDkException {
        if (context == null) throw new MtaSDkException("context is null");
        record("start, version " + requiredMtaVersion + ", app " + StatConfig.appVersion);
        return true;
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getName());
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        record("event " + eventId + " " + properties);
    }

    private static void record(String what) {
        if (StatConfig.debugEnable) Log.d(TAG, what);
    }
}
