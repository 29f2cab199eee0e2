package xyz.renranex.utils;

import android.app.Activity;

/**
 * The notice dot on the "more" tab's action bar.
 */
public final class ActivityHelper {

    /**
     * Whether the notice dot shows. Kept here so a "more" fragment created later starts from the
     * last state; updated by checkNotice.
     */
    public static boolean ACTION_BAR_VISIBLE = false;

    private ActivityHelper() {
    }

    public interface Callback {
        void onResult(boolean visible);
    }

    /**
     * Called when a notice arrives. The dot shows unless the notice screen (noticeActivity) is the
     * one on top, where the notice is already being read. Nothing is reported to a finishing
     * activity.
     */
    public static void checkNotice(Activity activity, Class<?> noticeActivity, Callback callback) {
        Activity top = ActivityStack.getInstance().getCurrentActivity();
        boolean visible = top == null || noticeActivity == null || !noticeActivity.isInstance(top);
        ACTION_BAR_VISIBLE = visible;
        if (callback != null && activity != null && !activity.isFinishing()) {
            callback.onResult(visible);
        }
    }
}
