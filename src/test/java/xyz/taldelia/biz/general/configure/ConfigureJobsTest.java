/*
 * Turns multi-store on, adds a store, gives it a staff member, then disables that store from the
 * list. When it is disabled, its staff must end up in the main store, department 20.
 */
package xyz.taldelia.biz.general.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import kp.corporation.Department;
import kp.corporation.Staff;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** L1 to L4: the settings of General's configuration screens. */
public class ConfigureJobsTest extends SalesJobs {

    /**
     * Scans the backend's departments for the first with this exact name. It returns null when
     * none has it, so a call chained on the result would throw.
     */
    private static Department departmentNamed(String name) {
        for (Department d : backend.state().corp().departments) {
            if (d.getName().equals(name)) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void l4MultiStoreOnThenAStoreAddedAndDisabledIntoTheMainStore() throws Exception {
        openMain();
        ActivityController<MultiStoreConfigureActivity> controller = Robolectric.buildActivity(MultiStoreConfigureActivity.class,
                new Intent().putExtra("department_flag", 0L)).setup();
        MultiStoreConfigureActivity stores = controller.get();
        stores.findViewById(R.id.switch_delegate).performClick();
        // Bit 2 of the department flag records multi-store as on.
        waitFor(() -> (backend.state().corp().corporation.getSetting().getDepartmentFlag() & 2) != 0);

        ((SimpleActionBar) stores.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        Activity add = Robolectric.buildActivity(AddDepartmentActivity.class, next(AddDepartmentActivity.class, stores)).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText("East Store");
        ((SimpleActionBar) add.findViewById(R.id.simple_text_actionBar)).rightContainer.performClick();
        waitFor(add::isFinishing);
        // The new store is saved with type 1.
        assertEquals(1, departmentNamed("East Store").getType());
        // Stock department 21 is set directly in the backend. Only the department id is checked
        // after the disable.
        Staff li = backend.state().saveStaff(Staff.newBuilder().setCorporationId(10).setName("Li Si")
                .setDepartmentId(departmentNamed("East Store").getDepartmentId()).setStockDepartmentId(21).build());

        // Pausing and resuming the screen makes the list reload and show the new store.
        controller.pause().resume();
        RecyclerView rows = stores.findViewById(R.id.recycler_view);
        // Two rows: the main store and East Store at position 1.
        waitFor(() -> rows.getChildCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(1).findViewById(R.id.tv_disable).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // Bit 0x20000 of the store's status marks it disabled.
        waitFor(() -> (departmentNamed("East Store").getStatus() & 0x20000L) != 0);
        // Li Si's department changes from East Store to 20.
        assertEquals(20, backend.state().staff(li.getStaffId()).getDepartmentId());
        // The row's button then reads "enabled", so it now offers to enable the store again.
        waitFor(() -> shown((TextView) rows.getChildAt(1).findViewById(R.id.tv_disable)).getText().toString()
                .equals(stores.getString(R.string.enabled)));
    }
}
