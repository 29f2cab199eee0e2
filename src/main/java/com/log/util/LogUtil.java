package com.log.util;

import com.tencent.mars.xlog.Log;

/**
 * The app's debug log, written through Mars xlog. Each line is tagged with the calling class and
 * names the calling method and line.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Logs msg at debug level.
     */
    public static void log(String msg) {
        StackTraceElement caller = caller();
        Log.d(tag(caller), where(caller) + " " + msg);
    }

    /**
     * Logs msg at info level.
     */
    public static void info(String msg) {
        StackTraceElement caller = caller();
        Log.i(tag(caller), where(caller) + " " + msg);
    }

    /**
     * Logs that the calling line was reached.
     */
    public static void trace() {
        StackTraceElement caller = caller();
        Log.d(tag(caller), where(caller));
    }

    /**
     * The frame that called into this class.
     */
    private static StackTraceElement caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(LogUtil.class.getName())) {
                return element;
            }
        }
        return stack[stack.length - 1];
    }

    private static String tag(StackTraceElement caller) {
        String name = caller.getClassName();
        name = name.substring(name.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
    }

    private static String where(StackTraceElement caller) {
        return caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }
}
