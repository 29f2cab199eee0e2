package xyz.taldelia.biz.statistic.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import kp.order.StockOrder;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.stock.stockorderdetail.StockOrderDetailActivity;

/** C7: purchase totals month by month, a month's stock orders, one opened. */
public class PurchaseJobTest extends SalesJobs {

    @Test
    public void c7PurchaseTotalsThenTheMonthsStockOrders() throws Exception {
        StockOrder in = backend.state().save(backend.state().corp().stockOrders, "stock_order_id", StockOrder.newBuilder()
                .setSerialId("JH1").setProviderName("Tea Farm").setCreatorId(40).setCreatorName("Admin")
                .setDepartmentId(21).setSendable(300).build());
        openMain();
        Activity summary = Robolectric.buildActivity(PurchaseSummaryActivity.class).setup().get();
        RecyclerView months = summary.findViewById(R.id.rv_statistic);
        waitFor(() -> months.getAdapter().getItemCount() == 1);
        assertTrue(texts(months), texts(months).contains("300.00"));

        months.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity month = Robolectric.buildActivity(MonthPurchaseActivity.class, next(MonthPurchaseActivity.class, summary)).setup().get();
        RecyclerView orders = month.findViewById(R.id.rv_stock_order);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        assertTrue(texts(orders), texts(orders).contains("JH1"));
        orders.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(in.getStockOrderId(), next(StockOrderDetailActivity.class, month).getLongExtra("stock_order_id", 0));
    }
}
