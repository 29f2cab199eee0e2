/*
 * Seeds a sale this month, one last month and two finance records for Carol. The sales tab must
 * show this month's sales, the customer's debt, today's receipts and both orders. Picking last
 * month in the period popup switches the total and the label.
 */
package xyz.taldelia.biz.hotspot;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;

import kp.corporation.Customer;

import org.junit.Test;

import xyz.taldelia.R;

/** B1: the sales tab shows the period's sales, what customers owe, today's receipts and the recent orders. */
public class SalesDashboardJobTest extends SalesJobs {

    @Test
    public void b1DashboardShowsTheMonthsSalesDebtReceiptsAndOrders() throws Exception {
        long now = System.currentTimeMillis();
        // First day of last month at midnight plus one hour. Taken on 15 March, that gives 1
        // February at 01:00, safely inside last month.
        long lastMonth = LocalDate.now().withDayOfMonth(1).minusMonths(1).atStartOfDay(ZoneId.systemDefault())
                .toInstant().toEpochMilli() + 3600_000L;
        order("Alice", 120, now);
        order("Bob", 80, lastMonth);
        Customer carol = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName("Carol").build());
        // Record type 0 of 300 is what Carol owes.
        finance(0, carol.getCustomerId(), 300, 0, now);
        // A type-1 payment of 50 leaves 300 − 50 = 250 owed and makes today's receipts 50.00.
        finance(1, carol.getCustomerId(), 50, 1, now);

        FragmentActivity main = openMain();
        TextView sales = main.findViewById(R.id.tv_total_sales);
        RecyclerView orders = main.findViewById(R.id.rv_orders);
        // Sales count only this month's 120, yet the recent orders list holds both.
        waitFor(() -> sales.getText().toString().equals("120.00") && orders.getAdapter().getItemCount() == 2);
        waitFor(() -> shown((TextView) main.findViewById(R.id.tv_today_finance)).getText().toString().equals("50.00"));
        waitFor(() -> shown((TextView) main.findViewById(R.id.tv_customer_own)).getText().toString().equals("250.00"));

        main.findViewById(R.id.tv_sales_label).performClick();
        RecyclerView periods = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Period position 1 is last month, whose sales are Bob's 80.
        shown(periods.findViewHolderForAdapterPosition(1).itemView).performClick();
        waitFor(() -> sales.getText().toString().equals("80.00"));
        assertEquals(main.getString(R.string.last_month) + main.getString(R.string.sales),
                shown((TextView) main.findViewById(R.id.tv_sales_label)).getText().toString());
    }
}
