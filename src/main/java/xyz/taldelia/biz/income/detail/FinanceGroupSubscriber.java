/*
 * Turns day-keyed groups of finances into titled sections for the screen. Each group that arrives
 * in onNext has its key appended to keys, and its items are collected into one list whose amounts
 * are summed into a title. titlesByKey and financesByKey hold those results by key. When the outer
 * stream completes, the sections are assembled in key arrival order and passed to
 * presenter.view.showSections, so each group's list must have been delivered before then.
 */
package xyz.taldelia.biz.income.detail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kp.finance.Finance;

import rx.Observer;
import rx.Subscriber;
import rx.observables.GroupedObservable;

import xyz.renranex.utils.MoneyFormatter;

class FinanceGroupSubscriber extends Subscriber<GroupedObservable<String, Finance>> {
    Map<String, List<Finance>> financesByKey = new HashMap<>();
    Map<String, String> titlesByKey = new HashMap<>();

    private List<String> keys = new ArrayList<>();
    final IncomeDetailPresenter presenter;

    FinanceGroupSubscriber(IncomeDetailPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onCompleted() {
        // LinkedHashMap keeps the order in which the groups arrived, which is the order of each
        // day's first appearance in the source list.
        Map<String, List<Finance>> financesBydate = new LinkedHashMap<>();
        for (String key : keys) {
            financesBydate.put(titlesByKey.get(key), financesByKey.get(key));
        }

        presenter.view.showSections(financesBydate);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(final GroupedObservable<String, Finance> o) {
        collectGroup(o);
    }


    public void collectGroup(final GroupedObservable<String, Finance> o) {
        // Keys are recorded here in arrival order because the two maps filled below do not keep
        // any order.
        keys.add(o.getKey());
        o.toList().subscribe(new Observer<List<Finance>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Finance> list) {
                computeGroupTotal(list);
            }

            private void computeGroupTotal(List<Finance> finances) {
                BigDecimal total = BigDecimal.ZERO;
                for (Finance finance : finances) {
                    // BigDecimal.valueOf goes through the double's string form, so amounts 1.1 and
                    // 2.2 add to exactly 3.3 here.
                    total = total.add(BigDecimal.valueOf(finance.getAmount()));
                }
                // The key is joined in front of totalFormat to make the format string, so the
                // title begins with the day key and the formatted total is the single format
                // argument.
                String title = String.format(o.getKey() + presenter.totalFormat, MoneyFormatter.format(total.doubleValue(), presenter.currencyType, true));

                titlesByKey.put(o.getKey(), title);
                financesByKey.put(o.getKey(), finances);


            }
        });
    }
}
