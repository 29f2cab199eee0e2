/*
 * Sums the daily series of every statistic of one log type and, when that type's stream ends,
 * copies the sums into the lists of the shared StatisticSubscriber. Each Statistic arriving in
 * onNext is cut down to the days listed in dateMap for its key and added element-wise to what
 * sumsByDate already holds for that key. onCompleted chooses the target list from
 * presenter.departmentId and the group's LOG_TYPE: amounts, profits, productCounts or
 * creatorCounts. Log types not named in the matching switch are dropped. The sums are in ascending
 * day order here; StatisticSubscriber reverses them later.
 */
package xyz.taldelia.biz.statistic.revenue.monthrevenue;

import com.tencent.mars.xlog.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.statistic.Statistic;
import kp.util.LOG_TYPE;

import rx.Observer;
import rx.observables.GroupedObservable;

class LogTypeSubscriber implements Observer {
    /**
     * Owns the result lists, dateMap, dayFormat and the presenter that this class reads.
     */
    final StatisticSubscriber subscriber;
    /**
     * Its key, a LOG_TYPE, chooses the target list in onCompleted.
     */
    final GroupedObservable group;
    /**
     * Working buffer that each accumulate call reassigns; only the copy stored in sumsByDate is
     * kept.
     */
    List<Double> series;
    /**
     * Running element-wise sum for each create-time key, in insertion order.
     */
    Map<String, List<Double>> sumsByDate;

    LogTypeSubscriber(StatisticSubscriber subscriber, GroupedObservable group) {
        this.subscriber = subscriber;
        this.group = group;
        sumsByDate = new LinkedHashMap<>();
    }

    @Override
    public void onNext(Object o) {
        accumulate((Statistic) o);
    }

    @Override
    public void onCompleted() {
        Log.d("MonthRevenuePresenter", "sumSevenStatistic: onCompleted");
        // The presenter's buildRequest sets departmentId before the request runs, so it matches
        // the log types requested: department types when an id was given, company-wide types when
        // it is -1.
        if (subscriber.presenter.departmentId != -1) {
            switch ((LOG_TYPE) group.getKey()) {
                case DEPARTMENTSALE_LOG:
                    // dateKeys holds the month's single yyyyMM00 key, so this loop appends at most
                    // one series. amounts is not cleared first, unlike the count lists below.
                    for (String dateKey : subscriber.presenter.dateKeys) {
                        final List<Double> amounts = sumsByDate.get(dateKey);
                        if (amounts != null) {
                            subscriber.amounts.addAll(amounts);
                        }
                    }
                    break;
                case DEPARTMENTPROFIT_LOG:
                    for (String dateKey : subscriber.presenter.dateKeys) {
                        final List<Double> profits = sumsByDate.get(dateKey);
                        if (profits != null) {
                            subscriber.profits.addAll(profits);
                        }
                    }
                    break;
                case DEPARTMENTPRODUCT_LOG:
                    // Clearing first leaves only this group's values. The sums are Doubles and
                    // intValue truncates them, so 3.9 becomes 3.
                    subscriber.productCounts.clear();
                    List<Double> productCounts = new ArrayList<>();
                    for (String dateKey : subscriber.presenter.dateKeys) {
                        final List<Double> cvt = sumsByDate.get(dateKey);
                        if (cvt != null) {
                            productCounts.addAll(cvt);
                        }
                    }

                    for (Double creatorCount : productCounts) {
                        subscriber.productCounts.add(creatorCount.intValue());
                    }
                    break;
                case DEPARTMENTORENUM_LOG:

                    subscriber.creatorCounts.clear();
                    List<Double> creatorCounts = new ArrayList<>();
                    for (String dateKey : subscriber.presenter.dateKeys) {
                        final List<Double> cvt = sumsByDate.get(dateKey);
                        if (cvt != null) {
                            creatorCounts.addAll(cvt);
                        }
                    }

                    for (Double creatorCount : creatorCounts) {
                        subscriber.creatorCounts.add(creatorCount.intValue());
                    }

                    break;
            }
        } else {
            // The company-wide branch handles its cases the same way, with the log types that
            // loadData requests when departmentId is -1.
            switch ((LOG_TYPE) group.getKey()) {
                case SALEEMPLOYEE_LOG:
                    for (String dateKey : subscriber.presenter.dateKeys) {
                        final List<Double> amounts = sumsByDate.get(dateKey);
                        if (amounts != null) {
                            subscriber.amounts.addAll(amounts);
                        }
                    }
                    break;
                case SALEPROFIT_LOG:
                    for (String dateKey : subscriber.presenter.dateKeys) {
                        final List<Double> profits = sumsByDate.get(dateKey);
                        if (profits != null) {
                            subscriber.profits.addAll(profits);
                        }
                    }
                    break;
                case STAFFPRODUCTNUM_LOG:
                    subscriber.productCounts.clear();
                    List<Double> productCounts = new ArrayList<>();
                    for (String dateKey : subscriber.presenter.dateKeys) {
                        final List<Double> cvt = sumsByDate.get(dateKey);
                        if (cvt != null) {
                            productCounts.addAll(cvt);
                        }
                    }

                    for (Double creatorCount : productCounts) {
                        subscriber.productCounts.add(creatorCount.intValue());
                    }
                    break;
                case ORDERCREATORNUM_LOG:

                    subscriber.creatorCounts.clear();
                    List<Double> creatorCounts = new ArrayList<>();
                    for (String dateKey : subscriber.presenter.dateKeys) {
                        final List<Double> cvt = sumsByDate.get(dateKey);
                        if (cvt != null) {
                            creatorCounts.addAll(cvt);
                        }
                    }

                    for (Double creatorCount : creatorCounts) {
                        subscriber.creatorCounts.add(creatorCount.intValue());
                    }

                    break;
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("MonthRevenuePresenter", "sumSevenStatistic:" + e);
    }

    public void accumulate(Statistic statistic) {
        // Cut the requested days out of the daily sums and add them to what this key already holds
        final List<Double> sumList = statistic.getValue().getSumList();
        // The create time must equal a dateMap key, which is the yyyyMM00 form of the month. Any
        // other value finds no dates, and the statistic is skipped.
        final String dateKey = String.valueOf(statistic.getCreateTime());
        final List<Date> dates = (List<Date>) subscriber.dateMap.get(dateKey);
        if (dates != null) {
            // dates is newest first, so its first entry is the month's last day and its last entry
            // is day 1. For a 30-day month, end is 30 and start is 1 - 1 = 0, so sumList indexes 0
            // to 29 are used, with index i standing for day i + 1. sumList must hold at least end
            // entries, or subList throws.
            int end = Integer.parseInt(subscriber.dayFormat.format(dates.get(0)));
            int start = Integer.parseInt(subscriber.dayFormat.format(dates.get(dates.size() - 1))) - 1;
            series = sumsByDate.get(dateKey);//是否存在
            if (series == null) {
                // The first statistic for this key is copied out of the subList view, so later
                // sums do not write through to sumList.
                series = new ArrayList<>(sumList.subList(start, end));
            } else {
                for (int i = start; i < end; i++) {
                    // BigDecimal adds the exact values of the two doubles and rounds once back to
                    // double. For example, 1.5 and 0.5 at the same index give 2.0.
                    BigDecimal bd1 = new BigDecimal(series.get(i - start));
                    BigDecimal bd2 = new BigDecimal(sumList.get(i));
                    BigDecimal sum = bd1.add(bd2);
                    series.set(i - start, sum.doubleValue());
                }
            }
            // Stores a copy of the updated series under the key.
            sumsByDate.put(dateKey, new ArrayList<>(series));
        }
    }
}
