/*
 * Backs the payment screen. It reads corporation, department and staff from SessionManager, looks
 * up a provider's debt through DataManager, and sends a Finance record asynchronously, reporting
 * the outcome back to the view.
 */
package xyz.taldelia.biz.provider.payment;

import io.grpc.Status;

import kp.corporation.Staff;
import kp.finance.AddFinanceRes;
import kp.finance.Debt;
import kp.finance.Finance;
import kp.util.RequestHeader;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class PaymentPresenterImpl implements PaymentContract.PaymentPresenter {

  private PaymentContract.PaymentView view;

  /**
   * Registers itself with the view at once, so constructing the presenter is all the view has to
   * do to receive it.
   */
  public PaymentPresenterImpl(PaymentContract.PaymentView view) {
    this.view = view;
    this.view.setPresenter(this);
  }

  @Override
  public void onConfirm() {
  }

  @Override
  public void onCancel() {
  }

  @Override
  public Debt getDebt(long providerId) {
    return DataManager.getInstance().getCustomerOwnService().getDebt(providerId);
  }

  @Override
  public void saveFinance(Finance finance) {
    // The result arrives later through the callback. On success the view shows the saved toast and
    // then finishes. On error a system error is shown and only the loading tip is cleared, so the
    // filled form stays open for another try.
    DataManager.getInstance().getCustomerManager().addFinance(finance, new FetchCallback<AddFinanceRes>() {
      @Override
      public void onSuccess(AddFinanceRes addFinanceRes) {
        view.onIndexSelected(R.string.save_succeed);
        view.onSaveFinished();
      }

      @Override
      public void onError(Status status, RequestHeader requestHeader, AddFinanceRes object) {
        ErrorMessageHandler.showSystemError(status, requestHeader);
        view.setLoading(false);
      }
    });

  }

  @Override
  public long getCorporationId() {
    // Read from the current session on every call; nothing is cached here.
    return SessionManager.getInstance().getCorporation().getCorporationId();
  }

  @Override
  public long getDepartmentId() {
    return SessionManager.getInstance().getDepartment().getDepartmentId();
  }

  @Override
  public Staff getStaff() {
    return SessionManager.getInstance().getStaff();
  }

}
