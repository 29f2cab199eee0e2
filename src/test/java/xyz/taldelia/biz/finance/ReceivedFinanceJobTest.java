/*
 * Seeds three payments from one customer, two today and one two days back, and opens Main. It then
 * taps today's receipts to reach the received-payments list. From that list one row opens its
 * receipt, and the day's card hands off to income with the same receive_inti_type of 1 that
 * IncomeJobTest opens income with.
 */
package xyz.taldelia.biz.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import kp.corporation.Customer;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.income.IncomeActivity;

/** B6: received payments grouped by day; one opens its receipt, the day's card its income. */
public class ReceivedFinanceJobTest extends SalesJobs {

    @Test
    public void b6ReceiptsByDayOpenAReceiptAndTheDaysIncome() throws Exception {
        long now = System.currentTimeMillis();
        Customer carol = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName("Carol").build());
        int cash = payType("Cash");
        finance(1, carol.getCustomerId(), 50, payType("WeChat Pay"), now);
        // Made a second before the WeChat payment, so it lists after it within today.
        finance(1, carol.getCustomerId(), 30, cash, now - 1000);
        // Two days back (2 × 86,400,000 ms), so it falls in an earlier day than the other two and
        // stays out of today's 80.00.
        finance(1, carol.getCustomerId(), 20, cash, now - 2 * 86400_000L);
        FragmentActivity main = openMain();
        main.findViewById(R.id.tv_today_finance).performClick();
        // next() takes the intent Main started from the tap, so the list opens as the app would
        // open it.
        Activity received = Robolectric.buildActivity(ReceivedFinanceActivity.class, next(ReceivedFinanceActivity.class, main)).setup().get();

        RecyclerView rows = received.findViewById(R.id.rv_finances);
        // Three payments give five items once they are grouped into their two days.
        waitFor(() -> rows.getAdapter().getItemCount() == 5);
        TextView amount = shown(received.findViewById(R.id.tv_finance_amount));
        // 50 + 30 = 80.00, today's two payments. The 20 from two days ago is left out.
        assertTrue(amount.getText().toString(), amount.getText().toString().endsWith("80.00"));

        // Position 1 is the first payment under the newest day, the 50.00 by WeChat Pay.
        shown(rows.findViewHolderForAdapterPosition(1).itemView).performClick();
        Activity detail = Robolectric.buildActivity(FinanceDetailActivity.class, next(FinanceDetailActivity.class, received)).setup().get();
        assertEquals("50.00", shown((TextView) detail.findViewById(R.id.tv_received)).getText().toString());
        assertEquals("Carol", shown((TextView) detail.findViewById(R.id.tv_customer_name)).getText().toString());
        // The receipt shows the app's own name for this system pay type, not the stored "WeChat
        // Pay".
        assertEquals("微信", shown(detail.<TextView>findViewById(R.id.tv_pay_type)).getText().toString());

        received.findViewById(R.id.card_finance).performClick();
        Intent income = next(IncomeActivity.class, received);
        assertEquals(1, income.getIntExtra("receive_inti_type", 0));
    }
}
