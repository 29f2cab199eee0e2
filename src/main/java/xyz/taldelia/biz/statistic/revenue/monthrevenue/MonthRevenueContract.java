/*
 * Declares the view and presenter sides of the month revenue screen and the calls each side makes
 * on the other.
 */
package xyz.taldelia.biz.statistic.revenue.monthrevenue;

import android.content.Context;

import java.util.Date;
import java.util.List;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface MonthRevenueContract {

    /**
     * setPresenter, inherited from ValueListener, is how the view receives its presenter.
     */
    interface View2 extends ValueListener<Presenter> {
        void showTitle(String year);

        void showRevenue(List<Date> dates, List<Double> amounts, List<Double> profits, List<Integer> productCounts, List<Integer> creatorCounts);

        void showLoading(boolean show);

        Context getContext();
    }

    interface Presenter extends OnActionListener {
        /**
         * Fetches the month's statistics, with -1 meaning company-wide, and reports the result
         * through the view.
         */
        void loadData(long departmentId);
        /**
         * The implementation returns an empty string when no department matches.
         */
        String getDepartmentName(long departmentId);
    }
}
