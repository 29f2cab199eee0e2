/*
 * Feeds the sales summary view four results: daily receivable groups from the loaded orders,
 * today's received finance amount, a statistic total over a chosen range, and the sum of customer
 * own amounts. The constructor fetches the managers and registers with EventBus. onConfirm starts
 * the three requests and computes the own total once, and each later OwnUpdateEvent recomputes it.
 * Each request's callback reports through view, which onCancel sets to null while unregistering
 * every request, so callbacks that arrive afterwards return early.
 */
package xyz.taldelia.biz.hotspot;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kp.finance.Finance;
import kp.finance.Own;
import kp.order.Order;
import kp.statistic.Statistic;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.CustomerOwnService;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.manager.OrderManager;
import xyz.renranex.manager.StatisticManager;
import xyz.renranex.utils.DateUtils;

public class SummaryPresenter implements SalesSummaryContract.SalesSummaryView {
    /**
     * Set to null in onCancel; the result methods check it before use.
     */
    private SalesSummaryContract.SalesSummaryPresenter view;
    private OrderManager orderService;
    private CorporationManager customerRepository;
    private CustomerOwnService ownService;
    private CustomerManager financeService;

    private DataManager.ApiRequest<Order> orderRequest;
    private DataManager.ApiRequest<Finance> financeRequest;
    private DataManager.ApiRequest<Statistic> statisticRequest;
    private StatisticManager statisticService;

    private List<Order> orders = new ArrayList<>();

    /**
     * Starting statistic range: both ends are the integer parsed from the current date formatted
     * with the pattern yyyyMM00, until showCounts replaces them.
     */
    private int startTime = Integer.parseInt(DateUtils.format(new Date(),"yyyyMM00"));
    private int endTime = startTime;

