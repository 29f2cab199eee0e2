/*
 * Opens the income detail for this month's receipts and checks its total. The screen is closed and
 * reopened on the same intent, then narrowed to one pay type from the action bar's popup. A second
 * test opens an earlier month and checks that the list starts at its newest day.
 */
package xyz.taldelia.biz.income.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;

import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** C6: the month's receipts behind the income total, then only one pay type's; opened again after closing. */
public class IncomeDetailJobTest extends SalesJobs {

    @Test
    public void c6ReceiptsBehindTheTotalFilteredByPayType() throws Exception {
        long now = System.currentTimeMillis();
        int cash = payType("Cash");
        finance(1, 0, 50, cash, now);
        finance(1, 0, 20, cash, now);
        finance(1, 0, 30, payType("WeChat Pay"), now);
        // Record type 3 is left out of the 100.00 total.
        finance(3, 0, 99, cash, now);
        openMain();
        Intent open = new Intent().putExtra("incometype", 12312)
                .putExtra("selectTime", now).putExtra("payment", -1).putExtra("receive_inti_type", 1);
        ActivityController<IncomeDetailActivity> first = Robolectric.buildActivity(IncomeDetailActivity.class, open).setup();
        waitFor(() -> first.get().<TextView>findViewById(R.id.tv_total_amount).getText().toString().equals("100.00"));
        // The screen is destroyed fully before a second one opens, so the reopen runs on the same
        // intent and starts from scratch.
        first.pause().stop().destroy();

        Activity detail = Robolectric.buildActivity(IncomeDetailActivity.class, open).setup().get();
        TextView total = detail.findViewById(R.id.tv_total_amount);
        waitFor(() -> total.getText().toString().equals("100.00"));

        ((SimpleActionBar) detail.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        RecyclerView payTypes = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        // The returned text is discarded. texts() idles the main looper, which lets the popup list
        // bind its rows.
        texts(payTypes);
        // Position 2 is WeChat Pay, leaving only its 30.00.
        payTypes.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> total.getText().toString().equals("30.00"));
        // The title becomes the chosen pay type's name in the app's language.
        assertEquals("微信", shown(((SimpleActionBar) detail.findViewById(R.id.simpleTextActionBar)).centerTitle).getText().toString());
    }

    @Test
    public void c6AnEarlierMonthsReceiptsOpenAtItsNewestDay() throws Exception {
        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        // The 28th exists in every month, so this stays in last month at noon.
        long late = lastMonth.withDayOfMonth(28).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        finance(1, 0, 50, payType("Cash"), late);
        finance(1, 0, 20, payType("Cash"), lastMonth.withDayOfMonth(1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        openMain();
        Intent open = new Intent().putExtra("incometype", 12312)
                .putExtra("selectTime", late).putExtra("payment", -1).putExtra("receive_inti_type", 1);
        Activity detail = Robolectric.buildActivity(IncomeDetailActivity.class, open).setup().get();
        // 50 + 20 = 70.00: the whole of last month, both days.
        waitFor(() -> detail.<TextView>findViewById(R.id.tv_total_amount).getText().toString().equals("70.00"));
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Today lies after every day of that month, so the adapter places it at position 0, the
        // newest day heading the list.
        assertEquals(0, ((IncomeDetailAdapter) ((SwipeAdapterWrapper) list.getAdapter()).getOriginAdapter()).findPositionForDate(Calendar.getInstance()));
    }
}
