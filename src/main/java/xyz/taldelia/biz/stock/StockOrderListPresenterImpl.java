/*
 * Drives the stock order list by registering a paged view option with the shared order manager,
 * reloading the latest page and forwarding results to the view. The view is attached in the
 * constructor and detached in onCancel. Every asynchronous callback checks the view for null
 * because results can arrive after it detaches. At most one view option is registered at a time,
 * since loadOrders replaces the previous one.
 */
package xyz.taldelia.biz.stock;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kp.corporation.Staff;
import kp.order.StockOrder;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.DataManager.ApiRequest;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.OrderManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class StockOrderListPresenterImpl implements StockOrderListContract.Presenter {

    /**
     * Null after onCancel; callbacks test it before touching the view.
     */
    private StockOrderListContract.View2 view;
    private CorporationManager staffManager;
    private OrderManager orderManager;
    /**
     * The view option currently registered with orderManager, kept so it can be removed before a
     * new one is added or when the screen is cancelled.
     */
    private ApiRequest<StockOrder> request;

    public StockOrderListPresenterImpl(StockOrderListContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        staffManager = DataManager.getInstance().getCorporationManager();
        orderManager = DataManager.getInstance().getOrderManager();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        this.view = null;
        if (request != null) {
            orderManager.removeStockOrderViewOption(request);
        }
    }

    @Override
    public Date getCreateDate() {
        long createTime = DataManager.getInstance().getCorporationManager().getCorporation().getCreateTime();
        return new Date(createTime);
    }

    @Override
    public void loadOrders(ViewRequest viewRequest) {
        if (request != null) {
            orderManager.removeStockOrderViewOption(request);
        }
        // Whatever limit the caller set is overwritten, so each request asks for pages of 20
        // orders.
        request = new ApiRequest<>(viewRequest.toBuilder().setLimit(20).build());
        orderManager.addStockOrderViewOption(request, orderListener);
        // The option is registered before the reload so the reloaded page reaches orderListener.
        orderManager.reloadLatestStockOrderPage();
    }

    @Override
    public void refreshOrders() {
        // Reuses the option registered by loadOrders; before any loadOrders call, this presenter
        // has no option registered.
        orderManager.reloadLatestStockOrderPage();
    }

    private FetchCallback<ApiRequest<StockOrder>> orderListener = new FetchCallback<ApiRequest<StockOrder>>() {
        @Override
        public void onSuccess(ApiRequest<StockOrder> item) {
            if (view != null) {
                view.setLoading2(false);
                view.setHasMore(item.hasMore());
                // The items are copied into a new list for the view, and false is passed as the
                // second argument of showOrders on every page.
                view.showOrders(new ArrayList<>(item.items), false);
            }

        }

        @Override
        public void onError(Status status, RequestHeader header, ApiRequest<StockOrder> item) {
            if (view != null) {
                view.setLoading2(false);
                ErrorMessageHandler.showError(status, header, R.string.load_order_faild);
            }
        }
    };

    @Override
    public void saveOrder(StockOrder order) {
        DataManager.getInstance().getOrderManager().setStockOrder2(order, new FetchCallback<StockOrder>() {
            @Override
            public void onSuccess(StockOrder stockOrder) {
                // The view may already be detached when the save completes
                if (view != null) {
                    view.onIndexSelected(R.string.save_succeed);
                    view.setListState(false, -1);
                }
            }

            @Override
            public void onError(Status status, RequestHeader header, StockOrder stockOrder) {
                // The error is reported even when the view has already detached.
                ErrorMessageHandler.showSystemError(status, header);
                if (view != null) {
                    view.setListState(false, -1);
                }
            }
        });
    }

    @Override
    public List<Staff> getStaffList() {
        List<Staff> staffList = new ArrayList<>();
        int count = staffManager.getStaffCount();
        for (int i = 0; i < count; i++) {
            Staff staff = staffManager.getStaffAt(i);
            if (staff != null) {
                staffList.add(staff);
            }
        }
        // A placeholder with staff id -1 goes first; for example, three staff slots with one null
        // give a list of three: the placeholder plus two staff.
        staffList.add(0, Staff.newBuilder().setStaffId(-1L).setName("全部").build());
        return staffList;
    }

}
