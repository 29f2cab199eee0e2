package xyz.taldelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;
import xyz.taldelia.biz.login.SplashActivity;

/**
 * The start command's launcher (build/start.sh runs it; it is not one of the tests): does what
 * Android does when the app is started and no more. MyApplication is created by Robolectric from
 * the manifest; this starts SplashActivity, lets the main looper run, starts each activity the
 * app asks for, and saves a screenshot and the visible texts of each screen the app reaches by
 * itself in target/start/. The backend is the one -Dkp.backend names, else a stand-in started
 * here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = null;
        if (System.getProperty("kp.backend") == null) {
            backend = new BackendServer().start(0);
            System.setProperty("kp.backend", "127.0.0.1:" + backend.port());
        }
        File out = new File("target/start");
        out.mkdirs();
        ActivityController<? extends Activity> current = Robolectric.buildActivity(SplashActivity.class).setup();
        int screen = 0;
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
        save(current.get(), out, screen++);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(current.get()).getNextStartedActivity();
            }
            if (next != null) {
                ActivityController<? extends Activity> started = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                if (current.get().isFinishing()) {
                    current.pause().stop().destroy();
                }
                current = started;
                shadowOf(Looper.getMainLooper()).idle();
                save(current.get(), out, screen++);
            }
        }
        if (backend != null) {
            backend.stop();
        }
    }

    private static void save(Activity activity, File out, int index) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", index, activity.getClass().getSimpleName());
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
        try (PrintWriter texts = new PrintWriter(new File(out, name + ".txt"), StandardCharsets.UTF_8.name())) {
            texts(root, texts);
        }
        System.out.println("screen " + name);
    }

    private static void texts(View view, PrintWriter texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
