/*
 * Pairs the received-payments screen with its presenter: the presenter loads data and maps a list
 * position to a day summary, and the view renders the list and that summary.
 */
package xyz.taldelia.biz.finance;

import java.util.List;

import xyz.taldelia.biz.hotspot.DailySales;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface ReceivedFinanceContract {
    interface Presenter extends OnActionListener {

        void showSummaryAt(int index);

        void load();
    }

    interface View2 extends ValueListener<Presenter> {
        void showFinances(List<Object> financeList);
        void showSummary(DailySales summary);
    }
}
