/*
 * Turns order and finance lists delivered by the data managers into day-grouped item lists and
 * hands them to the view, with a DailySales header ahead of each day's entries. showLoading
 * registers the order request and hideLoading registers the finance request. Each callback
 * rebuilds its list and then reapplies the remembered selection, which walks back to the header
 * covering that position. Headers get their totals from the summarize methods, which scan back
 * from the list end to the previous header, so a day must be summarized before the next header is
 * appended. The calendar pair is shared scratch state for the same-day checks.
 */
package xyz.taldelia.biz.hotspot;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kp.finance.Finance;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Product;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.manager.OrderManager;
import xyz.renranex.manager.StatisticManager;

@Deprecated
public class HotspotPresenter implements SalesListContract.SalesListView{
    /**
     * Receives the grouped lists and the selected headers; the constructor hands it this object
     * through setPresenter.
     */
    private SalesListContract.SalesListPresenter view;
    /**
     * orderService and financeService are assigned only in showLoading and hideLoading, so
     * onCancel needs both of those to have run first.
     */
    private OrderManager orderService;
    private CustomerManager financeService;
    private DataManager.ApiRequest<Order> orderRequest;
    private DataManager.ApiRequest<Finance> financeRequest;
    private StatisticManager statisticService;

    /**
     * Reused for every same-day comparison: calendar holds the current entry's time, and
     * groupCalendar holds the time it is compared with.
     */
    private Calendar calendar = ConfigManager.getInstance().getCalendar();
    private Calendar groupCalendar = ConfigManager.getInstance().getCalendar();

    /**
     * Mixed lists of DailySales headers, each followed by its Order or Finance entries; a rebuild
     * replaces them wholesale, and the selection indexes below point into them.
     */
    private List<Object> orderItems = new ArrayList<>();
    private List<Object> financeItems = new ArrayList<>();

    /**
     * Remembered positions, so that a refreshed list can reselect the header around the same
     * index.
     */
    private int selectedOrderIndex = 0;
    private int selectedFinanceIndex = 0;

