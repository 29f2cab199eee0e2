/*
 * Declares two nested interfaces for staff management: Presenter, whose methods show the staff
 * list and verification dialog and report status, admin and deletion outcomes, and View2, whose
 * methods request those operations.
 */
package xyz.taldelia.biz.staff.staffmanager;

import java.util.List;

import kp.corporation.Staff;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface StaffManagerContract {

  interface Presenter extends ValueListener<View2> {

    void showStaffs(List<Staff> staffs);

    void showVerificationDialog(Staff staff);

    void onStaffStatusChanged(boolean disabled);

    void onAdminChanged();

    void onStaffDeleted();
  }

  interface View2 extends OnActionListener {


    void changeAdmin(boolean byPhone, String code, Staff newAdmin, Staff oldAdmin);

    void requestVerificationCode(Staff staff);

    void loadAdminCandidates();

    void deleteStaff(Staff oldStaff, Staff newStaff);

    /**
     * disabled gives the staff member's state after the change.
     */
    void setStaffDisabled(Staff staff, boolean disabled);

    /**
     * Takes only the id of the staff member being removed, whereas deleteStaff takes both Staff
     * objects.
     */
    void loadSuccessorCandidates(long deletedStaffId);
  }
}
