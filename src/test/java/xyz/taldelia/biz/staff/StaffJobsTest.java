/*
 * Runs the staff screens against the test backend reached through SalesJobs, checking results in
 * the backend's stored state rather than only on screen. Each test seeds what it needs through
 * backend.state(), calls openMain, then builds the activity under test with Robolectric. Screens
 * opened by a click are built from the Intent that next returns, and results of child screens are
 * handed back by hand. Two lookups serve the tests, both giving null when nothing matches:
 * staffNamed searches the stored staffs and rowOf the rows the RecyclerView has laid out.
 * swipeMenu builds on rowOf to open a row's swipe menu and press one of its buttons.
 */
package xyz.taldelia.biz.staff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import kp.corporation.Authority;
import kp.corporation.Staff;
import kp.util.STAFF_ROLE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.general.configure.ConfigureDetailActivity;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.staff.add.AddStaffActivity;
import xyz.taldelia.biz.staff.authority.StaffAuthorityActivity;
import xyz.taldelia.biz.staff.staffmanager.StaffManagerActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** I1 to I6: the staff list and what the administrator does from it. */
public class StaffJobsTest extends SalesJobs {

    /**
     * Linear scan of the stored staffs in which the first staff with exactly this name wins, so a
     * test that looks a staff up needs a name no other staff of the corporation carries.
     */
    private static Staff staffNamed(String name) {
        for (Staff s : backend.state().corp().staffs) {
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void i1StaffListShowsTheSyncedStaffByStore() throws Exception {
        openMain();
        StaffManagerActivity list = Robolectric.buildActivity(StaffManagerActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.staff_recycler_view);
        // Waiting for any child rather than a fixed count keeps this check independent of how many
        // staffs the backend seeds.
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Admin", shown((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void i2AddStaffRegistersEmployeesByPhoneOrByEMail() throws Exception {
        openMain();
        // Each entry is name, phone, e-mail. The first gives only a phone and the second only an
        // e-mail, so both branches of registerUser's choice are taken: the e-mail is used when the
        // phone is empty. A field typed as "" must come back as "" from the stored staff.
        String[][] typed = {{"Li Si", "13900139000", ""}, {"Qian Qi", "", "qian@demo.example"}};
        for (String[] staff : typed) {
            Activity add = Robolectric.buildActivity(AddStaffActivity.class,
                    new Intent().putExtra("addStaff", true)).setup().get();
            ((EditText) add.findViewById(R.id.et_name)).setText(staff[0]);
            ((EditText) add.findViewById(R.id.et_mobilephone)).setText(staff[1]);
            ((EditText) add.findViewById(R.id.et_email)).setText(staff[2]);
            ((SimpleActionBar) add.findViewById(R.id.simple_text_actionBar)).rightContainer.performClick();
            // Waits for the backend to hold the new staff and for the add screen to close, so the
            // assertions read the record stored by the save round trip.
            waitFor(() -> staffNamed(staff[0]) != null && add.isFinishing());
            Staff added = staffNamed(staff[0]);
            assertEquals(staff[1], added.getPhone());
            assertEquals(staff[2], added.getEmail());
            assertEquals(STAFF_ROLE.EMPLOYEE, added.getTitle());
            // Neither department is typed; the new staff is expected to get the names Main Store
            // and Warehouse on its own.
            assertEquals("Main Store", added.getDepartmentName());
            assertEquals("Warehouse", added.getStockDepartmentName());
        }
    }

    @Test
    public void i3EditStaffRoleAndPermissions() throws Exception {
        // authority1 starts at 160 (bits 128 and 32). The switch flipped below is expected to add
        // 256, giving 160 | 256 = 416.
        Authority authority = backend.state().saveAuthority(10, Authority.newBuilder().setAuthority1(160).setAuthority2(1).setAuthority3(4).build());
        Staff wang = backend.state().saveStaff(Staff.newBuilder().setCorporationId(10).setName("Wang Wu").setPhone("13700137000")
                .setTitle(STAFF_ROLE.EMPLOYEE).setAuthorityId(authority.getAuthorityId()).setDepartmentId(20).setStockDepartmentId(21).build());
        openMain();
        Activity edit = Robolectric.buildActivity(AddStaffActivity.class,
                new Intent().putExtra("addStaff", false).putExtra("staff_id", wang.getStaffId())).setup().get();

        // ll_role opens ConfigureDetailActivity. Choosing rl_item2 there must make the staff end
        // as MANAGER in the assertion below.
        edit.findViewById(R.id.ll_role).performClick();
        Activity role = Robolectric.buildActivity(ConfigureDetailActivity.class, next(ConfigureDetailActivity.class, edit)).setup().get();
        role.findViewById(R.id.rl_item2).performClick();
        ((SimpleActionBar) role.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        // Activities built one by one in Robolectric are not linked to each other, so the role
        // screen's result is passed to edit by hand. receiveResult calls edit's onActivityResult
        // for the Intent the role screen was started with.
        shadowOf(edit).receiveResult(role.getIntent(), shadowOf(role).getResultCode(), shadowOf(role).getResultIntent());

        // Runs the main-thread work that was posted while the role result was handled, before the
        // next click.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.ll_stock).performClick();
        Activity rights = Robolectric.buildActivity(StaffAuthorityActivity.class, next(StaffAuthorityActivity.class, edit)).setup().get();
        RecyclerView rows = ((StaffAuthorityActivity) rights).getBinding().recyclerView;
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.switch_enable).performClick();
        // The permissions screen is left with back, and its result is then handed to edit the same
        // way as the role's.
        rights.onBackPressed();
        shadowOf(edit).receiveResult(rights.getIntent(), shadowOf(rights).getResultCode(), shadowOf(rights).getResultIntent());

        ((SimpleActionBar) edit.findViewById(R.id.simple_text_actionBar)).rightContainer.performClick();
        waitFor(edit::isFinishing);
        assertEquals(STAFF_ROLE.MANAGER, backend.state().staff(wang.getStaffId()).getTitle());
        // The authority is found among all stored authorities by its id. 416 means the earlier
        // bits 128 and 32 stay set and the first switch added 256.
        assertEquals(160 | 256, backend.state().corp().authorities.stream().filter(a -> a.getAuthorityId() == authority.getAuthorityId()).findFirst().get().getAuthority1());
    }

    /**
     * Only children the RecyclerView has laid out are searched, so a row scrolled out of view
     * gives null just like a missing one. Children without a tv_name view are skipped.
     */
    static android.view.View rowOf(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && tv.getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks a row's swipe menu item: 0 disables or enables, 1 deletes. */
    private static void swipeMenu(RecyclerView rows, String name, int item) throws InterruptedException {
        // The list fills asynchronously, so the row is awaited before its adapter position is
        // asked for.
        waitFor(() -> rowOf(rows, name) != null);
        ((com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView) rows).smoothOpenRightMenu(rows.getChildAdapterPosition(rowOf(rows, name)));
        // Advances the paused main looper by two seconds of simulated time so the smooth opening
        // of the menu runs its course.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        rowOf(rows, name).computeScroll(); // the frame that ends the swipe
        ((ViewGroup) rowOf(rows, name).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(item).performClick();
    }

    @Test
    public void i4DisableThenEnableAStaffFromTheSwipeMenu() throws Exception {
        Staff zhao = backend.state().saveStaff(Staff.newBuilder().setCorporationId(10).setName("Zhao Liu")
                .setTitle(STAFF_ROLE.EMPLOYEE).setDepartmentId(20).setStockDepartmentId(21).build());
        openMain();
        StaffManagerActivity list = Robolectric.buildActivity(StaffManagerActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.staff_recycler_view);
        swipeMenu(rows, "Zhao Liu", 0);
        // Disabling asks for confirmation, so the dialog's OK is pressed. Enabling further down is
        // done without confirming a dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // 0x10000 is the status bit disableUser ORs in. The row's role text is awaited as well,
        // since the list refreshes only after the backend call.
        waitFor(() -> (backend.state().staff(zhao.getStaffId()).getStatus() & 0x10000L) != 0);
        waitFor(() -> ((TextView) rowOf(rows, "Zhao Liu").findViewById(R.id.tv_staff_role)).getText().toString()
                .contains(list.getString(R.string.disabled)));
        // The second press of item 0 is expected to turn the staff back on and clear the same bit.
        swipeMenu(rows, "Zhao Liu", 0);
        waitFor(() -> (backend.state().staff(zhao.getStaffId()).getStatus() & 0x10000L) == 0);
    }

    @Test
    public void i5DeleteAStaffHandingTheirDataToTheAdministrator() throws Exception {
        Staff zhao = backend.state().saveStaff(Staff.newBuilder().setCorporationId(10).setName("Zhou Jiu")
                .setTitle(STAFF_ROLE.EMPLOYEE).setDepartmentId(20).setStockDepartmentId(21).build());
        // A customer created by the staff about to be deleted, so that the handover of its data
        // can be checked.
        backend.state().saveCustomer(kp.corporation.Customer.newBuilder().setCorporationId(10).setName("Sun Ba").setCreatorId(zhao.getStaffId()).build());
        openMain();
        StaffManagerActivity list = Robolectric.buildActivity(StaffManagerActivity.class).setup().get();
        swipeMenu(list.findViewById(R.id.staff_recycler_view), "Zhou Jiu", 1);
        // Deleting opens a second staff list built from the Intent next returns, in which the
        // staff who takes over the data is picked.
        Activity pick = Robolectric.buildActivity(StaffManagerActivity.class, next(StaffManagerActivity.class, list)).setup().get();
        RecyclerView rows = pick.findViewById(R.id.staff_recycler_view);
        waitFor(() -> rowOf(rows, "Admin") != null);
        rowOf(rows, "Admin").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        waitFor(pick::isFinishing);
        // Bit 2 is the deleted flag that kickUser ORs into the status. Masking with 2 checks that
        // bit alone, leaving the staff's other status bits aside.
        assertEquals(2L, backend.state().staff(zhao.getStaffId()).getStatus() & 2L);
        // Index 1 holds the customer saved above provided the corporation started with one other
        // customer. Staff 40 is the row named Admin, which kickUser made the new creator.
        assertEquals(40, backend.state().corp().customers.get(1).getCreatorId());
    }
}
