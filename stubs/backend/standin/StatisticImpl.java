/* Stand-in for the app's backend, which can't be had: statistic.StatisticService (the session's
 * corporation's monthly statistics, summed from its orders, stock orders and payments). */
package standin;

import io.grpc.stub.StreamObserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.finance.Finance;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.order.StockOrder;
import kp.statistic.Statistic;
import kp.statistic.StatisticServiceGrpc;
import kp.statistic.SyncStatisticRes;
import kp.statistic.ViewStatisticRes;
import kp.util.SyncRequest;
import kp.util.ViewRequest;

/**
 * One statistic per log id, log var and month: create_time the month as yyyyMM00, value.sum and
 * value.count 31 slots, one per day (day 1 first; those past the month's end stay 0), as the app
 * adds months' sums into each other by day, type VALID. The log ids, as the
 * screens read them (log var in brackets):
 * <ul>
 * <li>100000002 sales, 100000006 profit, 100000010 orders, 100000017 quantity sold [the order's
 * handler, else its creator]; 100000007 payments received [the payment's creator];
 * <li>100000021 orders, 100000022 sales, 100000023 profit, 100000024 quantity [department];
 * <li>100000011 sales, 100000012 profit, 100000013 orders, 100000016 quantity [customer];
 * <li>100000003 quantity, 100000004 sales, 100000005 profit [product];
 * <li>100000015 purchases [the stock order's department], 100000014 purchases [provider];
 * <li>100000000 payments received [pay type], 100000001 payments made to providers [pay type].
 * </ul>
 * Sales are the counting orders' receivables (a product's: price times quantity of its lines),
 * profit sales less cost, quantities in the products' base units, purchases the counting stock
 * orders' sendables; counts are the orders (lines, payments) summed.
 */
final class StatisticImpl extends StatisticServiceGrpc.StatisticServiceImplBase {

    private final BackendState state;

    StatisticImpl(BackendState state) {
        this.state = state;
    }

