/*
 * Adds an unbound port to corporation 10, enters the app through data loading into the main
 * screen, then opens the terminal list and the third row's detail. The new port is expected as
 * that third row and to be shown as free. Deleting the device is expected to close the detail and
 * turn the stored port's state to DISABLED.
 */
package xyz.taldelia.biz.terminal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import kp.port.PORT_STATE;
import kp.port.Port;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.login.StartJobs;

/** K1 and K2: the terminals list, and a free terminal disabled from its detail. */
public class TerminalJobsTest extends StartJobs {

    @Test
    public void k1k2TerminalsListedThenAFreeOneDisabled() throws Exception {
        backend.state().savePort(10, Port.newBuilder().setInnerId(3).setState(PORT_STATE.UNBIND).setExpireTime(4102444800000L).build());
        enter();
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        // MainActivity is built from the Intent that next returns for it, after
        // DataLoadingActivity has run.
        Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        TerminalActicity list = Robolectric.buildActivity(TerminalActicity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The list loads asynchronously, and index 2 is clicked next, so three rows are awaited.
        waitFor(() -> rows.getChildCount() == 3);

        shown(rows.getChildAt(2)).performClick();
        Activity port = Robolectric.buildActivity(PortActivity.class, next(PortActivity.class, list)).setup().get();
        assertEquals(port.getString(R.string.free), shown((TextView) port.findViewById(R.id.tv_port_hint)).getText().toString());
        port.findViewById(R.id.tv_del_device).performClick();
        waitFor(port::isFinishing);
        // ports.get(2) is the third stored port, which is the one saved at the start when the
        // corporation held two before.
        assertEquals(PORT_STATE.DISABLED, backend.state().corp().ports.get(2).getState());
        assertEquals(9023, shadowOf(port).getResultCode());
    }
}
