/*
 * Loads revenue statistics for the whole corporation or for one department and turns them into one
 * Revenue per creation time. loadRevenue builds a request spanning the corporation's creation
 * month to the current month, registers it with StatisticManager together with callback, and
 * reloads. callback unregisters that request on success and on error. On success, rows are grouped
 * by createTime and then by logId. Each subgroup's sums are totalled into one Revenue field, and
 * the list is sorted newest first and handed to showRevenues. The departmentId field decides both
 * which type codes are requested and how they are mapped back.
 */
package xyz.taldelia.biz.statistic.revenue;

import io.grpc.Status;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.corporation.Department;
import kp.statistic.Statistic;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;
import rx.Subscriber;
import rx.observables.GroupedObservable;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.StatisticManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class RevenuePresenter implements RevenueContract.Presenter {

    private RevenueContract.View2 view;
    private StatisticManager statisticManager = DataManager.getInstance().getStatisticManager();
    /**
     * Rebuilt from scratch on each successful response and passed to the view as is.
     */
    private List<Revenue> revenues;
    private long createTime;
    /**
     * buildRequest overwrites this on every load, and accumulateMonth reads it later when the
     * results arrive.
     */
    private long departmentId = -1; //默认显示所有部门的营收
    /**
     * Set by buildRequest and removed from StatisticManager in both callback branches, so it must
     * still hold the request that was registered.
     */
    private DataManager.ApiRequest request;

    public RevenuePresenter(RevenueContract.View2 view) {
        view.setPresenter(this);
        createTime = DataManager.getInstance().getCorporationManager().getCorporation().getCreateTime();
        this.view = view;
    }

    FetchCallback<DataManager.ApiRequest<Statistic>> callback = new FetchCallback<DataManager.ApiRequest<Statistic>>() {
        @Override
        public void onSuccess(DataManager.ApiRequest<Statistic> response) {

            buildRevenues(response.items);
            statisticManager.removeViewOption(request);
        }

        @Override
        public void onError(Status status, RequestHeader requestHeader, DataManager.ApiRequest<Statistic> response) {

            ErrorMessageHandler.showSystemError(status, requestHeader);
            // The loading state is hidden here because buildRevenues, whose onCompleted hides it
            // on success, is never reached on failure.
            view.showLoading(false);
            statisticManager.removeViewOption(request);
        }
    };

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }


    @Override
    public void loadAll() {
        loadRevenue(-1);
    }

    public void loadRevenue(long departmentId) {

        // Loading is cleared either when the grouped results complete or in callback.onError.
        view.showLoading(true);
        long[] timeRange = dateRange();

        // buildRequest must run before addViewOption, because it replaces the request field that
        // gets registered.
        buildRequest(timeRange, departmentId);
        statisticManager.addViewOption(request, callback);
        statisticManager.reloadDescPage();
    }

    @Override
    public void loadByDepartment(long departmentId) {
        loadRevenue(departmentId);
    }

    private void buildRevenues(List<Statistic> statistics) {
        revenues = new ArrayList<>();
        // The outer groupBy splits rows by createTime, and each group yields one Revenue through
        // groupByMonth; observeOn keeps the view calls in onCompleted on the main thread.
        Observable.from(statistics).observeOn(AndroidSchedulers.mainThread()).groupBy(new rx.functions.Func1<Statistic, Integer>() {
            @Override
            public Integer call(Statistic statistic) {
                return statistic.getCreateTime();
            }
        }).subscribe(new Subscriber<GroupedObservable<Integer, Statistic>>() {
            @Override
            public void onCompleted() {

                view.showLoading(false);
                // Newest first: a larger cTime sorts earlier, and equal values keep their relative
                // order because Collections.sort is stable.
                Collections.sort(revenues, new Comparator<Revenue>() {
                    @Override
                    public int compare(Revenue o1, Revenue o2) {

                        if (o1.getCTime() > o2.getCTime()) {
                            return -1;
                        } else if (o1.getCTime() < o2.getCTime()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                view.showRevenues(revenues);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(GroupedObservable<Integer, Statistic> integerStatisticEntity) {
                groupByMonth(integerStatisticEntity);
            }
        });
    }


    /**
     * 按 logId 分组
     */
    private void groupByMonth(final GroupedObservable<Integer, Statistic> group) {
        // One Revenue per createTime group, filled by its logId subgroups and added to revenues
        // once they complete.
        final Revenue revenue = new Revenue();
        group.groupBy(new rx.functions.Func1<Statistic, Integer>() {
            @Override
            public Integer call(Statistic statistic) {

                return statistic.getLogId();
            }
        }).subscribe(new Observer<GroupedObservable<Integer, Statistic>>() {
            @Override
            public void onCompleted() {
                revenues.add(revenue);
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(GroupedObservable<Integer, Statistic> integerStatisticEntity) {
                accumulateMonth(revenue, integerStatisticEntity);
            }
        });
    }

    private void accumulateMonth(final Revenue revenue, final GroupedObservable<Integer, Statistic> group) {

        group.flatMap(new rx.functions.Func1<Statistic, Observable<Double>>() {
            @Override
            public Observable<Double> call(Statistic statistic) {
                // Every row here shares the createTime the outer groupBy keyed on, so repeated
                // sets write the same value.
                revenue.setCTime(statistic.getCreateTime());
                return Observable.from(statistic.getValue().getSumList());
            }
        }).map(new rx.functions.Func1<Double, BigDecimal>() {
            @Override
            public BigDecimal call(Double aDouble) {
                // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1
                // adds as exactly 0.1 rather than its binary expansion.
                return BigDecimal.valueOf(aDouble);
            }
        }).reduce(new rx.functions.Func2<BigDecimal, BigDecimal, BigDecimal>() {
            @Override
            public BigDecimal call(BigDecimal bigDecimal, BigDecimal bigDecimal2) {
                return bigDecimal.add(bigDecimal2);
            }
        }).subscribe(new rx.functions.Action1<BigDecimal>() {
            @Override
            public void call(BigDecimal total) {

                // The code set follows the departmentId field and matches the codes buildRequest
                // put in the request; a logId outside the set leaves the Revenue unchanged.
                if (departmentId == -1) {

                    if (group.getKey() == 100000002) {

                        revenue.setSales(total);
                    } else if (group.getKey() == 100000006) {

                        revenue.setProfit(total);
                    } else if (group.getKey() == 100000017) {

                        revenue.setSalesVolume(total);
                    } else if (group.getKey() == 100000010) {

                        revenue.setCount(total);
                    }

                } else {

                    if (group.getKey() == 100000022) {

                        revenue.setSales(total);
                    } else if (group.getKey() == 100000023) {

                        revenue.setProfit(total);
                    } else if (group.getKey() == 100000024) {

                        revenue.setSalesVolume(total);
                    } else if (group.getKey() == 100000021) {

                        revenue.setCount(total);
                    }
                }
            }
        });
    }

    @Override
    public void loadDepartments() {

        CorporationManager corporationManager = DataManager.getInstance().getCorporationManager();
        List<Department> departments = corporationManager.getActiveDepartmentsByType(1);
        // flagEnabled needs at least two departments and bit 0 of the department flag: a flag of 3
        // with two departments gives true, and a flag of 2 gives false.
        boolean flagEnabled = departments.size() >= 2 && ((corporationManager.getCorporation().getSetting().getDepartmentFlag() & 1L) != 0);

        if (departments.size() >= 2) {

            // The extra entry with id -1 lets the view pick all departments, matching
            // loadRevenue's -1 convention. It is added only when there are two or more departments
            // to choose from.
            departments.add(0, Department.newBuilder().setName(view.getContext().getString(R.string.all)).
                    setDepartmentId(-1).build());
        }

        view.showDepartments(departments, flagEnabled);
    }

    /**
     * 返回时间区间
     */
    private long[] dateRange() {

        // The only pattern letters are y and M, and the 00 is copied literally, so both bounds are
        // month numbers with day digits 00 that compare as plain longs.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM00");

        long beginDate = Long.parseLong(dateFormat.format(ConfigManager.getInstance().getCalendar(createTime).getTime()));
        long endDate = Long.parseLong(dateFormat.format(ConfigManager.getInstance().getCalendar().getTime()));

        return new long[]{beginDate, endDate};
    }

    private void buildRequest(long[] timeRage, long departmentId) {


        this.departmentId = departmentId;
        String optionValue;

        // Four type codes per mode, the same sets that accumulateMonth maps back to sales, profit,
        // sales volume and count.
        if (departmentId == -1) {

            optionValue = String.valueOf(100000006) + "," +
                    String.valueOf(100000002) + "," +
                    String.valueOf(100000017) + "," +
                    String.valueOf(100000010);
        } else {

            optionValue = String.valueOf(100000023) + "," +
                    String.valueOf(100000022) + "," +
                    String.valueOf(100000024) + "," +
                    String.valueOf(100000021);
        }

        ViewRequest.Option typeOption = ViewRequest.Option.newBuilder().setType(0)
                .setValue(optionValue).build();
        // Option type 0 carries the comma-joined codes and type 2 the fixed value 1; type 1 is
        // added below only for a single department.
        ViewRequest.Option isCountOption = ViewRequest.Option.newBuilder().setType(2).setValue("1").build();

        ViewRequest viewRequest = ViewRequest.newBuilder().setMinCtime(timeRage[0])
                .setMaxCtime(timeRage[1])
                .addOption(typeOption)
                .addOption(isCountOption)
                .build();

        if (departmentId != -1) {

            ViewRequest.Option departmenteOption = ViewRequest.Option.newBuilder().setType(1).setValue(String.valueOf(departmentId)).build();
            // The message is rebuilt through toBuilder to append the department option.
            viewRequest = viewRequest.toBuilder().addOption(departmenteOption).build();

        }

        request = new DataManager.ApiRequest(viewRequest);
    }
}
