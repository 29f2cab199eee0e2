/*
 * Backs the add-staff screen. Lookups about staff, authorities, departments and corporation
 * settings are answered from the shared corporation manager, while registrations and edits are
 * sent to it. Saves are asynchronous: their outcome comes back through FetchCallback, and each
 * success or error callback ends with either showSaveSuccess or showSaveError on the view.
 */
package xyz.taldelia.biz.staff.add;

import android.text.TextUtils;

import io.grpc.Status;

import kp.account.Account;
import kp.accountlogic.RegisterUserRes;
import kp.corporation.Authority;
import kp.corporation.Department;
import kp.corporation.Staff;
import kp.util.ACCOUNT_CHECKTYPE;
import kp.util.RequestHeader;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.FetchCallback;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class AddStaffPresenter implements AddStaffContract.Presenter {
  private final AddStaffContract.View2 view;
  /**
   * Cached in the constructor and used by getStaff, the two setting checks and the department
   * lookups. The other methods fetch the manager from DataManager on every call.
   */
  private CorporationManager staffManager;

  public AddStaffPresenter(AddStaffContract.View2 view) {
    this.view = view;
    // The view gets the presenter before staffManager is set. So inside setPresenter the view
    // must not call methods that use it, such as getStaff, isTransferEnabled or getDepartmentName.
    this.view.setPresenter(this);
    this.staffManager = DataManager.getInstance().getCorporationManager();

  }

  @Override
  public void onConfirm() {

  }

  @Override
  public void onCancel() {

  }

  @Override
  public Staff getStaff(long staffId) {
    // Reads through the cached manager, so it only works once the constructor has finished.
    return staffManager.getStaffById(staffId);
  }

  @Override
  public Authority getAuthority(long staffId) {
    return DataManager.getInstance().getCorporationManager().getAuthorityById(staffId);
  }

  @Override
  public void registerStaff(Staff staff, Authority authority, Account account, ACCOUNT_CHECKTYPE check) {

    // The response body is ignored, and any success only tells the view. On error, the system
    // message is shown first and then the view is told the save failed.
    DataManager.getInstance().getCorporationManager().registerUser(staff, authority, account, check, new FetchCallback<RegisterUserRes>() {
      @Override
      public void onSuccess(RegisterUserRes data) {
        view.showSaveSuccess();
      }

      @Override
      public void onError(Status status, RequestHeader errorHead, RegisterUserRes data) {
        ErrorMessageHandler.showSystemError(status, errorHead);
        view.showSaveError();
      }
    });
  }

  @Override
  public void saveStaff(final Staff staff, final Authority authority) {
    // The authority is sent only after the staff save succeeds. If the staff save fails, the
    // authority request never runs. If the authority save fails, an error is reported even though
    // the staff call already succeeded.
    DataManager.getInstance().getCorporationManager().setStaff2(staff, new FetchCallback<Staff>() {
      @Override
      public void onSuccess(Staff data) {

        // 员工保存成功后再保存权限
        DataManager.getInstance().getCorporationManager().setAuthority2(authority, new FetchCallback<Authority>() {
          @Override
          public void onSuccess(Authority data) {

            view.showSaveSuccess();
          }

          @Override
          public void onError(Status status, RequestHeader errorHead, Authority data) {
            ErrorMessageHandler.showSystemError(status, errorHead);
            view.showSaveError();
          }
        });
      }

      @Override
      public void onError(Status status, RequestHeader errorHead, Staff data) {
        ErrorMessageHandler.showSystemError(status, errorHead);
        view.showSaveError();
      }
    });
  }

  @Override
  public boolean[] checkContactTaken(String phone, String email) {
    Staff staff;
    CorporationManager staffManager = DataManager.getInstance().getCorporationManager();
    boolean isPhoneTaken = false;
    boolean isEmailTaken = false;
    // Goes through the staff in the manager's order and stops at the first one whose phone or
    // email matches, so both flags reflect only the staff up to that match. An empty or null
    // argument is never counted as taken. Example: if staff 0 has the given phone, the result is
    // {true, false} and no one else is checked.
    for (int i = 0, count = staffManager.getStaffCount(); i < count; i++) {
      staff = staffManager.getStaffAt(i);
      if (!TextUtils.isEmpty(phone) && staff.getPhone().equals(phone)) {
        isPhoneTaken = true;
      }
      if (!TextUtils.isEmpty(email) && staff.getEmail().equals(email)) {
        isEmailTaken = true;
      }
      if (isPhoneTaken || isEmailTaken) {
        break;
      }
    }
    return new boolean[]{isPhoneTaken, isEmailTaken};
  }

  @Override
  public boolean isPermissionFree(long authorityFlag) {
    // Because & binds tighter than |, this is (0x180 | (0x200 & flag)) & flag, which equals flag &
    // 0x380. Example: flag 0x100 gives 0x100, so false; flag 0x400 gives 0, so true.
    return ((0x180L | 0x200L & authorityFlag) & authorityFlag) == 0L;
  }

  @Override
  public boolean isTransferEnabled() {

    // Tests bit 2 of the corporation's department flag. For example, a flag of 3 turns on both
    // this check and the span-store check.
    return (staffManager.getCorporation().getSetting()
        .getDepartmentFlag() & 2L) != 0L;
  }

  @Override
  public boolean isSpanStoreEnabled() {

    // Tests bit 1 of the same flag. A flag of 2 gives false here but true for isTransferEnabled.
    return (staffManager.getCorporation().getSetting()
        .getDepartmentFlag() & 1L) != 0L;
  }

  @Override
  public String getDepartmentName(long departmentId) {
    Department department = staffManager.getDepartmentById(departmentId);
    // An unknown id gives an empty name rather than null, so callers can show the result directly.
    return department == null ? "" : department.getName();
  }

  @Override
  public long getFirstDepartmentId() {
    // Returns the first active type-1 department, in the manager's order, whose status has bit
    // 0x10000 set. 0 means no department qualifies.
    for (Department s : staffManager.getActiveDepartmentsByType(1)) {
      if ((s.getStatus() & 0x10000L) != 0L) {
        return s.getDepartmentId();
      }
    }
    return 0L;
  }

  @Override
  public long getRootDepartmentId() {
    // Same search as getFirstDepartmentId, but over active type-0 departments; it also falls back
    // to 0.
    for (Department s : staffManager.getActiveDepartmentsByType(0)) {
      if ((s.getStatus() & 0x10000L) != 0L) {
        return s.getDepartmentId();
      }
    }
    return 0L;
  }
}
