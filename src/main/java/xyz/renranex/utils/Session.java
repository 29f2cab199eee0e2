package xyz.renranex.utils;

import android.app.Application;
import android.content.Context;

import xyz.renranex.AppConfig;

/**
 * Holds the application for the static helpers of this package (preferences, toasts, keyboard,
 * network and language lookups), which are called without a context.
 */
public final class Session {

    private static Application application;

    private Session() {
    }

    /**
     * Called once from MyApplication.onCreate.
     */
    public static void init(Application app) {
        application = app;
    }

    /**
     * The application given to init, or the one AppConfig holds when init has not run yet (the
     * application sets AppConfig earlier in its onCreate). Null before either is set.
     */
    static Context getContext() {
        if (application != null) {
            return application;
        }
        return AppConfig.getInstance().getContext();
    }
}
