/*
 * Connects a payment screen's view to the data and session singletons. It reads the order and the
 * current staff, corporation and department from them, and submits finance records or order
 * payments. The constructor hands itself to the view, so building the presenter is the only wiring
 * step. Both submit calls report back the same way: on success the view gets the save-succeeded
 * string and a payment-success callback; on failure a system error is shown and loading is turned
 * off.
 */
package xyz.taldelia.biz.customer.proceeds;

import io.grpc.Status;

import kp.corporation.Staff;
import kp.finance.AddFinanceRes;
import kp.finance.Finance;
import kp.order.Order;
import kp.order.SetOrderProcessV2Res;
import kp.util.RequestHeader;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class ProceedsPresenter implements ProceedsContract.Presenter {


    /**
     * Held for the presenter's whole life; every async callback below writes to this view.
     */
    private final ProceedsContract.View2 view;

    public ProceedsPresenter(ProceedsContract.View2 view) {
        this.view = view;
        // Registers with the view during construction, so the view can call the presenter as soon
        // as it is built.
        view.setPresenter(this);

    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public Order getOrder(long id) {
        return DataManager.getInstance().getOrderManager().findOrder(id);
    }

    @Override
    public long getCorporationId() {
        return SessionManager.getInstance().getCorporation().getCorporationId();
    }

    @Override
    public long getDepartmentId() {
        return SessionManager.getInstance().getDepartment().getDepartmentId();
    }

    @Override
    public void submitFinance(Finance receive) {
        // Sends only the finance record; success does not call showLoading(false) here, so hiding
        // the loading indicator after success is left to onPaymentSuccess.
        DataManager.getInstance().getCustomerManager().addFinance(receive, new FetchCallback<AddFinanceRes>() {
            @Override
            public void onSuccess(AddFinanceRes res) {
                view.onIndexSelected(R.string.save_succeed);
                view.onPaymentSuccess();
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, AddFinanceRes res) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
                view.showLoading(false);
            }
        });
    }

    @Override
    public void submitOrderPayment(Order orderAll, Finance receive) {
        // Sends the order and the finance record in one request, with the same success and error
        // handling as submitFinance.
        DataManager.getInstance().getOrderManager().setOrder2(orderAll, receive, new FetchCallback<SetOrderProcessV2Res>() {
            @Override
            public void onSuccess(SetOrderProcessV2Res res) {
                view.onIndexSelected(R.string.save_succeed);
                view.onPaymentSuccess();
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, SetOrderProcessV2Res res) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
                view.showLoading(false);
            }
        });
    }

    @Override
    public Staff getStaff() {
        return SessionManager.getInstance().getStaff();
    }
}
