/*
 * Supplies the employee center screen with the session's staff and corporation, and logs out
 * through SessionManager. Each instance registers with the default EventBus when it is built and
 * stays registered until onCancel. A StaffListEvent makes it reload staff and render again.
 */
package xyz.taldelia.biz.employeeInfo;

import io.grpc.Status;

import kp.accountlogic.SessionEx;
import kp.corporation.Corporation;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager.StaffListEvent;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.employeeInfo.EmployeeCenterContract.EmployeeCenterPresenter;
import xyz.taldelia.biz.employeeInfo.EmployeeCenterContract.EmployeeCenterView;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class EmployeeCenterPresenterImpl implements EmployeeCenterPresenter {

  private final EmployeeCenterView presenterView;


  public EmployeeCenterPresenterImpl(EmployeeCenterView presenterView) {
    this.presenterView = presenterView;
    this.presenterView.setPresenter(this);
    // Registration happens here, so every instance needs a matching onCancel to stop receiving
    // events.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onConfirm() {
    presenterView.showStaff(SessionManager.getInstance().getStaff());
  }

  @Override
  public void onCancel() {
    EventBus.getDefault().unregister(this);
  }

  @Override
  public Corporation getCorporation() {
    return SessionManager.getInstance().getCorporation();
  }

  @Override
  public void logout(boolean isResetDevice) {
    SessionManager.getInstance().logout(isResetDevice, new FetchCallback<SessionEx>() {

      @Override
      public void onSuccess(SessionEx session) {
        // Only the success path reaches the view, always with true; a failure shows the
        // logout_fail message instead.
        presenterView.showLogoutResult(true);
      }

      @Override
      public void onError(Status status, RequestHeader header, SessionEx session) {
        ErrorMessageHandler.showError(status, header, R.string.logout_fail);
      }
    });
  }


  @Subscribe
  public void updateStaffData(StaffListEvent event) {
    // The reload is started, and the view is then redrawn from whatever staff SessionManager
    // currently holds.
    DataManager.getInstance().getCorporationManager().reloadStaffFromServer();
    onConfirm();
  }
}
