package xyz.renranex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts. Safe to call from any thread and with a null context (the application is used
 * then); an empty text shows nothing.
 */
public final class ToastUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        Context ctx = context != null ? context : Session.getContext();
        if (ctx == null) {
            return;
        }
        show(ctx, ctx.getString(resId));
    }

    public static void show(Context context, final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context ctx = context != null ? context : Session.getContext();
        if (ctx == null) {
            return;
        }
        // The application context outlives the activity that asked.
        final Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
