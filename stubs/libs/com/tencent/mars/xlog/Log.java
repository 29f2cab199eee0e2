/* Stand-in for Tencent Mars xlog's Log, not served by any registry: only the members this app calls. */
package com.tencent.mars.xlog;

import java.util.IllegalFormatException;

/**
 * Writes to android.util.Log. The (tag, format, args...) forms format with String.format; a format
 * that does not fit its arguments is written as it stands, followed by the arguments.
 */
public class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... obj) {
        android.util.Log.d(tag, format(format, obj));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String format, Object... obj) {
        android.util.Log.i(tag, format(format, obj));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String format, Object... obj) {
        android.util.Log.e(tag, format(format, obj));
    }

    /** xlog buffers to a file; android.util.Log writes at once, so there is nothing to flush. */
    public static void appenderFlush(boolean isSync) {
    }

    private static String format(String format, Object... obj) {
        if (obj == null || obj.length == 0) return String.valueOf(format);
        try {
            return String.format(format, obj);
        } catch (IllegalFormatException | NullPointerException e) {
            return format + " " + java.util.Arrays.toString(obj);
        }
    }
}
