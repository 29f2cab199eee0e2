/*
 * Runs the happy start paths: password login, SMS-code login, entering a corporation and syncing
 * into MainActivity. The sync test also switches the three tabs and checks that a customer added
 * on the backend appears after a refresh.
 */
package xyz.taldelia.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import kp.accountlogic.SessionEx;
import kp.corporation.Customer;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.home.MoreListFragment;
import xyz.taldelia.biz.hotspot.HotspotFragment2;
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity;
import xyz.taldelia.biz.rank.RankFragment2;

/** A2, A3 and A7: logging in with a password or an SMS code, the first sync and the next. */
public class StartJobsTest extends StartJobs {

    @Test
    public void a2PasswordLoginOpensTheTeamChoiceWithTheSession() throws Exception {
        // The team choice intent carries the session as a serializable "SessionEx" extra whose
        // first corporation is the seeded one.
        Intent select = loginWithPassword();
        SessionEx session = (SessionEx) select.getSerializableExtra("SessionEx");
        assertEquals("Demo Shop", session.getAvailableCorporation(0).getCorpName());
    }
    @Test
    public void a3SmsCodeLoginUsesTheCodeTheBackendSent() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        // Switching to code mode makes the password field take the code; the code is read from the
        // backend once it has recorded one for the number.
        login.findViewById(R.id.tv_switch_mode).performClick();
        login.findViewById(R.id.tv_send_code).performClick();
        waitFor(() -> backend.state().lastCode("13800138000") != null);
        ((EditText) login.findViewById(R.id.et_password)).setText(backend.state().lastCode("13800138000"));
        login.findViewById(R.id.btn_login).performClick();
        // Only the application's started activities are searched here, since no source activity is
        // given to next.
        assertNotNull(next(SelectCorporationsActivity.class));
    }
    @Test
    public void a7FirstSyncThenMainWithItsThreeTabs() throws Exception {
        enter();
        // Building DataLoadingActivity runs the first sync, whose end starts MainActivity; that
        // intent then builds the main screen.
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        // tabs and shown are parallel arrays: clicking tabs[i] must leave shown[i] visible.
        int[] tabs = {R.id.rank_radio_button, R.id.more_radio_button, R.id.sales_radio_button};
        Class<?>[] shown = {RankFragment2.class, MoreListFragment.class, HotspotFragment2.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment visible = null;
            // If several fragments report visible, the last in the manager's list is kept; with
            // none, visible stays null and getClass throws.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    visible = f;
                }
            }
            assertEquals(shown[i], visible.getClass());
            assertTrue(visible.getView().isShown());
        }

        // a customer added on the server arrives on the next sync, which the app asks every minute
        Customer added = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName("Zhang San").build());
        DataManager.getInstance().refresh();
        // The new customer's id comes from the saved record, and the corporation manager is polled
        // until the refresh has delivered it.
        waitFor(() -> DataManager.getInstance().getCorporationManager().getCustomerById(added.getCustomerId()) != null);
        assertEquals("Zhang San", DataManager.getInstance().getCorporationManager().getCustomerById(added.getCustomerId()).getName());
    }
}
