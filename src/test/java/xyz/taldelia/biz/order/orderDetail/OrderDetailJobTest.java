package xyz.taldelia.biz.order.orderDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;

/** B2: an order opened from the sales tab shows its customer, serial number, total and lines. */
public class OrderDetailJobTest extends SalesJobs {

    @Test
    public void b2OrderRowOpensTheOrderWithItsLinesAndTotals() throws Exception {
        long serial = order("Alice", 120, System.currentTimeMillis()).getCreateTime();
        FragmentActivity main = openMain();
        RecyclerView orders = main.findViewById(R.id.rv_orders);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        shown(orders.findViewHolderForAdapterPosition(0).itemView).performClick();
        Intent open = next(OrderDetailActivity.class, main);

        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        RecyclerView lines = detail.findViewById(R.id.orderdetail_recycler_view);
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("120.00", shown((TextView) detail.findViewById(R.id.tv_total_money)).getText().toString());
        assertEquals("2", shown((TextView) detail.findViewById(R.id.tv_amounts)).getText().toString());
        assertEquals("Alice", shown((TextView) detail.findViewById(R.id.tv_customer_name)).getText().toString());
        assertEquals("XS" + serial, shown((TextView) detail.findViewById(R.id.tv_order_serialid)).getText().toString());
    }
}