    private FetchCallback<DataManager.ApiRequest<Order>> orderCallback = new FetchCallback<DataManager.ApiRequest<Order>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Order> apiRequest) {
            // The list is rebuilt before reselecting so that the index is resolved against the new
            // list.
            buildOrderGroups(apiRequest.items);
            setSelectedTab(selectedOrderIndex);
        }

        @Override
        public void onError(Status s, RequestHeader requestHeader, DataManager.ApiRequest<Order> apiRequest) {

        }
    };

    private FetchCallback<DataManager.ApiRequest<Finance>> financeCallback = new FetchCallback<DataManager.ApiRequest<Finance>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Finance> apiRequest) {
            buildFinanceGroups(apiRequest.items);
            setSortOrder(selectedFinanceIndex);
        }

        @Override
        public void onError(Status s, RequestHeader requestHeader, DataManager.ApiRequest<Finance> apiRequest) {

        }
    };





    public HotspotPresenter(SalesListContract.SalesListPresenter presenter){
        this.view = presenter;
        this.view.setPresenter(this);

        if (null == statisticService) {
            statisticService = DataManager.getInstance().getStatisticManager();
        }
    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        orderService.removeOrderViewOption(orderRequest);
        financeService.removeViewOption(financeRequest);

    }

    @Override
    public void setSelectedTab(int pos) {
        selectedOrderIndex = pos;

        // Walks back from pos to the nearest header at or before it. For example, with items
        // [header A, order, order, header B, order] and pos 2, header A is sent. An empty list
        // sends null.
        if (orderItems.size() != 0) {
            for (int i = pos; i >= 0; i--) {
                if (orderItems.get(i) instanceof DailySales) {
                    DailySales dailySales = (DailySales) orderItems.get(i);
                    view.addDailySales(dailySales);
                    return;
                }
            }
        } else {
            view.addDailySales(null);
        }

    }

    @Override
    public void setSortOrder(int pos) {
        selectedFinanceIndex = pos;

        // Runs the same backward search as setSelectedTab over the finance list, but the header it
        // finds goes to removeDailySales, and null goes there when the list is empty.
        if (financeItems.size() != 0) {
            for (int i = pos; i >= 0; i--) {
                if (financeItems.get(i) instanceof DailySales) {
                    DailySales dailySales = (DailySales) financeItems.get(i);

                    view.removeDailySales(dailySales);
                    return;
                }
            }
        } else {
            view.removeDailySales(null);
        }

    }


    @Override
    public void showLoading() {
        // The request spans from the cache's minimum create time to now and carries one option of
        // type 1. Registering it with the order manager and then reloading the latest page makes
        // orderCallback fire with the results.
        ViewRequest request = ViewRequest.newBuilder()
                .setMinCtime(MessageFormatter.getCacheMinCreateTime())
                .setMaxCtime(System.currentTimeMillis())
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(1)
                        .build())
                .build();
        orderRequest = new DataManager.ApiRequest<>(request);
        orderService = DataManager.getInstance().getOrderManager();
        orderService.addOrderViewOption(orderRequest, orderCallback);
        orderService.reloadLatestOrderPage();
    }

    @Override
    public void hideLoading() {

        /*
        拿单的数据
         */
        ViewRequest request = ViewRequest.newBuilder()
                .setMinCtime(MessageFormatter.getCacheMinCreateTime())
                .setMaxCtime(System.currentTimeMillis())
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(1)
                        .build())
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(5)
                        .setValue("1")
                        .build())
                .build();
        // The finance request adds a second option, type 5 with value 1, over the same time span;
        // reloadLatestPage then delivers the results to financeCallback.
        financeRequest = new DataManager.ApiRequest<>(request);
        financeService = DataManager.getInstance().getCustomerManager();
        financeService.addViewOption(financeRequest, financeCallback);
        financeService.reloadLatestPage();


    }




    private void buildFinanceGroups(List<Finance> financeList){
        // An empty delivery keeps the previous financeItems and does not call the view.
        if(financeList.size() == 0){
            return;
        }

        financeItems = new ArrayList<>();

        DailySales dailySales = null;
        Finance lastFinance = financeList.get(0);
        for (int i = 0; i < financeList.size(); i++) {
            Finance finance = financeList.get(i);
            calendar.setTimeInMillis(finance.getCreateTime());
            // The first entry is compared with itself and each later one with the entry before it,
            // so a new header starts whenever the calendar day changes between neighbours.
            groupCalendar.setTimeInMillis(dailySales == null
                    ? finance.getCreateTime()
                    : lastFinance.getCreateTime());
            if (dailySales == null) {
                dailySales = new DailySales(finance.getCreateTime());
                financeItems.add(dailySales);
            }
            // The finished day is summarized before its successor's header is appended, because
            // the summary scans back only as far as the most recent header.
            if (!org.apache.commons.lang3.time.DateUtils.isSameDay(calendar, groupCalendar)) {
                summarizeFinanceGroup(financeItems, dailySales);
                dailySales = new DailySales(finance.getCreateTime());
                financeItems.add(dailySales);
            }

            lastFinance = finance;
            financeItems.add(finance);

        }

        // Closes the last day, since no later header triggered its summary.
        summarizeFinanceGroup(financeItems, dailySales);
        view.appendItems(financeItems);
    }




    private void buildOrderGroups(List<Order> orderList) {
        // An empty delivery keeps the previous orderItems. If no order passes isCountedOrder,
        // orderItems ends empty and summarizeOrderGroup returns before it touches the null header.
        if (orderList.size() == 0) {
            return;
        }
        orderItems = new ArrayList<>();

        DailySales dailySales = null;
        Order firstOrder = null;
        Order lastOrder = orderList.get(0);
        for (int i = 0; i < orderList.size(); i++) {
            Order order = orderList.get(i);
            // An order that fails isCountedOrder is skipped entirely: it neither appears in the
            // list nor breaks a day.
            if (isCountedOrder(order)) {
                if (firstOrder == null) {
                    firstOrder = order;
                }
            } else {
                continue;
            }

            calendar.setTimeInMillis(order.getCreateTime());
            // lastOrder is reassigned only for counted orders, so each order is compared with the
            // previous counted one, and the first counted order is compared with itself.
            groupCalendar.setTimeInMillis(dailySales == null
                    ? firstOrder.getCreateTime()
                    : lastOrder.getCreateTime());

            if (dailySales == null) {
                dailySales = new DailySales(firstOrder.getCreateTime());
                orderItems.add(dailySales);
            }

            if (!org.apache.commons.lang3.time.DateUtils.isSameDay(calendar, groupCalendar)) {
                summarizeOrderGroup(orderItems, dailySales);
                dailySales = new DailySales(order.getCreateTime());
                orderItems.add(dailySales);
            }

            lastOrder = order;
            orderItems.add(order);
        }

        summarizeOrderGroup(orderItems, dailySales);
        view.setItems(orderItems);
    }

    /**
     * Totals the Finance entries after the last header. The amounts are summed, and setOrderCount
     * gets the number of distinct customer ids, so two payments from one customer count once.
     */
    private void summarizeFinanceGroup(List<Object> items, DailySales group){
        double amount = 0;
        Set<Long> orders = new HashSet<>();

        if (items.size() == 0) {
            return ;
        }
        // Scans back from the end and stops at the first item that is not a Finance, which is the
        // current day's header.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof Finance) {
                amount += ((Finance) items.get(i)).getAmount();
                orders.add(((Finance) items.get(i)).getCustomerId());

            } else {
                break;
            }
        }

        group.setAmount(amount);
        group.setOrderCount(orders.size());


    }


    private void summarizeOrderGroup(List<Object> items, DailySales group) {
        int count = 0;
        double receivable = 0;
        double quantity = 0;

        if (items.size() == 0) {
            return;
        }

        // Walks back from the list end to the latest header, counting orders, summing their
        // receivable and summing sumOrderQuantity; the quantity total goes to setDiscount. For
        // example, two orders with receivable 10 and 5 give amount 15 and count 2.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) instanceof Order) {
                Order order = (Order) items.get(i);
                count++;
                receivable += order.getReceivable();
                quantity += sumOrderQuantity(order);
            } else {
                break;
            }
        }

        group.setAmount(receivable);
        group.setOrderCount(count);
        group.setDiscount(quantity);
    }
    /**
     * Accepts an order only when status bit 0x20000 is clear and either its type is NORMAL or
     * CLOUD or status bit 0x10000 is set.
     */
    private boolean isCountedOrder(Order order) {
        return (order.getStatus() & 0x20000L) == 0L
                && (order.getType() == Order.Type.NORMAL || order.getType() == Order.Type.CLOUD
                || (order.getStatus() & 0x10000L) != 0L);
    }
    /**
     * Adds up each product's quantity, scaled by the rate of the unit whose id matches the chosen
     * unit id. For example, quantity 3 in a unit with rate 12 adds 36; with no matching unit, the
     * raw 3 is added.
     */
    private double sumOrderQuantity(Order order) {
        double sum = 0;
        long baseUnitId = 0;
        Product.Unit baseUnit = null;

        for (OrderDetail.Product product : order.getOrderDetail().getProducts().getProductList()) {
            double quantity = 0;
            baseUnit = null;
            List<Product.Unit> units = product.getSnapshot().getUnits().getUnitList();
            // With snapshot status bit 0x10000 clear, the detail's quantity and quantity unit are
            // used. Otherwise the specs' quantities are summed and the price unit of the last spec
            // is used. With no specs, quantity stays 0, so the unit id left over from the previous
            // product adds nothing.
            if ((product.getSnapshot().getStatus() & 0x10000L) == 0L) {
                quantity = product.getDetail().getQuantity();
                baseUnitId = product.getDetail().getQuantityUnitId();
            } else {
                for (OrderDetail.Product.SpecsDetail specs : product.getSpecsDetailList()) {
                    quantity += specs.getQuantity();
                    baseUnitId = specs.getPriceUnitId();
                }
            }

            // If several units share the id, the last one wins.
            for (Product.Unit unit : units) {
                if (unit.getUnitId() == baseUnitId) {
                    baseUnit = unit;
                }
            }

            if (baseUnit != null) {
                quantity = quantity * baseUnit.getRate();
            }
            sum += quantity;
        }

        return sum;
    }


}
