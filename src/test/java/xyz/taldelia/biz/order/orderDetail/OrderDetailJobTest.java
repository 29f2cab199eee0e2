/*
 * Checks what the order detail screen shows when an order is opened from a row of the main
 * screen's order list. The first test takes a plain order and reads its total, amount, customer
 * and serial, which is "XS" followed by the order's create time. The second rewrites a line to be
 * counted in boxes but priced per case. It then checks that the line's gross profit is worked out
 * through the units' rates.
 */
package xyz.taldelia.biz.order.orderDetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Cost;
import kp.product.Product;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;

/** B2: an order opened from the sales tab shows its customer, serial number, total and lines. */
public class OrderDetailJobTest extends SalesJobs {

    @Test
    public void b2OrderRowOpensTheOrderWithItsLinesAndTotals() throws Exception {
        // The create time of the seeded order is what the detail must show after "XS" as its
        // serial.
        long serial = order("Alice", 120, System.currentTimeMillis()).getCreateTime();
        FragmentActivity main = openMain();
        RecyclerView orders = main.findViewById(R.id.rv_orders);
        waitFor(() -> orders.getAdapter().getItemCount() == 1);
        // Runs queued main-looper work so the first row is bound before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shown(orders.findViewHolderForAdapterPosition(0).itemView).performClick();
        // The row tap starts OrderDetailActivity, and the screen is built from the intent it
        // started.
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

    @Test
    public void b2LineCountedInBoxesAndPricedPerCaseShowsItsGrossProfitInCases() throws Exception {
        // Rates count pieces: a box is 6 pcs and a case 24, and the cost is 1 a piece.
        Product teapot = Product.newBuilder().setProductId(900).setName("Teapot").setUnits(Product.Units.newBuilder()
                .addUnit(Product.Unit.newBuilder().setUnitId(50).setRate(1).setName("pcs"))
                .addUnit(Product.Unit.newBuilder().setUnitId(51).setRate(6).setName("box"))
                .addUnit(Product.Unit.newBuilder().setUnitId(52).setRate(24).setName("case")))
                .setCost(Cost.newBuilder().setCost(Cost.SpecsCost.newBuilder().setCost(1))).build();
        // Bob buys 8 teapots for 20 receivable, and the line's units are rewritten next.
        Order order = sale("Bob", teapot, 8, 20, System.currentTimeMillis());
        OrderDetail.Product line = order.getOrderDetail().getProducts().getProduct(0);
        // Only the line's detail changes: the quantity stays 8 but is now counted in boxes (51)
        // and priced per case (52) at 10.
        backend.state().save(backend.state().corp().orders, "order_id", order.toBuilder().setOrderDetail(OrderDetail.newBuilder()
                .setProducts(OrderDetail.Products.newBuilder().addProduct(line.toBuilder().setDetail(line.getDetail().toBuilder()
                        .setQuantityUnitId(51).setPriceUnitId(52).setPrice(10))))).build());
        FragmentActivity main = openMain();
        RecyclerView orders = main.findViewById(R.id.rv_orders);
        // the newest order is on top; the class's backend may hold other tests' orders too
        waitFor(() -> orders.findViewHolderForAdapterPosition(0) != null
                && texts(orders.findViewHolderForAdapterPosition(0).itemView).contains("Bob"));
        shadowOf(Looper.getMainLooper()).idle();
        shown(orders.findViewHolderForAdapterPosition(0).itemView).performClick();

        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, next(OrderDetailActivity.class, main)).setup().get();
        RecyclerView lines = detail.findViewById(R.id.orderdetail_recycler_view);
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The conversion runs 8 boxes × 6 = 48 pcs, then 48 ÷ 24 = 2 cases. The profit is read
        // from the line's row, not from the order total.
        View row = lines.findViewHolderForAdapterPosition(0).itemView;
        // 8 boxes are 2 cases at 10 each, less 48 pcs at cost 1: 20 - 48.
        assertEquals("-28.00", shown((TextView) row.findViewById(R.id.tv_gross_profit)).getText().toString());
    }
}
