package xyz.taldelia.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import kp.accountlogic.SessionEx;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.general.TOSActicity;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** A1: the splash screen, with no saved session; A8: the environment the hidden switch saved. */
public class SplashJobTest extends StartJobs {

    @Test
    public void a1SplashCountsDownThenOpensLoginWithoutASavedSession() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(next(LoginActivity.class, splash));
    }

    @Test
    public void a8TheNextStartUsesTheEnvironmentTheSwitchSaved() throws Exception {
        // LoginWechatActivity's hidden switch saves last_env (0 DEV, 1 PRO); the splash applies it
        xyz.renranex.utils.PreferenceStore.getPreferences().edit().putInt("last_env", 0).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(xyz.renranex.manager.EnvironmentManager.Environment.DEV,
                xyz.renranex.manager.EnvironmentManager.getInstance().getEnvironment());
    }
}