    private FetchCallback<DataManager.ApiRequest<Order>> orderCallback = new FetchCallback<DataManager.ApiRequest<Order>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Order> apiRequest) {
            showOrderGroups(apiRequest.items);
        }

        @Override
        public void onError(Status s, RequestHeader requestHeader, DataManager.ApiRequest<Order> apiRequest) {

        }
    };

    private FetchCallback<DataManager.ApiRequest<Finance>> financeCallback = new FetchCallback<DataManager.ApiRequest<Finance>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Finance> apiRequest) {
            showFinanceTotal(apiRequest.items);
        }

        @Override
        public void onError(Status s, RequestHeader requestHeader, DataManager.ApiRequest<Finance> apiRequest) {

        }
    };

    private FetchCallback<DataManager.ApiRequest<Statistic>> statisticCallback = new FetchCallback<DataManager.ApiRequest<Statistic>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Statistic> apiRequest) {
            showStatisticTotal(apiRequest.items);
        }

        @Override
        public void onError(Status s, RequestHeader requestHeader, DataManager.ApiRequest<Statistic> apiRequest) {

        }
    };


    /**
     * Scratch calendars that showOrderGroups reuses for its same-day check.
     */
    private Calendar startCalendar = ConfigManager.getInstance().getCalendar();
    private Calendar endCalendar = ConfigManager.getInstance().getCalendar();



    public SummaryPresenter(SalesSummaryContract.SalesSummaryPresenter presenter){
        this.view = presenter;
        this.view.setPresenter(this);

        statisticService = DataManager.getInstance().getStatisticManager();
        orderService = DataManager.getInstance().getOrderManager();
        ownService = DataManager.getInstance().getCustomerOwnService();
        customerRepository = DataManager.getInstance().getCorporationManager();
        financeService = DataManager.getInstance().getCustomerManager();

        // Paired with the unregister in onCancel, which stops OwnUpdateEvent posts from reaching
        // this object.
        EventBus.getDefault().register(this);

    }


    @Override
    public void onConfirm() {
        loadOrders();
        loadTodayFinances();
        loadStatistics();

        // Passing null runs the own total once without waiting for an event; the method ignores
        // its argument.
        onCustomerOwnUpdate(null);
    }

    @Override
    public void onCancel() {
        // Clearing view first makes any callback still in flight return early. The removals below
        // assume the load methods called by onConfirm have created the requests.
        view = null;
        //取消订阅
        EventBus.getDefault().unregister(this);
        orderService.removeOrderViewOption(orderRequest);
        financeService.removeViewOption(financeRequest);
        statisticService.removeViewOption(statisticRequest);
    }

    @Override
    public void showCounts(int startCountTime, int endCountTime) {
        // Replaces the statistic range and reloads it; the order and finance results are not
        // refreshed.
        startTime = startCountTime;
        endTime = endCountTime;
        loadStatistics();
    }


    //一段时间内报表合计
    private void showStatisticTotal(List<Statistic> statistics){
        if (null == view) {
            return;
        }

        double amount = 0;
        // Sums getTotalSum over every statistic, so an empty list reports 0.
        for (Statistic statistic : statistics) {
            amount += statistic.getTotalSum();
        }
        view.setUnpaidAmount(amount);
    }


    //今日已收账款显示
    private void showFinanceTotal(List<Finance> finance) {
        if (null == view) {
            return;
        }
        double amount = 0;
        for (Finance items : finance){
            amount += items.getAmount();
        }
        view.setReceivedAmount(amount);
    }


    //请求一段时间内的报表数据
    private void loadStatistics(){
        // Unregisters the previous statistic request before building the new one, so repeated
        // showCounts calls keep a single registration.
        if (statisticRequest != null) {
            statisticService.removeViewOption(statisticRequest);
        }

        // The int range fields become the minimum and maximum create times, alongside options of
        // type 0 and type 2 with the given values.
        ViewRequest request = ViewRequest.newBuilder()
                .setMinCtime(startTime)
                .setMaxCtime(endTime)
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(0)
                        .setValue("100000002"))
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(2)
                        .setValue("1"))
                .build();
        statisticRequest = new DataManager.ApiRequest<>(request);
        statisticService.addViewOption(statisticRequest, statisticCallback);
        statisticService.reloadDescPage();
    }

    //今日已收账款请求
    private void loadTodayFinances(){

        // These locals shadow the int range fields, so the statistic range is untouched; the span
        // runs from the start to the end of the current day as DateUtils gives them.
        long startTime = DateUtils.startOfDay(new Date()).getTime();
        long endTime = DateUtils.endOfDay(new Date()).getTime();

        ViewRequest request = ViewRequest.newBuilder()
                .setMinCtime(startTime)
                .setMaxCtime(endTime)
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(5)
                        .setValue("1")
                        .build())
                .build();
        financeRequest = new DataManager.ApiRequest<>(request);
        financeService.addViewOption(financeRequest, financeCallback);
        financeService.reloadLatestPage();
    }

    public void loadOrders(){
        // Unlike the finance request, the order span starts at the cache's minimum create time and
        // has no practical upper limit.
        ViewRequest request = ViewRequest.newBuilder()
                .setMinCtime(MessageFormatter.getCacheMinCreateTime())
                .setMaxCtime(Long.MAX_VALUE)
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(1)
                        .build())
                .build();
        orderRequest = new DataManager.ApiRequest<>(request);
        orderService.addOrderViewOption(orderRequest,orderCallback);
        orderService.reloadLatestOrderPage();

    }

    private void showOrderGroups(List<Order> orders) {
        if (view == null) {
            return;
        }

        List<Order> filteredOrders = new ArrayList<>();
        for (Order order : orders) {
            if (isNormalOrder(order)) {
                filteredOrders.add(order);
            }
        }

        // With no qualifying orders, the view is still called, with two empty lists.
        if (filteredOrders.size() == 0) {
            view.showOrders(filteredOrders, new ArrayList<DailySales>());
        } else {
            List<DailySales> dailySales = new ArrayList<>();
            int count = filteredOrders.size();
            DailySales group = new DailySales(
                    filteredOrders.get(0).getCreateTime(), filteredOrders.get(0).getReceivable());
            // Each order is compared with the one before it in the filtered list. On the same day
            // its receivable is added to the open group; otherwise that group is closed and a new
            // one starts. For example, receivables 10 and 5 on one day and 7 on the next give
            // groups of 15 and 7.
            for (int i = 1; i < count; i++) {
                Order order = filteredOrders.get(i);
                startCalendar.setTimeInMillis(order.getCreateTime());
                endCalendar.setTimeInMillis(filteredOrders.get(i - 1).getCreateTime());
                if (org.apache.commons.lang3.time.DateUtils.isSameDay(startCalendar, endCalendar)) {
                    group.setAmount(order.getReceivable() + group.getAmount());
                } else {
                    dailySales.add(group);
                    group = new DailySales(order.getCreateTime(), order.getReceivable());
                }
            }
            // The last open group is closed here, because no day change follows it.
            dailySales.add(group);

            view.showOrders(filteredOrders, dailySales);
        }
    }

    /**
     * Applies HotspotPresenter.isCountedOrder's rule without its status bit 0x10000 exception:
     * status bit 0x20000 must be clear and the type must be NORMAL or CLOUD.
     */
    private boolean isNormalOrder(Order order) {
        return (order.getStatus() & 0x20000L) == 0L
                && (order.getType() == Order.Type.NORMAL || order.getType() == Order.Type.CLOUD);
    }

    @Subscribe
    public void onCustomerOwnUpdate(CustomerOwnService.OwnUpdateEvent event) {
        // The customer list is read as the last merge left it, as the customer screens do.
        customerRepository.promoteNextLists();
        final int count = customerRepository.getCustomerCount();
        double amount = 0;
        // Customers with no Own record are skipped, and the total is the sum of the other
        // customers' amounts.
        for (int i = 0; i < count; i++) {
            Own own = ownService.getOwn(customerRepository.getCustomerAt(i).getCustomerId());
            if (own == null) {
                continue;
            }
            amount += own.getAmount();
        }
        view.setTotalAmount(amount);
    }

}
