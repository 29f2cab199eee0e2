/*
 * Seeds today's finance records and opens income with receive_inti_type 1. Only customer payments,
 * record type 1, make up the total and the rows grouped by pay type.
 */
package xyz.taldelia.biz.income;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;

/** C5: today's receipts, in total and by pay type. */
public class IncomeJobTest extends SalesJobs {

    @Test
    public void c5TodaysReceiptsByPayType() throws Exception {
        long now = System.currentTimeMillis();
        int cashType = payType("Cash");
        // Customer id 0: no customer is needed for income.
        finance(1, 0, 50, cashType, now);
        finance(1, 0, 20, cashType, now);
        finance(1, 0, 30, payType("WeChat Pay"), now);
        // Record type 3 of 99 stays out of the total, which is 50 + 20 + 30 = 100.
        finance(3, 0, 99, cashType, now);
        // openMain runs the first sync, so the records are on the device before income opens.
        openMain();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IncomeActivity.class).putExtra("receive_inti_type", 1);
        Activity income = Robolectric.buildActivity(IncomeActivity.class, intent).setup().get();
        TextView total = income.findViewById(R.id.tv_totalmoney);
        RecyclerView rows = income.findViewById(R.id.income_recycler_view);
        // Two rows, one per pay type used by type-1 records.
        waitFor(() -> total.getText().toString().equals("¥100.00") && rows.getAdapter().getItemCount() == 2);
        TextView cash = shown(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_account));
        TextView wechat = shown(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_account));
        // Cash rows add up: 50 + 20 = 70.
        assertEquals("70.00", cash.getText().toString());
        assertEquals("30.00", wechat.getText().toString());
        // the system's pay types by their names in the app's language
        assertEquals("微信", shown(rows.findViewHolderForAdapterPosition(1).itemView.<TextView>findViewById(R.id.tv_payment)).getText().toString());
    }
}