    /** The statistics changed after min_mtime, of the months from min_ctime's (a day stamp) on. */
    @Override
    public void syncStatistic(SyncRequest request, StreamObserver<SyncStatisticRes> observer) {
        BackendServer.answer(state, observer, () -> {
            BackendState.Corp corp = refreshed();
            BackendState.Page<Statistic> page = state.sync(corp.statistics,
                    request.toBuilder().setMinCtime(request.getMinCtime() / 100 * 100).build());
            return SyncStatisticRes.newBuilder().addAllStatistic(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /**
     * The statistics of the months from min_ctime's to max_ctime (day stamps), matching every
     * option (0: one of the comma-separated log ids, 1: the log var, 2: the type), newest first.
     */
    @Override
    public void viewStatistic(ViewRequest request, StreamObserver<ViewStatisticRes> observer) {
        BackendServer.answer(state, observer, () -> {
            List<Statistic> matching = new ArrayList<>();
            for (Statistic s : refreshed().statistics) {
                boolean ok = true;
                for (ViewRequest.Option option : request.getOptionList()) {
                    switch (option.getType()) {
                        case 0:
                            boolean any = false;
                            for (String id : option.getValue().split(",")) {
                                any |= s.getLogId() == Long.parseLong(id.trim());
                            }
                            ok &= any;
                            break;
                        case 1:
                            ok &= s.getLogVar().equals(option.getValue());
                            break;
                        case 2:
                            ok &= s.getTypeValue() == Integer.parseInt(option.getValue());
                            break;
                        default:
                            ok = false;
                    }
                }
                if (ok) {
                    matching.add(s);
                }
            }
            BackendState.Page<Statistic> page = BackendState.view(matching,
                    request.toBuilder().setMinCtime(request.getMinCtime() / 100 * 100).build());
            return ViewStatisticRes.newBuilder().addAllStatistic(page.items).setHasNext(page.hasNext ? 1 : 0).build();
        });
    }

    /** The session's corporation, its statistics brought up to date. */
    private BackendState.Corp refreshed() {
        BackendState.Corp corp = CorporationLogicImpl.corp(state);
        Map<String, Statistic.Builder> stats = new LinkedHashMap<>();
        for (Statistic old : corp.statistics) {
            Statistic.Value.Builder zero = Statistic.Value.newBuilder();
            for (int i = 0; i < old.getValue().getSumCount(); i++) {
                zero.addSum(0).addCount(0);
            }
            stats.put(old.getLogId() + "/" + old.getLogVar() + "/" + old.getCreateTime(),
                    old.toBuilder().setValue(zero).setTotalSum(0).setTotalCount(0).setModifyTime(0));
        }
        for (Order order : corp.orders) {
            if (!OrderLogicImpl.counts(order)) {
                continue;
            }
            long t = order.getCreateTime();
            long staff = order.getHandlerId() != 0 ? order.getHandlerId() : order.getCreatorId();
            double sales = order.getReceivable();
            double profit = sales - order.getCost();
            double quantity = 0;
            for (OrderDetail.Product line : order.getOrderDetail().getProducts().getProductList()) {
                double lineQuantity = 0;
                double lineSales = 0;
                double lineCost = 0;
                for (OrderDetail.Product.SpecsDetail d : OrderLogicImpl.details(line)) {
                    lineQuantity += OrderLogicImpl.base(corp, line.getSnapshot(), d.getQuantity(), d.getQuantityUnitId());
                    lineSales += d.getPrice() * d.getQuantity();
                    lineCost += d.getCost() * d.getQuantity();
                }
                quantity += lineQuantity;
                long product = line.getSnapshot().getProductId();
                add(corp, stats, 100000003, product, t, lineQuantity);
                add(corp, stats, 100000004, product, t, lineSales);
                add(corp, stats, 100000005, product, t, lineSales - lineCost);
            }
            add(corp, stats, 100000002, staff, t, sales);
            add(corp, stats, 100000006, staff, t, profit);
            add(corp, stats, 100000010, staff, t, 1);
            add(corp, stats, 100000017, staff, t, quantity);
            add(corp, stats, 100000021, order.getDepartmentId(), t, 1);
            add(corp, stats, 100000022, order.getDepartmentId(), t, sales);
            add(corp, stats, 100000023, order.getDepartmentId(), t, profit);
            add(corp, stats, 100000024, order.getDepartmentId(), t, quantity);
            add(corp, stats, 100000011, order.getCustomerId(), t, sales);
            add(corp, stats, 100000012, order.getCustomerId(), t, profit);
            add(corp, stats, 100000013, order.getCustomerId(), t, 1);
            add(corp, stats, 100000016, order.getCustomerId(), t, quantity);
        }
        for (StockOrder order : corp.stockOrders) {
            if (OrderLogicImpl.counts(order)) {
                add(corp, stats, 100000015, order.getDepartmentId(), order.getCreateTime(), order.getSendable());
                add(corp, stats, 100000014, order.getProviderId(), order.getCreateTime(), order.getSendable());
            }
        }
        for (Finance f : corp.finances) {
            if (f.getRecordType() == 1 && (f.getStatus() & BackendState.DELETED) == 0) {
                add(corp, stats, 100000007, f.getCreatorId(), f.getCreateTime(), f.getAmount());
            }
            if ((f.getRecordType() == 1 || f.getRecordType() == 3) && (f.getStatus() & BackendState.DELETED) == 0) {
                add(corp, stats, f.getRecordType() == 1 ? 100000000 : 100000001, f.getPayType(), f.getCreateTime(), f.getAmount());
            }
        }
        List<Statistic> computed = new ArrayList<>();
        for (Statistic.Builder s : stats.values()) {
            double sum = 0;
            int count = 0;
            for (int i = 0; i < s.getValue().getSumCount(); i++) {
                sum += s.getValue().getSum(i);
                count += s.getValue().getCount(i);
            }
            computed.add(s.setTotalSum(sum).setTotalCount(count).build());
        }
        state.refresh(corp.statistics, computed, "statistic_id");
        return corp;
    }

    /** Adds the value to its day of the statistic of the log id, log var and time's month. */
    private void add(BackendState.Corp corp, Map<String, Statistic.Builder> stats, int logId, long logVar, long time,
            double value) {
        LocalDate day = Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
        int month = day.getYear() * 10000 + day.getMonthValue() * 100;
        String key = logId + "/" + logVar + "/" + month;
        Statistic.Builder s = stats.get(key);
        if (s == null) {
            Long id = corp.statisticIds.get(key);
            if (id == null) {
                id = state.newId();
                corp.statisticIds.put(key, id);
            }
            Statistic.Value.Builder zero = Statistic.Value.newBuilder();
            for (int i = 0; i < 31; i++) {
                zero.addSum(0).addCount(0);
            }
            s = Statistic.newBuilder().setStatisticId(id).setLogId(logId).setLogVar(String.valueOf(logVar))
                    .setCreateTime(month).setType(Statistic.Type.VALID).setValue(zero);
            stats.put(key, s);
        }
        int i = day.getDayOfMonth() - 1;
        s.getValueBuilder().setSum(i, s.getValue().getSum(i) + value).setCount(i, s.getValue().getCount(i) + 1);
    }
}
