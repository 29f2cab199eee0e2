/*
 * Declares the two sides of the income detail screen: View2 is implemented by
 * IncomeDetailPresenter, and Presenter by the screen that receives totals and sections.
 */
package xyz.taldelia.biz.income.detail;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kp.finance.Finance;
import kp.finance.ViewFinanceType;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface IncomeDetailContract {

    interface View2 extends OnActionListener {
        void showTitle(String title);

        Date getDate();

        /**
         * The date picks the month to load, and the keyword's string form becomes the filter
         * value, so the keyword must be non-null.
         */
        void applyFilter(Date date, ViewFinanceType type, Object keyword);
    }

    /**
     * Receives totals, sections and loading state. setPresenter hands it the View2 driving it.
     */
    interface Presenter extends ValueListener<View2> {
        void showTotal(double total);

        void setDateTitle(String title);

        void showSections(Map<String,List<Finance>> res);

        void setLoading(boolean val);

        void reload();

        void setHasMore(boolean val);

    }
}
