package xyz.taldelia.biz.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import kp.accountlogic.SessionEx;
import kp.port.PORT_STATE;
import kp.port.Port;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity;

/** What the start jobs' tests share: the stand-in backend in this JVM, and waiting for the screen the app opens. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartJobs {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("kp.backend", "127.0.0.1:" + backend.port());
        // the seed's terminal seat has run out, as a shop's would; the tests' device gets a seat of its own
        backend.state().savePort(10, Port.newBuilder().setInnerId(2).setState(PORT_STATE.UNBIND)
                .setExpireTime(4102444800000L).build());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void noSessionYet() throws Exception {
        // a fresh start: RxAndroid's main-thread scheduler is bound to this test's main looper,
        // no one is logged in and the stores are this test's
        rx.android.schedulers.AndroidSchedulers.reset();
        xyz.taldelia.framework.MyApplication.appActive = true;
        for (Class<?> singleton : new Class<?>[] {SessionManager.class, xyz.renranex.manager.DataManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void logout() throws Exception {
        // each test is a device of its own: its terminal is freed for the next
        // what the test's screens posted runs first (a click's debounce is lifted by a post)
        shadowOf(Looper.getMainLooper()).idle();
        if (SessionManager.getInstance().getStaff() != null) {
            SessionManager.getInstance().logout(true, new FetchCallback<SessionEx>() {
                @Override
                public void onSuccess(SessionEx data) {
                }

                @Override
                public void onError(io.grpc.Status status, kp.util.RequestHeader header, SessionEx data) {
                }
            });
            // the screens the test left are not laid out again once the session's data has stopped
            BooleanSupplier left = () -> SessionManager.getInstance().getStaff() == null
                    && xyz.renranex.manager.DataManager.getInstance().getCorporationManager() == null;
            for (int i = 0; i < 1500 && !left.getAsBoolean(); i++) {
                Thread.sleep(10);
            }
            assertTrue(left.getAsBoolean());
        }
    }

    @After
    public void forgetSubscribers() throws Exception {
        // the next test's app subscribes afresh; this test's screens, never destroyed, stay behind
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The view as a user sees it: shown, and laid out with some of it inside the window, scrolled to as a user would. */
    public static <T extends View> T shown(T view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is off the screen", view.isShown() && view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** The next activity the app starts, waiting for it. */
    public static Intent next(Class<? extends Activity> expected) throws InterruptedException {
        return next(expected, null);
    }

    public static Intent next(Class<? extends Activity> expected, Activity from) throws InterruptedException {
        Intent[] started = {null};
        waitFor(() -> {
            if (started[0] != null) {
                return true;
            }
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i == null && from != null) {
                i = shadowOf(from).getNextStartedActivity();
            }
            while (i != null && !i.getComponent().getClassName().equals(expected.getName())) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            started[0] = i;
            return i != null;
        });
        return started[0];
    }

    public static Intent loginWithPassword() throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("admin888");
        login.findViewById(R.id.btn_login).performClick();
        return next(SelectCorporationsActivity.class);
    }

    /** Logs in with the seeded account and enters its corporation, as the team screen does. */
    public static SessionEx enter() throws InterruptedException {
        SessionEx session = (SessionEx) loginWithPassword().getSerializableExtra("SessionEx");
        SessionEx[] entered = {null};
        SessionManager.getInstance().enterCorporation(session, session.getAvailableCorporation(0),
                session.getAvailableStaff(0), new FetchCallback<SessionEx>() {
                    @Override
                    public void onSuccess(SessionEx data) {
                        entered[0] = data;
                    }

                    @Override
                    public void onError(io.grpc.Status status, kp.util.RequestHeader header, SessionEx data) {
                    }
                });
        waitFor(() -> entered[0] != null);
        return entered[0];
    }
}
