/*
 * Declares both sides of the employee center screen: a presenter that loads data, logs out and
 * supplies the corporation, and a view that displays staff and logout results.
 */
package xyz.taldelia.biz.employeeInfo;

import kp.corporation.Corporation;
import kp.corporation.Staff;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface EmployeeCenterContract {

  interface EmployeeCenterPresenter extends OnActionListener {

    void logout(boolean isResetDevice);

    Corporation getCorporation();


  }

  interface EmployeeCenterView extends ValueListener<EmployeeCenterPresenter> {

    void showStaff(Staff staff);

    void showLogoutResult(boolean result);


  }
}
