/*
 * Presents the corporation statistics screen. loadData registers two live views with DataManager
 * and reloads each manager's first page so their callbacks fire. One view is on the statistic
 * manager for the month records of three log ids, the other on the order manager for today's
 * orders carrying status option 0x20000. showStatistics turns the statistic items into today's
 * three totals and a seven-day sales chart through daySum, and the order callback writes the order
 * count. onCancel unregisters both views and clears statisticRequest, which onConfirm tests to
 * decide whether to load again.
 */
package xyz.taldelia.biz.statistic;

import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kp.order.Order;
import kp.statistic.Statistic;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;

/**
 * StatisticFragment's presenter: today's sales, gross profit and order count and the last seven
 * days' sales, summed over the staff's daily statistics (log ids 100000002, 100000006, 100000010),
 * and today's voided orders (status 0x20000) among the orders held. The views stay up to date
 * while the fragment is started.
 */
@Deprecated
public class StatisticPresenter implements StatisticContract.Presenter {
    private static final int SALES = 100000002;
    private static final int PROFIT = 100000006;
    private static final int ORDERS = 100000010;

    private final StatisticFragment view;
    /**
     * Set together with orderRequest in loadData and cleared in onCancel; non-null means both
     * views are registered.
     */
    private DataManager.ApiRequest<Statistic> statisticRequest;
    private DataManager.ApiRequest<Order> orderRequest;

    public StatisticPresenter(StatisticFragment view) {
        this.view = view;
        // The presenter hands itself to the view as soon as it is built.
        view.setPresenter(this);
    }

    @Override
    public String getTitle() {
        return view.getString(R.string.corporation_statistic);
    }

    @Override
    public void loadData() {
        // Unregisters any views from an earlier call, so a repeated loadData replaces them instead
        // of adding more.
        onCancel();
        // statistics are kept a month each, their create time the month's key (yyyyMM00)
        Calendar day = ConfigManager.getInstance().getCalendar();
        // Integer division then multiplying by 100 turns the last two digits of the day stamp into
        // 00, which gives the month key; e.g. a stamp ending in 15 becomes one ending in 00.
        long thisMonth = MessageFormatter.toDayStamp(day.getTimeInMillis()) / 100 * 100;
        // Six days back covers seven days counting today; when that crosses into the previous
        // month, minCtime becomes that month's key, so both months' records are requested.
        day.add(Calendar.DATE, -6);
        ViewRequest request = ViewRequest.newBuilder()
                .setMinCtime(MessageFormatter.toDayStamp(day.getTimeInMillis()) / 100 * 100).setMaxCtime(thisMonth)
                .addOption(ViewRequest.Option.newBuilder().setType(0).setValue(SALES + "," + PROFIT + "," + ORDERS))
                .addOption(ViewRequest.Option.newBuilder().setType(2).setValue("1")).build();
        statisticRequest = new DataManager.ApiRequest<>(request);
        DataManager.getInstance().getStatisticManager().addViewOption(statisticRequest, new FetchCallback<DataManager.ApiRequest<Statistic>>() {
            @Override
            public void onSuccess(DataManager.ApiRequest<Statistic> data) {
                // Each successful fetch redraws all figures; errors are ignored and the previous
                // figures stay.
                showStatistics(data.items);
            }

            @Override
            public void onError(Status status, RequestHeader header, DataManager.ApiRequest<Statistic> data) {
            }
        });
        DataManager.getInstance().getStatisticManager().reloadDescPage();

        // Unlike the statistics, the orders are bounded by today's start and end times in
        // milliseconds.
        ViewRequest voided = ViewRequest.newBuilder()
                .setMinCtime(DateUtils.startOfDay(new Date()).getTime()).setMaxCtime(DateUtils.endOfDay(new Date()).getTime())
                .addOption(ViewRequest.Option.newBuilder().setType(6).setValue(String.valueOf(0x20000))).build();
        orderRequest = new DataManager.ApiRequest<>(voided);
        DataManager.getInstance().getOrderManager().addOrderViewOption(orderRequest, new FetchCallback<DataManager.ApiRequest<Order>>() {
            @Override
            public void onSuccess(DataManager.ApiRequest<Order> data) {
                // The text view can be null when the fragment's views are not bound.
                if (view.tvDelOrderCount != null) {
                    view.tvDelOrderCount.setText(String.valueOf(data.items.size()));
                }
            }

            @Override
            public void onError(Status status, RequestHeader header, DataManager.ApiRequest<Order> data) {
            }
        });
        DataManager.getInstance().getOrderManager().reloadLatestOrderPage();
    }

    /** Today's figures, and the sales of each of the seven days on the chart (x 7 is today). */
    private void showStatistics(List<Statistic> statistics) {
        // tvSales stands for all the views written below; when it is null nothing is drawn.
        if (view.tvSales == null) {
            return;
        }
        view.tvSales.setText(MoneyFormatter.format(daySum(statistics, SALES, 0), view.pricePrecision, true));
        view.tvSalesProfit.setText(MoneyFormatter.format(daySum(statistics, PROFIT, 0), view.pricePrecision, true));
        // Order counts are formatted with 0 decimal places.
        view.tvSalesOrderCount.setText(MoneyFormatter.format(daySum(statistics, ORDERS, 0), 0, true));
        List<Entry> sales = new ArrayList<>();
        // x runs from 1 to 7: daysAgo 6 gives x 1, and today gives x 7.
        for (int daysAgo = 6; daysAgo >= 0; daysAgo--) {
            sales.add(new Entry(7 - daysAgo, (float) daySum(statistics, SALES, daysAgo)));
        }
        LineDataSet set = new LineDataSet(sales, view.getString(R.string.sales));
        set.setColor(ContextCompat.getColor(view.getContext(), R.color.main_color));
        set.setDrawValues(false);
        view.sevenDaysChart.setData(new LineData(set));
        view.sevenDaysChart.invalidate();
    }

    /** The day's slot of the month's statistics of the log id, over all staff. */
    private static double daySum(List<Statistic> statistics, int logId, int daysAgo) {
        Calendar day = ConfigManager.getInstance().getCalendar();
        day.add(Calendar.DATE, -daysAgo);
        long stamp = MessageFormatter.toDayStamp(day.getTimeInMillis());
        // The day of the month minus one indexes the month record's sums; e.g. a stamp ending in
        // 15 gives slot 14.
        int slot = (int) (stamp % 100) - 1;
        double sum = 0;
        for (Statistic s : statistics) {
            // Only records of the log id whose create time is that day's month key count, and only
            // when their sum list reaches the slot; the others add 0. Records of every staff
            // member add up.
            if (s.getLogId() == logId && s.getCreateTime() == stamp / 100 * 100 && slot < s.getValue().getSumCount()) {
                sum += s.getValue().getSum(slot);
            }
        }
        return sum;
    }

    @Override
    public void onConfirm() {
        // started again after a stop: the views follow the statistics and orders once more
        if (statisticRequest == null) {
            // Loads only when no views are registered, so a start without a stop in between does
            // nothing.
            loadData();
        }
    }

    @Override
    public void onCancel() {
        if (statisticRequest != null) {
            DataManager.getInstance().getStatisticManager().removeViewOption(statisticRequest);
            // The order view is always registered together with the statistic view, so both are
            // removed under the same check.
            DataManager.getInstance().getOrderManager().removeOrderViewOption(orderRequest);
            statisticRequest = null;
        }
    }
}
