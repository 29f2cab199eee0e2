/*
 * Receives one grouped stream per log type and hands each to a LogTypeSubscriber that writes into
 * the four shared lists. When the outer stream completes, it passes the lists to the view.
 */
package xyz.taldelia.biz.statistic.revenue.monthrevenue;

import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kp.statistic.Statistic;
import kp.util.LOG_TYPE;

import rx.Observer;
import rx.observables.GroupedObservable;

class StatisticSubscriber implements Observer {
    final MonthRevenuePresenter presenter;
    final Map dateMap;
    final SimpleDateFormat dayFormat;
    /**
     * Shared result lists, which the LogTypeSubscriber instances fill in ascending day order.
     */
    List<Double> amounts;
    List<Double> profits;
    List<Integer> productCounts;
    List<Integer> creatorCounts;

    StatisticSubscriber(MonthRevenuePresenter presenter, Map dateMap, SimpleDateFormat dayFormat) {
        this.presenter = presenter;
        this.dateMap = dateMap;
        this.dayFormat = dayFormat;


        amounts = new ArrayList<>();
        profits = new ArrayList<>();
        productCounts = new ArrayList<>();
        creatorCounts = new ArrayList<>();
    }

    @Override
    public void onNext(Object o) {
        collect((GroupedObservable<LOG_TYPE, Statistic>) o);
    }

    @Override
    public void onCompleted() {
        // Reversed to newest first so that index i lines up with presenter.dates, which loadData
        // reversed the same way.
        Collections.reverse(amounts);
        Collections.reverse(profits);
        Collections.reverse(productCounts);
        Collections.reverse(creatorCounts);
        presenter.view.showRevenue(presenter.dates, amounts, profits, productCounts, creatorCounts);
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged, and showRevenue is not called.
        Log.d("MonthRevenuePresenter", "sumSevenStatistic: onError" + e);
    }

    public void collect(GroupedObservable<LOG_TYPE, Statistic> group) {
        group.subscribe(new LogTypeSubscriber(this, group));
    }
}
