/*
 * Builds the chart data for one staff member. loadSales fetches a daily series from
 * StatisticManager, keeps it in dailyValues, and hands chart entries and a start time to the view.
 * loadTotal and onEntrySelected read that same list, so loadSales must run first. setStaffId
 * belongs before loadSales because the id is sent with the query.
 */
package xyz.taldelia.biz.staff.performance;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

import xyz.renranex.utils.DateUtils;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;

/******************************************
 类说明: 员工业绩分析详情页 - Presenter
 ******************************************/
public class PerformanceAnalysisDetailPresenter implements PerformanceAnalysisContract.PerformanceAnalysisPresenter {

    private final PerformanceAnalysisContract.PerformanceAnalysisView view;
    private StatisticManager dataManager;

    private List<Double> dailyValues;
    private long staffId;

    public PerformanceAnalysisDetailPresenter(PerformanceAnalysisContract.PerformanceAnalysisView view) {
        this.view = view;
        this.view.setPresenter(this);
        dataManager = StatisticManager.getInstance();
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void loadSales(int dayAfter) {
        ArrayList<Entry> data = new ArrayList<>();
        final DateCode start = DateCode.fromDaysAhead(-1 * 7);
        dailyValues = dataManager.getSeries(start.plusDays(dayAfter).setCount(100000017).setStamp(staffId));
        // 显示时间
        long startTime = System.currentTimeMillis() - (dailyValues.size() - 1) * DateUtils.MILLIS_PER_DAY;
        for (int i = 0; i < dailyValues.size(); i++) {
            float value = dailyValues.get(i).floatValue();
            data.add(new Entry(i, value));
        }
        view.showStartTime(startTime);
        view.showChart(data);

    }

    @Override
    public void setStaffId(long staffId) {
        this.staffId = staffId;
    }

    @Override
    public void loadTotal(int dayAfter) {
        // Sums the series kept by the most recent loadSales rather than querying again.
        double total = 0;
        for (int i = 0; i < dailyValues.size(); i++) {
            total += dailyValues.get(i);
        }
        view.showTotal(total);
    }

    @Override
    public void onEntrySelected(Entry entry) {
        // loadSales set each entry's x to its list index, so x maps straight back to that day's
        // value.
        int index = (int) entry.getX();
        double value = dailyValues.get(index);
        view.showEntryValue(value, index);
    }

}
