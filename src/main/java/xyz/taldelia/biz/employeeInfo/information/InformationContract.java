package xyz.taldelia.biz.employeeInfo.information;

import kp.corporation.Staff;
import kp.filestorage.FileType;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * 员工信息
 */
public interface InformationContract {

  /**
   * The view gets its presenter through setPresenter, which the presenter calls from its
   * constructor.
   */
  interface View2 extends ValueListener<Presenter> {

    void onStaffUpdated(Staff staff);

    void onAvatarUploaded(String url);

    void onAvatarFailed();
  }

  interface Presenter extends OnActionListener {

    void updateStaff(Staff staff);

    /**
     * Takes a local file path; the result is reported through onAvatarUploaded or onAvatarFailed.
     */
    void uploadAvatar(String path, FileType fileType);
  }
}
