/*
 * Builds the list of days for the requested month, requests that month's statistics for four log
 * types and turns the response into per-day series for the view. loadData fills dates (newest
 * first) and dateKeys and chooses department or company-wide log types. buildRequest stores the
 * request and the departmentId that the subscribers read later. On success, processStatistics
 * groups the statistics by log type with RxJava. StatisticSubscriber and one LogTypeSubscriber per
 * group then sum them and call showRevenue. onCancel unregisters the stored request.
 */
package xyz.taldelia.biz.statistic.revenue.monthrevenue;

import io.grpc.Status;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kp.corporation.Department;
import kp.statistic.Statistic;
import kp.util.LOG_TYPE;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.StatisticManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class MonthRevenuePresenter implements MonthRevenueContract.Presenter {
    /**
     * Package-visible, like dates, dateKeys and departmentId, because the subscribers read these
     * fields directly.
     */
    MonthRevenueContract.View2 view;
    private int cTime;
    private StatisticManager statisticManager;
    private DataManager.ApiRequest request;
    List<Date> dates;
    Set<String> dateKeys;
    /**
     * '0' is not a pattern letter, so "00" is literal text. Every day of a month therefore maps to
     * the same key: the month followed by 00.
     */
    private SimpleDateFormat keyFormat = new SimpleDateFormat("yyyyMM00");
    /**
     * Set by buildRequest; -1 means no department.
     */
    long departmentId = -1;


    public MonthRevenuePresenter(MonthRevenueContract.View2 view, int cTime) {
        statisticManager = DataManager.getInstance().getStatisticManager();
        this.view = view;
        // The presenter hands itself to the view during construction, which is how the activity's
        // presenter field gets filled.
        view.setPresenter(this);
        this.cTime = cTime;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {
        statisticManager.removeViewOption(request);
    }


    @Override
    public void loadData(long departmentId) {
        view.showLoading(true);
        dateKeys = new HashSet<>();
        Calendar calendar = ConfigManager.getInstance().getCalendar();
        // cTime has the form yyyyMMdd. For a cTime ending in 0315, cTime % 10000 is 315 and month
        // is 3. Calendar months start at 0, hence month - 1.
        int year = cTime / 10000;
        int month = (cTime % 10000) / 100;
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Setting day 1 along with year and month stops a current day beyond the target month's
        // length from rolling into the next month. getActualMaximum then reads the target month's
        // length.
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        SimpleDateFormat monthFormat = new SimpleDateFormat("M");
        view.showTitle(String.format(view.getContext().getResources().getString(R.string.month_revenue_title_format), monthFormat.format(calendar.getTime())));

        int total = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dates = new ArrayList<>(total);
        for (int i = 1; i <= total; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, i);
            dates.add(calendar.getTime());
        }
        // The list is reversed to newest first. LogTypeSubscriber relies on the first entry being
        // the last day, and the result lists are later reversed to match.
        Collections.reverse(dates);

        // All days share one yyyyMM00 key, so dateMap ends with one entry listing every day newest
        // first, and dateKeys ends with that one key.
        final Map<String, List<Date>> dateMap = new LinkedHashMap<>();
        for (Date date : dates) {
            String key = keyFormat.format(date);
            List<Date> dateList = dateMap.get(key);
            if (dateList == null) {
                dateList = new ArrayList<>();
            }
            dateList.add(date);
            dateMap.put(key, dateList);

            dateKeys.add(keyFormat.format(date));
        }
        // buildRequest both stores the department id and adds the department filter.
        if (departmentId == -1) {
            buildRequest(cTime, departmentId, LOG_TYPE.SALEPROFIT_LOG,//交易利润
                    LOG_TYPE.SALEEMPLOYEE_LOG,
                    LOG_TYPE.STAFFPRODUCTNUM_LOG,
                    LOG_TYPE.ORDERCREATORNUM_LOG//独立开单数
            );
        } else {
            buildRequest(cTime, departmentId, LOG_TYPE.DEPARTMENTPROFIT_LOG,
                    LOG_TYPE.DEPARTMENTSALE_LOG,//部门销售额
                    LOG_TYPE.DEPARTMENTPRODUCT_LOG,
                    LOG_TYPE.DEPARTMENTORENUM_LOG
            );
        }
        // onSuccess processes the returned items and then hides the loading tip.
        final FetchCallback callback = new FetchCallback<DataManager.ApiRequest<Statistic>>() {
            @Override
            public void onSuccess(DataManager.ApiRequest<Statistic> rspQueryVONew) {
                processStatistics(dateMap, rspQueryVONew.items);
                view.showLoading(false);
            }

            @Override
            public void onError(Status status, RequestHeader requestHeader, DataManager.ApiRequest<Statistic> pbQueryVORequest) {
                ErrorMessageHandler.showSystemError(status, requestHeader);
            }
        };
        // The request built above is registered with its callback before the reload is triggered.
        statisticManager.addViewOption(request, callback);
        statisticManager.reloadDescPage();
    }

    @Override
    public String getDepartmentName(long departmentId) {
        String name = "";
        Department department = DataManager.getInstance().getCorporationManager().getDepartmentById(departmentId);
        if (department != null) {
            name = department.getName();
        }
        return name;
    }

    private void processStatistics(Map dateMap, List<Statistic> statisticList) {
        // The array is copied before the list is sorted, so the observable emits the statistics in
        // the order they were received.
        Statistic[] statistics = statisticList.toArray(new Statistic[statisticList.size()]);
        final SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        statisticManager.sortByCreateTimeDesc(statisticList);
        // Group the statistics by log type and sum them up per type
        Observable.from(statistics)
                .subscribeOn(rx.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .groupBy(new Func1<Statistic, LOG_TYPE>() {
                    @Override
                    public LOG_TYPE call(Statistic statistic) {
                        // Groups by log id converted to a LOG_TYPE; each group gets one
                        // LogTypeSubscriber.
                        return LOG_TYPE.forNumber(statistic.getLogId());
                    }
                })
                .subscribe(new StatisticSubscriber(MonthRevenuePresenter.this, dateMap, dayFormat));
    }


    private void buildRequest(int cTime, long departmentId, LOG_TYPE... logTypes) {
        StringBuilder sb = new StringBuilder();
        this.departmentId = departmentId;
        for (LOG_TYPE logType : logTypes) {
            // Joins the log numbers with a trailing comma: numbers 3 and 5 give "3,5,".
            sb.append(logType.getNumber() + ",");
        }
        ViewRequest.Option logOption = ViewRequest.Option.newBuilder()
                .setType(0)
                .setValue(sb.toString())
                .build();
        ViewRequest.Option monthOption = ViewRequest.Option.newBuilder()
                .setType(2)
                .setValue("1")
                .build();
        // The minimum and maximum create time are both cTime, so the request covers that single
        // value.
        ViewRequest viewRequest = ViewRequest.newBuilder()
                .setMinCtime(cTime)
                .setMaxCtime(cTime)
                .addOption(logOption)
                .addOption(monthOption)
                .build();
        // The department filter is added only when a department was chosen. Protobuf messages are
        // immutable, so the request is rebuilt through toBuilder.
        if (departmentId != -1) {
            ViewRequest.Option departmentOption = ViewRequest.Option.newBuilder()
                    .setType(1)
                    .setValue(departmentId + "")
                    .build();
            viewRequest = viewRequest.toBuilder().addOption(departmentOption).build();
        }
        // Kept for addViewOption in loadData and removeViewOption in onCancel.
        request = new DataManager.ApiRequest<Statistic>(viewRequest);
    }

}
