/*
 * Checks how SplashActivity routes at start: without a saved session to LoginWechatActivity after
 * an advert, with one straight to DataLoadingActivity. The last test taps the hidden switch on the
 * WeChat login screen and checks that the chosen environment is saved and restored by the next
 * splash.
 */
package xyz.taldelia.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import kp.common.Advertise;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.renranex.manager.EnvironmentManager;
import xyz.renranex.utils.PreferenceStore;
import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;

/** A1: the splash screen, with no saved session; A8: the hidden environment switch. */
public class SplashJobTest extends StartJobs {

    @Test
    public void a1SplashShowsTheAdvertThenOpensTheWechatLoginWithoutASavedSession() throws Exception {
        // The advert list is mutated under the backend state's monitor before the splash asks for
        // it.
        synchronized (backend.state()) {
            backend.state().advertises.add(Advertise.newBuilder().setAppReleaseId(7).build());
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> splash.findViewById(R.id.iv_advert).getVisibility() == View.VISIBLE);
        // The WeChat login intent is looked for on the application and then on the splash activity
        // itself.
        Intent login = next(LoginWechatActivity.class, splash);
        Activity wechat = Robolectric.buildActivity(LoginWechatActivity.class, login).setup().get();
        assertEquals(false, wechat.isFinishing());
    }

    @Test
    public void a1SplashLogsInWithTheLastSavedSession() throws Exception {
        // enter, the @After logout and the @Before reset are called by hand to simulate closing
        // and relaunching the app mid-test.
        enter();
        logout(); // the managers stop and the session stays saved, as when the app is closed
        noSessionYet(); // the app starts again
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(next(DataLoadingActivity.class, splash));
    }

    @Test
    public void a8FiveQuickTapsSwitchTheEnvironmentAndTheNextStartKeepsIt() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity wechat = Robolectric.buildActivity(LoginWechatActivity.class,
                next(LoginWechatActivity.class, splash)).setup().get();
        assertEquals(EnvironmentManager.Environment.PRO, EnvironmentManager.getInstance().getEnvironment());
        // Five clicks in a row on the secret switch take the environment from PRO to DEV.
        for (int i = 0; i < 5; i++) {
            wechat.findViewById(R.id.secret_switch).performClick();
        }
        assertEquals(EnvironmentManager.Environment.DEV, EnvironmentManager.getInstance().getEnvironment());
        // The switch is persisted as int 0 under "last_env"; -1 would mean nothing was saved.
        assertEquals(0, PreferenceStore.getPreferences().getInt("last_env", -1));

        // Setting PRO only in memory, then building a new splash, shows the saved value wins: the
        // environment reads DEV again.
        EnvironmentManager.getInstance().setEnvironment(EnvironmentManager.Environment.PRO);
        assertNotNull(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(EnvironmentManager.Environment.DEV, EnvironmentManager.getInstance().getEnvironment());
    }
}
