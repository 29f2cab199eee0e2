/*
 * Seeds two orders of 120 and 80 made now, opens the revenue screen from the main screen's total
 * sales, then opens one month to see its days. All waits are on what the lists show, since they
 * fill asynchronously.
 */
package xyz.taldelia.biz.statistic.revenue;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.statistic.revenue.monthrevenue.MonthRevenueActivity;

/** C1 and C2: revenue month by month, then one month day by day. */
public class RevenueJobTest extends SalesJobs {

    @Test
    public void c1c2RevenueByMonthThenByDay() throws Exception {
        order("Alice", 120, System.currentTimeMillis());
        order("Bob", 80, System.currentTimeMillis());
        FragmentActivity main = openMain();
        main.findViewById(R.id.rl_tv_total_sales).performClick();
        Activity revenue = Robolectric.buildActivity(RevenueActivity.class, next(RevenueActivity.class, main)).setup().get();
        // fragment_revenue is searched for its first RecyclerView. The pattern below then wants
        // each figure alone on a line, in that order, with 2 on the last line: 120 + 80 = 200.
        RecyclerView months = list(revenue.findViewById(R.id.fragment_revenue));
        // this month: sales 200, gross profit 100, 4 sold, 2 orders
        waitFor(() -> texts(months).matches("(?s).*\\n200\\.00\\n.*\\n100\\.00\\n.*\\n4\\n.*\\n2\\n"));

        // Adapter position 1 is opened. Both orders fall on today, so the month is expected to
        // list a single day worth 200.00.
        months.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity month = Robolectric.buildActivity(MonthRevenueActivity.class, next(MonthRevenueActivity.class, revenue)).setup().get();
        RecyclerView days = month.findViewById(R.id.revenue_month_list);
        waitFor(() -> days.getAdapter().getItemCount() == 1);
        assertTrue(texts(days), texts(days).contains("200.00"));
    }

    /**
     * Depth-first search that returns the view itself when it is a RecyclerView, else the first
     * one found among its children in order.
     */
    private static RecyclerView list(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup runs
        // no iterations and gives null.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
