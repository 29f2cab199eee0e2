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

/** A2, A3 and A7: logging in with a password or an SMS code, and the first sync. */
public class StartJobsTest extends StartJobs {

    @Test
    public void a2PasswordLoginOpensTheTeamChoiceWithTheSession() throws Exception {
        Intent select = loginWithPassword();
        SessionEx session = (SessionEx) select.getSerializableExtra("SessionEx");
        assertEquals("Demo Shop", session.getAvailableCorporation(0).getCorpName());
    }
    @Test
    public void a3SmsCodeLoginUsesTheCodeTheBackendSent() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        login.findViewById(R.id.tv_switch_mode).performClick();
        login.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> backend.state().lastCode("13800138000") != null);
        ((EditText) login.findViewById(R.id.et_password)).setText(backend.state().lastCode("13800138000"));
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(next(SelectCorporationsActivity.class));
    }
    @Test
    public void a7FirstSyncThenMain() throws Exception {
        Intent select = loginWithPassword();
        SessionEx session = (SessionEx) select.getSerializableExtra("SessionEx");
        boolean[] entered = {false};
        SessionManager.getInstance().enterCorporation(session, session.getAvailableCorporation(0),
                session.getAvailableStaff(0), new FetchCallback<SessionEx>() {
                    @Override
                    public void onSuccess(SessionEx data) {
                        entered[0] = true;
                    }

                    @Override
                    public void onError(io.grpc.Status status, kp.util.RequestHeader header, SessionEx data) {
                    }
                });
        waitFor(() -> entered[0]);
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        assertNotNull(next(MainActivity.class));
    }
}
