package xyz.taldelia.biz.income.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** C6: the month's receipts behind the income total, then only one pay type's. */
public class IncomeDetailJobTest extends SalesJobs {

    @Test
    public void c6ReceiptsBehindTheTotalFilteredByPayType() throws Exception {
        long now = System.currentTimeMillis();
        finance(1, 0, 50, 1, now);
        finance(1, 0, 20, 1, now);
        finance(1, 0, 30, 2, now);
        finance(3, 0, 99, 1, now);
        openMain();
        Activity detail = Robolectric.buildActivity(IncomeDetailActivity.class, new Intent().putExtra("incometype", 12312)
                .putExtra("selectTime", now).putExtra("payment", -1).putExtra("receive_inti_type", 1)).setup().get();
        TextView total = detail.findViewById(R.id.tv_total_amount);
        waitFor(() -> total.getText().toString().equals("100.00"));

        ((SimpleActionBar) detail.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        RecyclerView payTypes = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recycler_view);
        texts(payTypes);
        payTypes.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> total.getText().toString().equals("30.00"));
    }
}
