/*
 * Defines the two sides of the finance list screen: the presenter drives queries through
 * ListPresenter, and ListView2 receives the resulting list, totals, balances and labels.
 */
package xyz.taldelia.biz.customer.finance;

import java.util.Date;
import java.util.List;

import kp.corporation.Customer;
import kp.finance.Finance;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface FinanceListContract {

    /**
     * Receives its presenter through setPresenter, which the presenter calls in its
     * constructor.
     */
    interface ListView2 extends ValueListener<FinanceListContract.ListPresenter> {

        void setIncomeVisible(boolean visible);

        void setExpenseVisible(boolean visible);

        /**
         * The balance before the oldest listed record.
         */
        void setBalance(double balance);

        /**
         * The remain of the newest listed record.
         */
        void setEndBalance(double endBalance);

        void setHasMore(boolean hasMore);

        /**
         * 0 for all types, 1 for income only, 2 for expense only.
         */
        void setFilterIndex(int index);

        void setDateRangeText(String from, String to);

        void setIncome(double total);

        void setExpense(double total);

        void setLoading(boolean loading);

        void showFinances(List<Finance> finances);

        void showCustomer(Customer customer);
    }

    interface ListPresenter extends OnActionListener {
        /**
         * Resets the filter and loads; call this before the other setters.
         */
        void setQueryParams(long startTime, long endTime, long customerId);

        void setFilterType(int filter);

        void setDateRange(Date from, Date to);

        Date getAccountCreateDate();
    }
}
