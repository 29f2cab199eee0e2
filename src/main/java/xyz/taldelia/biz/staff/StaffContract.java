/*
 * Declares the pairing for the staff list screen: the view exposes a loading indicator and
 * receives its presenter, which supplies the staff list.
 */
package xyz.taldelia.biz.staff;

import java.util.List;

import kp.corporation.Staff;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * 员工契约
 */

public interface StaffContract {

    interface View2 extends ValueListener<Presenter> {

        void showLoading(boolean ifShow);

    }

    interface Presenter extends OnActionListener {
        List<Staff> getStaffList();
    }
}
