/*
 * Keeps the income screen in step with a chosen day or month. Each selection sets selectedDate,
 * sumIndex and title, pushes the date, the millisecond range and the title to the view, and
 * reloads only after onConfirm has started the presenter. load swaps the statistic manager's view
 * option for one covering the selected month and this log id, and the callback groups the returned
 * statistics into rows and totals them. sumIndex decides both the total (one day's sum, or every
 * sum of the month) and which rows are shown. onCancel removes the registered option and stops
 * further loads.
 */
package xyz.taldelia.biz.income;

import android.content.Context;

import io.grpc.Status;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.statistic.Statistic;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.StatisticManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

/**
 * Loads the month statistics of one log id (receivables or payables) and hands the income screen
 * one row per payment type (the statistic's logVar). A statistic holds one sum per day of its month
 * (createTime yyyyMM00), so a day is shown through its 1-based sumIndex and a month through -1.
 */
public class IncomePresenter implements IncomeContract.Presenter {

    private final IncomeContract.View2 view;
    /**
     * Decimal places used to format the total.
     */
    private final int precision;
    private final int logId;
    private final StatisticManager statisticManager = DataManager.getInstance().getStatisticManager();
    private DataManager.ApiRequest<Statistic> request;
    /**
     * Only true between onConfirm and onCancel; selections made outside that window update the
     * view but do not load.
     */
    private boolean started;

    /** The selected day, or any time in the selected month when sumIndex is -1. */
    private Date selectedDate = new Date();
    /**
     * 1-based day of month for a day selection, or -1 for the whole month.
     */
    private int sumIndex;
    private String title;

    /**
     * onSuccess can run more than once per request; each run redraws everything, and the spinner
     * stops only when the response is complete.
     */
    private FetchCallback<DataManager.ApiRequest<Statistic>> callback = new FetchCallback<DataManager.ApiRequest<Statistic>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Statistic> response) {
            showStatistics(response.items);
            if (response.complete) {
                view.showRefreshing(false);
            }
        }

        @Override
        public void onError(Status status, RequestHeader header, DataManager.ApiRequest<Statistic> response) {
            ErrorMessageHandler.showSystemError(status, header);
            view.showRefreshing(false);
        }
    };

    public IncomePresenter(IncomeContract.View2 view, int precision, int logId) {
        this.view = view;
        this.precision = precision;
        this.logId = logId;
        // Registers with the view in the constructor, so the view can call back at once.
        view.setPresenter(this);
    }

    @Override
    public void onConfirm() {
        started = true;
        load();
    }

    @Override
    public void onCancel() {
        // Removes the registered option so the manager stops delivering to this callback.
        started = false;
        if (request != null) {
            statisticManager.removeViewOption(request);
            request = null;
        }
    }

    @Override
    public void selectToday() {
        selectDay(new Date(), view.getViewContext().getString(R.string.today));
    }

    @Override
    public void selectYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar arithmetic rolls back across month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        selectDay(calendar.getTime(), view.getViewContext().getString(R.string.yesterday));
    }

    /**
     * Today or yesterday select that day; any other date selects its whole month (the month
     * picker hands in the month's first day).
     */
    @Override
    public void setSelectedDate(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Compares against today and then yesterday, so those two keep their day titles instead of
        // a month title.
        if (sameDay(day, today)) {
            selectToday();
            return;
        }
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (sameDay(day, today)) {
            selectYesterday();
            return;
        }
        Context context = view.getViewContext();
        selectedDate = date;
        // Any other date selects its whole month, titled with the year-month format resource.
        sumIndex = -1;
        title = new SimpleDateFormat(context.getString(R.string.year_month_foramt)).format(date);
        select();
    }

    /** The first date the picker offers: the corporation's creation. */
    @Override
    public Date getSelectedDate() {
        return new Date(DataManager.getInstance().getCorporationManager().getCorporation().getCreateTime());
    }

    private void selectDay(Date date, String title) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        selectedDate = date;
        // Day of month becomes the 1-based index into the month's sums, e.g. the 5th reads
        // sums.get(4).
        sumIndex = calendar.get(Calendar.DAY_OF_MONTH);
        this.title = title;
        select();
    }

    private void select() {
        view.setSelectDate(selectedDate);
        view.setTimeRange(timeRange());
        view.showTitle(title);
        if (started) {
            load();
        }
    }

    private void load() {
        // Only one option stays registered: the previous one is removed first.
        if (request != null) {
            statisticManager.removeViewOption(request);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        // Ctime encodes the month as year*10000 + month*100, so month 6 gives yyyy0600 and its
        // range ends at yyyy0630 for a 30-day month.
        long month = calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L;
        ViewRequest viewRequest = ViewRequest.newBuilder()
                .setMinCtime(month)
                .setMaxCtime(month + calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
                .addOption(ViewRequest.Option.newBuilder().setType(0).setValue(String.valueOf(logId)))
                .build();
        request = new DataManager.ApiRequest<>(viewRequest);
        view.showRefreshing(true);
        statisticManager.addViewOption(request, callback);
        statisticManager.reloadDescPage();
    }

    /** One row per payment type, in the order the types first appear; the total of all rows. */
    private void showStatistics(List<Statistic> statistics) {
        // LinkedHashMap keeps the rows in the order their payment type first appears.
        Map<String, List<Statistic>> rows = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Statistic statistic : statistics) {
            List<Statistic> row = rows.get(statistic.getLogVar());
            if (row == null) {
                row = new ArrayList<>();
                rows.put(statistic.getLogVar(), row);
            }
            row.add(statistic);
            List<Double> sums = statistic.getValue().getSumList();
            if (sumIndex > -1) {
                // A day past the end of a statistic's sum list adds nothing.
                if (sumIndex - 1 < sums.size()) {
                    total = total.add(new BigDecimal(sums.get(sumIndex - 1)));
                }
            } else {
                for (Double sum : sums) {
                    total = total.add(new BigDecimal(sum));
                }
            }
        }
        List<List<Statistic>> records = new ArrayList<>();
        for (List<Statistic> row : rows.values()) {
            // A day with nothing booked for the type shows no row.
            if (sumIndex > -1 && !hasDay(row)) {
                continue;
            }
            records.add(row);
        }
        view.showTotalMoney(MoneyFormatter.format(total.doubleValue(), precision, true));
        view.showRecords(records, sumIndex);
    }

    private boolean hasDay(List<Statistic> row) {
        for (Statistic statistic : row) {
            // The guard keeps getCount within range; a row counts when any of its statistics has a
            // positive count on the day.
            if (sumIndex - 1 < statistic.getValue().getCountCount()
                    && statistic.getValue().getCount(sumIndex - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    /** The selected day, or the selected month, as {start, end} in milliseconds. */
    private long[] timeRange() {
        Calendar start = Calendar.getInstance();
        start.setTime(selectedDate);
        // Start is midnight on the selected day, or on the 1st for a month; the end is one day or
        // one month later minus 1 ms, so the range is inclusive.
        if (sumIndex == -1) {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(sumIndex == -1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH, 1);
        return new long[]{start.getTimeInMillis(), end.getTimeInMillis() - 1};
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // Calendar fields compare the date in the default time zone, ignoring the time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
