/*
 * Loads orders for the selection screen by registering a 20-item paged query with the shared order
 * manager and relaying results, paging state and errors to the view through one callback.
 * loadOrders removes any earlier query before adding its own, and onCancel drops the event bus
 * subscription, detaches the view and removes the query, after which callback results are ignored.
 * Event bus handlers refresh staff and precision when corporation data changes.
 */
package xyz.taldelia.biz.order;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kp.corporation.Corporation;
import kp.corporation.Department;
import kp.corporation.Staff;
import kp.order.Order;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.manager.OrderManager;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class SelectCustomerPresenter implements OrderSelectContract.OrderSelectPresenter {
    private OrderSelectContract.OrderSelectView view;
    private long startDate;
    private CorporationManager corpManager;
    private OrderManager requestSender;
    /**
     * The query currently registered with requestSender; kept so it can be removed before a new
     * one is added or when the screen closes.
     */
    private DataManager.ApiRequest currentRequest;

    public SelectCustomerPresenter(OrderSelectContract.OrderSelectView view, long startDate) {
        this.view = view;
        this.startDate = startDate;
        view.setPresenter(this);
        this.corpManager = DataManager.getInstance().getCorporationManager();
        requestSender = DataManager.getInstance().getOrderManager();
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        view = null;
        if (currentRequest != null && requestSender != null) {
            requestSender.removeOrderViewOption(currentRequest);
        }
    }

    @Override
    public void loadOrders(ViewRequest request) {
        if (currentRequest != null && requestSender != null) {
            requestSender.removeOrderViewOption(currentRequest);
        }
        currentRequest = new DataManager.ApiRequest<>(request.toBuilder().setLimit(20).build());
        // The spinner only shows when the requested minimum creation time is older than the cached
        // range, for example a cache minimum of 1000 against a request minimum of 500.
        if (isCacheExpired(request.getMinCtime())) {
            view.showLoading(true);
        }
        if (requestSender == null) {
            view.showLoading(false);
            return;
        }
        requestSender.publishPending();
        requestSender.addOrderViewOption(currentRequest, callback);
        requestSender.reloadLatestOrderPage();
    }

    private boolean isCacheExpired(long minCtime) {
        DataManager.getInstance().getMessageFormatter();
        return MessageFormatter.getCacheMinCreateTime() > minCtime;
    }

    FetchCallback<DataManager.ApiRequest<Order>> callback = new FetchCallback<DataManager.ApiRequest<Order>>() {

        @Override
        public void onSuccess(DataManager.ApiRequest<Order> request) {
            if (view == null) {
                return;
            }
            // hasMore decides whether the view keeps its load-more indicator on; orders are always
            // passed with refresh false.
            boolean loading = request.hasMore();
            view.setLoadingMore(loading);
            view.showLoading(false);
            List<Order> groups = request.items;
            view.showOrders(groups, false);
        }

        @Override
        public void onError(Status status, RequestHeader header, DataManager.ApiRequest<Order> request) {
            if (view == null) {
                return;
            }
            // Errors go to a shared handler for display, and the spinner is turned off so the
            // screen does not stay in a loading state.
            ErrorMessageHandler.showSystemError(status,header);
            view.showLoading(false);
        }
    };

    @Override
    public List<Staff> getStaffs() {
        List<Staff> staffs = new ArrayList<>();
        int count = corpManager.getStaffCount();
        for (int i = 0; i < count; i++) {
            Staff staff = corpManager.getStaffAt(i);
            if (staff == null) {
                continue;
            }
            staffs.add(staff);
        }
        // A synthetic entry with id -1 is inserted at index 0 after filtering, so callers see it
        // first and the list is never empty even when the corporation has no staff.
        staffs.add(0, Staff.newBuilder().setStaffId(-1L).setName("\u5168\u90e8").build());
        return staffs;
    }

    @Override
    public boolean isOrderFlagOn() {
        // Tests only the bit with value 2 of the corporation's order flag; other bits are ignored.
        return (corpManager.getCorporation().getSetting().getOrderFlag() & 2L) != 0L;
    }

    @Override
    public String getDepartmentName(long departmentId) {
        Department department = (DataManager.getInstance().getCorporationManager()).getDepartmentById(departmentId);
        // An unknown department yields an empty string rather than null.
        return department != null ? department.getName() : "";
    }

    @Override
    public void setStartDate(Date startDate) {
        this.startDate = startDate.getTime();
    }

    @Subscribe
    public void onStaffUpdated(CorporationManager.StaffListEvent staffListEvent) {
        view.refreshStaffList();
    }

    @Override
    public void refresh() {
        requestSender.reloadLatestOrderPage();
    }

    @Subscribe
    public void updateSettingData(CorporationManager.CorporationChangedEvent event) {
        if (DataManager.getInstance().getCorporationManager() != null) {
            Corporation user = DataManager.getInstance().getCorporationManager().getCorporation();
            if (user != null) {
                if (view != null) {
                    // Both precisions arrive as long settings and are narrowed to int before
                    // reaching the view.
                    int pricePrecision = (int) user.getSetting().getProductPricePrecision();
                    int qua = (int) user.getSetting().getProductQualityPrecision();
                    view.setPrecision(pricePrecision, qua);
                }
            }
        }
    }

}
