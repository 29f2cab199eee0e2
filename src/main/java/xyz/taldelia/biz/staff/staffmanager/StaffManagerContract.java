package xyz.taldelia.biz.staff.staffmanager;

import java.util.List;

import kp.corporation.Staff;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * View2 extends OnActionListener, so a view implementation also handles onAction callbacks.
 */
public interface StaffManagerContract {

  interface Presenter extends ValueListener<View2> {

    void loadStaffs(List<Staff> staffs);

    void deleteStaff(Staff staff);

    void toggleDisabled(boolean isDisabledStaff);

    void loadMore();

    void refresh();
  }

  interface View2 extends OnActionListener {


    void showResult(boolean success, String errorMsg, Staff oldStaff, Staff newStaff);

    void showStaff(Staff staff);

    void hideProgress();

    void showStaffChange(Staff oldStaff, Staff newStaff);

    /**
     * enabled gives the staff member's state after the change.
     */
    void showStaffStatus(Staff staff, boolean enabled);

    void onStaffDeleted(long id);
  }
}
