/*
 * Covers the saved-session list on LoginActivity and the logout entry of GeneralActivity. Each
 * test first enters a session through StartJobs.enter, then leaves it either through
 * SessionManager directly or through the settings screen.
 */
package xyz.taldelia.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.widget.ListView;
import kp.accountlogic.SessionEx;
import org.junit.Test;
import org.robolectric.Robolectric;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.general.GeneralActivity;
import xyz.taldelia.framework.MyApplication;

/** A5 and A9: the saved account on the login screen, re-entered and removed; logging out. */
public class SavedAccountsJobTest extends StartJobs {

    @Test
    public void a5SavedAccountReentersFromTheLoginScreenAndCanBeRemoved() throws Exception {
        enter();
        // Logs out with false, unlike the true StartJobs.logout passes; afterwards the login
        // screen still lists exactly one saved session, and both callbacks are ignored because the
        // test polls for the staff instead.
        SessionManager.getInstance().logout(false, new FetchCallback<SessionEx>() {
            @Override
            public void onSuccess(SessionEx data) {
            }

            @Override
            public void onError(io.grpc.Status status, kp.util.RequestHeader header, SessionEx data) {
            }
        });
        waitFor(() -> SessionManager.getInstance().getStaff() == null);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ListView saved = login.findViewById(R.id.lv_sessions);
        assertEquals(1, saved.getAdapter().getCount());
        // Clicking row 0 with a freshly built view, position 0 and id 0 must start
        // DataLoadingActivity from this login screen.
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        assertNotNull(next(DataLoadingActivity.class, login));

        // The delete icon is on a newly built row view, yet clicking it empties the adapter and
        // leaves the login form visible.
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.iv_del).performClick();
        assertEquals(0, saved.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.ll_login_form).getVisibility());
    }

    @Test
    public void a9LogoutFromTheSettingsGoesBackToLogin() throws Exception {
        enter();
        Activity general = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        general.findViewById(R.id.tv_logout).performClick();
        // Logout must lead from GeneralActivity to LoginActivity while the app stays active and no
        // staff remains.
        assertNotNull(next(LoginActivity.class, general));
        assertTrue(MyApplication.appActive);
        assertEquals(null, SessionManager.getInstance().getStaff());
    }
}
