package xyz.taldelia.biz.staff.add;

import kp.account.Account;
import kp.corporation.Authority;
import kp.corporation.Staff;
import kp.util.ACCOUNT_CHECKTYPE;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * Links the add-staff screen and its presenter. The view receives its presenter through
 * setPresenter.
 */
public interface AddStaffContract {
  interface View2 extends ValueListener<Presenter> {

    /**
     * Follows a successful registration, or a staff save whose authority save also succeeded.
     */
    void showSaveSuccess();

    void showSaveError();
  }

  interface Presenter extends OnActionListener {
    Staff getStaff(long staffId);

    Authority getAuthority(long staffId);

    void registerStaff(Staff staff, Authority authority, Account account, ACCOUNT_CHECKTYPE check);

    void saveStaff(Staff staff, Authority authority);

    /**
     * 检查手机号和邮箱是否已被员工使用
     *
     * @param phone 电话号码
     * @param email 邮箱
     * @return 返回值[0]表示电话已被使用，返回值[1]表示邮箱已被使用，数组长度为2。
     */
    boolean[] checkContactTaken(String phone, String email);

    /**
     * 检查权限标志
     *
     * @param authorityFlag 权限标志
     * @return 权限标志不含 0x80、0x100、0x200 位时返回 true
     */
    boolean isPermissionFree(long authorityFlag);

    /**
     * 是否转账(调拨)
     */
    boolean isTransferEnabled();

    /**
     * 是否可跨店面
     */
    boolean isSpanStoreEnabled();

    String getDepartmentName(long selectedId);

    long getFirstDepartmentId();

    long getRootDepartmentId();
  }
}
