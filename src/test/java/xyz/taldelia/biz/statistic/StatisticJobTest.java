/*
 * Seeds five orders, dated today, yesterday and three days back, with one of today's stored again
 * with status 0x20000. It then attaches StatisticFragment to the main activity and reads the
 * figures the fragment shows. Today's sales are expected to count only Ann's 100 and Bob's 50,
 * with the marked order counted apart.
 */
package xyz.taldelia.biz.statistic;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;

/** The older statistics tab: today's figures and the last seven days' sales, with sales on several days. */
public class StatisticJobTest extends SalesJobs {

    @Test
    public void todaysFiguresAndTheSevenDaysSales() throws Exception {
        long day = 86400000L;
        long now = System.currentTimeMillis();
        order("Ann", 100, now);
        order("Bob", 50, now);
        // The order is saved again under its order_id with status 0x20000. The test expects it in
        // tv_del_order_count and not in sales or in the chart.
        backend.state().save(backend.state().corp().orders, "order_id",
                order("Cid", 999, now).toBuilder().setStatus(0x20000).build());
        order("Dan", 80, now - day);
        order("Eve", 30, now - 3 * day);
        FragmentActivity main = openMain();
        StatisticFragment fragment = new StatisticFragment();
        // commitNow attaches the fragment at once, so getView below is not null.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView sales = fragment.getView().findViewById(R.id.tv_sales);
        TextView voided = fragment.getView().findViewById(R.id.tv_del_order_count);
        waitFor(() -> sales.getText().toString().equals("150.00") && voided.getText().toString().equals("1"));
        // 75.00 is half of the 150 of sales.
        assertEquals("75.00", shown((TextView) fragment.getView().findViewById(R.id.tv_sales_profit)).getText().toString());
        assertEquals("2", shown((TextView) fragment.getView().findViewById(R.id.tv_sales_order_count)).getText().toString());
        LineDataSet week = shown((LineChart) fragment.getView().findViewById(R.id.seven_days_chart)).getData().getDataSetByIndex(0);
        // Index i holds the day 6 - i days back. Eve's 30 from three days ago falls at index 3,
        // Dan's 80 from yesterday at 5, and today's 150 at 6.
        float[] expected = {0, 0, 0, 30, 0, 80, 150}; // six days ago to today
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], week.getEntryForIndex(i).getY(), 0.001);
        }
    }
}
