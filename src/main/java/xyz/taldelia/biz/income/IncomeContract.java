/*
 * Pairs a presenter that picks the reporting day or month with a view that displays the resulting
 * title, time range, total and grouped records.
 */
package xyz.taldelia.biz.income;

import android.content.Context;

import java.util.Date;
import java.util.List;

import kp.statistic.Statistic;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface IncomeContract {
    interface Presenter extends OnActionListener{
        void selectToday();
        void selectYesterday();
        void setSelectedDate(Date date);

        Date getSelectedDate();
    }

    /**
     * In IncomeActivity, a null list in showRecords shows the error view, and sumIndex -1 totals
     * every value.
     */
    interface View2 extends ValueListener<Presenter>{
        Context getViewContext();
        void showTitle(String title);
        void setSelectDate(Date date);
        void showTotalMoney(String totalMoney);
        void showRecords(List<List<Statistic>> statistics, int sumIndex);
        void showRefreshing(boolean show);
        void setTimeRange(long[] timeRange);
    }
}
