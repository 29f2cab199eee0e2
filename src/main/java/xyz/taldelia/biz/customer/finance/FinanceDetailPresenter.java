package xyz.taldelia.biz.customer.finance;

import io.grpc.Status;

import kp.finance.Finance;
import kp.util.RequestHeader;

import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.taldelia.framework.util.ErrorMessageHandler;

/**
 * Fetches one finance record through the customer manager and shows the result.
 */
public class FinanceDetailPresenter implements FinanceDetailContract.DetailPresenter {

    private final FinanceDetailContract.DetailView view;
    private CustomerManager dataManager;

    public FinanceDetailPresenter(FinanceDetailContract.DetailView view) {
        this.view = view;
        // Registers with the view at construction, so the view holds the presenter before any
        // load.
        this.view.setPresenter(this);
        dataManager = DataManager.getInstance().getCustomerManager();
    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void loadFinance(Finance finance) {


        // The passed record is the edited one; the view gets it as saved. On error only a system
        // message is shown, and the view keeps its content.
        dataManager.queryFinance(finance, new FetchCallback<Finance>() {
            @Override
            public void onSuccess(Finance f) {
                view.showFinance(f);
            }

            @Override
            public void onError(Status status, RequestHeader header, Finance finance) {
                ErrorMessageHandler.showSystemError(status, header);
            }
        });
    }
}
