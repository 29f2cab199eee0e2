/*
 * Seeds two stock orders: one created now with sendable 300, and a copy dated last month with
 * sendable 120. It then walks from the purchase summary into one month's list and on to a stock
 * order. The summary is expected to list this month's total before last month's, and the month
 * opened from the first row to hold only JH1. The last check reads the stock_order_id extra from
 * the Intent meant for StockOrderDetailActivity rather than building that screen.
 */
package xyz.taldelia.biz.statistic.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import java.time.LocalDate;
import java.time.ZoneId;

import kp.order.StockOrder;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.BackendState;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.stock.stockorderdetail.StockOrderDetailActivity;

/** C7: purchase totals month by month (this month's and last month's), a month's stock orders, one opened. */
public class PurchaseJobTest extends SalesJobs {

    @Test
    public void c7PurchaseTotalsThenTheMonthsStockOrders() throws Exception {
        // a corporation of last year: its months' purchases are listed
        BackendState s = backend.state();
        // Moving the corporation's creation 400 days back puts last month inside the span the
        // summary lists.
        s.saveCorporation(s.corp().corporation.toBuilder().setCreateTime(System.currentTimeMillis() - 400 * 86400_000L).build());
        StockOrder in = backend.state().save(backend.state().corp().stockOrders, "stock_order_id", StockOrder.newBuilder()
                .setSerialId("JH1").setProviderName("Tea Farm").setCreatorId(40).setCreatorName("Admin")
                .setDepartmentId(21).setSendable(300).build());
        // Setting the stock order id to 0 lets save give the copy an id of its own. Day 15 exists
        // in every month, so minusMonths(1) always lands in last month, here at noon local time.
        backend.state().save(backend.state().corp().stockOrders, "stock_order_id", in.toBuilder().setStockOrderId(0).setSerialId("JH0")
                .setSendable(120).setCreateTime(LocalDate.now().withDayOfMonth(15).minusMonths(1)
                        .atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()).build());
        openMain();
        Activity summary = Robolectric.buildActivity(PurchaseSummaryActivity.class).setup().get();
        RecyclerView months = summary.findViewById(R.id.rv_statistic);
        waitFor(() -> months.getAdapter().getItemCount() == 2);
        // (?s) lets .* run across the line breaks between rows. Requiring 300 before 120 puts this
        // month's row first, and texts doubles as the failure message.
        assertTrue(texts(months), texts(months).matches("(?s).*300\\.00.*120\\.00.*"));

        months.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity month = Robolectric.buildActivity(MonthPurchaseActivity.class, next(MonthPurchaseActivity.class, summary)).setup().get();
        RecyclerView orders = month.findViewById(R.id.rv_stock_order);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        assertTrue(texts(orders), texts(orders).contains("JH1"));
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(in.getStockOrderId(), next(StockOrderDetailActivity.class, month).getLongExtra("stock_order_id", 0));
    }
}
