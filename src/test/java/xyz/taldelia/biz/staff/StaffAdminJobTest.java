/*
 * Drives the administrator handover end to end against the test backend. A boss is seeded, and the
 * staff list's change-administrator button opens a second staff list in which that boss is picked.
 * The SMS code the backend keeps for the CHANGE_CHIEF service is read back from its state and
 * typed into the code dialog. The steps have to run in this order: each later screen is built from
 * the Intent that next returns for the previous click, and the code can only be read once the
 * backend has stored it. The test ends by checking the stored titles of both staffs.
 */
package xyz.taldelia.biz.staff;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import kp.corporation.Staff;
import kp.util.SMS_SERVICETYPE;
import kp.util.STAFF_ROLE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.staff.staffmanager.StaffManagerActivity;

/** I6 (a backend of its own: the administrator changes). */
public class StaffAdminJobTest extends StartJobs {

    @Test
    public void i6HandTheAdministratorRoleToAVerifiedBossWithTheSmsCode() throws Exception {
        Staff qian = backend.state().saveStaff(Staff.newBuilder().setCorporationId(10).setName("Qian Qi").setPhone("13600136000")
                .setStatus(0x20000L).setTitle(STAFF_ROLE.BOSS).setDepartmentId(20).setStockDepartmentId(21).build());
        SalesJobs.openMain();
        StaffManagerActivity list = Robolectric.buildActivity(StaffManagerActivity.class).setup().get();
        RecyclerView all = list.findViewById(R.id.staff_recycler_view);
        // The list fills asynchronously, so three rows are awaited first; on a shorter list
        // getChildAt(2) would be null.
        waitFor(() -> all.getChildCount() == 3);
        all.getChildAt(2).findViewById(R.id.tv_change_administor).performClick();
        // The picking list is built from the Intent that next returns for the click, so it starts
        // with what the button put into that Intent.
        Activity change = Robolectric.buildActivity(StaffManagerActivity.class, next(StaffManagerActivity.class, list)).setup().get();
        RecyclerView rows = change.findViewById(R.id.staff_recycler_view);
        waitFor(() -> StaffJobsTest.rowOf(rows, "Qian Qi") != null);
        StaffJobsTest.rowOf(rows, "Qian Qi").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // The code is taken from the backend state. Waiting until one is stored keeps setText
        // below from being given null before sendCode has run.
        waitFor(() -> backend.state().lastCode("13800138000", SMS_SERVICETYPE.CHANGE_CHIEF) != null);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.et_verification_code) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_verification_code))
                .setText(backend.state().lastCode("13800138000", SMS_SERVICETYPE.CHANGE_CHIEF));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> backend.state().staff(qian.getStaffId()).getTitle() == STAFF_ROLE.ADMINISTOR);
        // Staff 40 is expected to end as BOSS while Qian Qi becomes ADMINISTOR, so the
        // administrator title moves from one staff to the other rather than being copied.
        assertEquals(STAFF_ROLE.BOSS, backend.state().staff(40).getTitle());
        next(xyz.taldelia.biz.login.LoginActivity.class);
    }
}
