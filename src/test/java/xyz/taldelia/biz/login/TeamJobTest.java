/*
 * Walks from password login through the team list and the terms screen. With a free seat,
 * accepting the terms enters the corporation; with every seat expired, a toast refuses it and no
 * staff is set.
 */
package xyz.taldelia.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import kp.port.PORT_STATE;
import kp.port.Port;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.general.TOSActicity;
import xyz.taldelia.biz.login.selectcorporations.SelectCorporationsActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** A6: picking the team and accepting the terms. */
public class TeamJobTest extends StartJobs {

    @Test
    public void a6PickingTheTeamAndAcceptingTheTermsEntersIt() throws Exception {
        Intent select = loginWithPassword();
        // The team screen is built from the intent that carries the session; clicking row 0 picks
        // the first corporation and opens the terms.
        Activity teams = Robolectric.buildActivity(SelectCorporationsActivity.class, select).setup().get();
        ListView list = teams.findViewById(R.id.lv_corporations);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent tos = next(TOSActicity.class);

        Activity terms = Robolectric.buildActivity(TOSActicity.class, tos).setup().get();
        ((SimpleActionBar) terms.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        assertNotNull(next(DataLoadingActivity.class, terms));
        // Entering succeeded when SessionManager holds the seeded staff, named "Admin".
        assertEquals("Admin", SessionManager.getInstance().getStaff().getName());
    }

    @Test
    public void a6WithNoSeatLeftTheTeamIsRefused() throws Exception {
        // the seed's seat has run out and this test's own seat runs out too
        backend.state().savePort(10, Port.newBuilder().setInnerId(2).setState(PORT_STATE.UNBIND).setExpireTime(1).build());
        try {
            Activity teams = Robolectric.buildActivity(SelectCorporationsActivity.class, loginWithPassword()).setup().get();
            ListView list = teams.findViewById(R.id.lv_corporations);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Activity terms = Robolectric.buildActivity(TOSActicity.class, next(TOSActicity.class)).setup().get();
            ((SimpleActionBar) terms.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
            // The refusal is a toast with the insufficient-seat message, and no staff must be set.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(terms.getString(R.string.login_fail_port_insufficient)));
            assertNull(SessionManager.getInstance().getStaff());
        } finally {
            // The seat is restored to the expiry StartJobs.startBackend gives it, even if an
            // assertion failed, so later tests can still enter.
            backend.state().savePort(10, Port.newBuilder().setInnerId(2).setState(PORT_STATE.UNBIND).setExpireTime(4102444800000L).build());
        }
    }
}
