package xyz.renranex.mars;

import android.app.Application;

import com.tencent.mars.xlog.Log;

/**
 * Start-up and foreground state of the app's logging (the xlog Log): the application starts it
 * once, and tells it whenever the app goes to the background or comes back, so that what is
 * buffered is written out before the process may be stopped.
 */
public final class MarsHelper {

    private static final String TAG = "MarsHelper";

    private MarsHelper() {
    }

    public static void init(Application app) {
        Log.i(TAG, "init %s", app.getPackageName());
    }

    /** Going to the background flushes the log at once. */
    public static void setForeground(boolean inForeground) {
        Log.i(TAG, "foreground %s", inForeground);
        if (!inForeground) {
            Log.appenderFlush(true);
        }
    }
}
