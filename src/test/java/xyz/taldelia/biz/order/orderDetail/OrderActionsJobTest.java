/*
 * Exercises actions on an opened order: confirming the cost update, the per-spec breakdown of a
 * line, and the payments and operation log. Each test seeds through the SalesJobs helpers and
 * opens the order with openOrder. It then builds by hand the activity the detail screen started.
 * The assertions read back either the saved order in the backend or the text of the screens' rows.
 */
package xyz.taldelia.biz.order.orderDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;

import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Cost;
import kp.product.Product;
import kp.product.Specs;
import kp.util.Operation;
import kp.util.Operations;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** B3 update an order's costs, B4 a line's spec breakdown, B5 an order's payments and operations. */
public class OrderActionsJobTest extends SalesJobs {

    /**
     * Opens the main screen first, then the order's detail by "orderId". It returns once the line
     * list holds exactly 1 row, so an order with any other number of lines never meets that wait.
     */
    static Activity openOrder(Order order) throws Exception {
        openMain();
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, new Intent()
                .putExtra("orderId", order.getOrderId())).setup().get();
        RecyclerView lines = detail.findViewById(R.id.orderdetail_recycler_view);
        waitFor(() -> lines.getAdapter().getItemCount() == 1);
        return detail;
    }

    @Test
    public void b3UpdateCostSavesTheLatestProductCost() throws Exception {
        // Product 900 is saved with a cost of 35 a piece before the order is made, giving the
        // update a known latest cost to copy.
        backend.state().save(backend.state().corp().products, "product_id", Product.newBuilder().setProductId(900).setName("Teapot")
                .setUnits(Product.Units.newBuilder().addUnit(Product.Unit.newBuilder().setUnitId(50).setRate(1).setName("pcs")))
                .setCost(Cost.newBuilder().setCost(Cost.SpecsCost.newBuilder().setCost(35))).build());
        Order order = order("Alice", 120, System.currentTimeMillis());
        Activity detail = openOrder(order);

        ((SimpleActionBar) detail.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        waitFor(detail::isFinishing);
        Order saved = backend.state().corp().orders.stream().filter(o -> o.getOrderId() == order.getOrderId()).findFirst().get();
        // 70 equals 2 × 35, the amount of 2 that OrderDetailJobTest reads on an order made this
        // way, times the saved cost.
        assertEquals(70, saved.getCost(), 0.001);
        // The update is logged as the order's first operation, of type 4.
        assertEquals(4, saved.getOrderDetail().getOperations().getOperation(0).getOperationType());
    }

    @Test
    public void b4SpecLineShowsItsSizesAndQuantities() throws Exception {
        // One builder holds the units and price that both spec rows share. clone() gives each row
        // its own copy, so setting quantity and specs on one does not alter the other.
        OrderDetail.Product.SpecsDetail.Builder spec = OrderDetail.Product.SpecsDetail.newBuilder()
                .setQuantityUnitId(50).setPriceUnitId(50).setPrice(10);
        Order order = order("Alice", 50, System.currentTimeMillis());
        OrderDetail.Product line = order.getOrderDetail().getProducts().getProduct(0);
        // The order's only line loses its plain detail and gets two spec entries instead, Red L ×
        // 2 and Blue × 3, with its snapshot status set. The saved order replaces the one order()
        // returned.
        order = backend.state().save(backend.state().corp().orders, "order_id", order.toBuilder().setOrderDetail(OrderDetail.newBuilder()
                .setProducts(OrderDetail.Products.newBuilder().addProduct(line.toBuilder().clearDetail()
                        .setSnapshot(line.getSnapshot().toBuilder().setStatus(0x10000L))
                        .addSpecsDetail(spec.clone().setQuantity(2).setSpecs(Specs.newBuilder()
                                .addRequirement(Specs.Requirement.newBuilder().setValueName("Red"))
                                .addRequirement(Specs.Requirement.newBuilder().setValueName("L"))))
                        .addSpecsDetail(spec.clone().setQuantity(3).setSpecs(Specs.newBuilder()
                                .addRequirement(Specs.Requirement.newBuilder().setValueName("Blue"))))))).build());
        Activity detail = openOrder(order);

        RecyclerView lines = detail.findViewById(R.id.orderdetail_recycler_view);
        // Runs the tasks queued on the main looper so the row at position 0 has a view holder
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        shown(lines.findViewHolderForAdapterPosition(0).itemView).performClick();
        // The line tap starts SpecDetailActivity, built here from that intent.
        Activity specs = Robolectric.buildActivity(SpecDetailActivity.class, next(SpecDetailActivity.class, detail)).setup().get();
        ListView list = specs.findViewById(R.id.list_view);
        String rows = texts(list);
        assertEquals(2, list.getAdapter().getCount());
        // (?s) lets . cross line ends. Each row lists its spec values, each followed by a space,
        // then later its quantity with two decimals, with Red L before Blue.
        assertTrue(rows, rows.matches("(?s)Red L \n.*2\\.00\n.*Blue \n.*3\\.00\n.*"));
    }

    @Test
    public void b5OperationsShowThePaymentsThenTheLog() throws Exception {
        long now = System.currentTimeMillis();
        Order order = order("Alice", 80, now);
        // The order gets one operation, type 0 by Admin at now, which the log tab must render with
        // the billing label.
        order = backend.state().save(backend.state().corp().orders, "order_id", order.toBuilder().setOrderDetail(order.getOrderDetail().toBuilder()
                .setOperations(Operations.newBuilder().addOperation(Operation.newBuilder().setOperationType(0)
                        .setOperatorName("Admin").setOperationTime(now)))).build());
        // The 30 payment is tied to the order by its id. The 5 one made after it is not, and the
        // payments tab must leave it out.
        backend.state().save(backend.state().corp().finances, "finance_id",
                finance(1, 0, 30, 1, now + 1000).toBuilder().setOrderId(order.getOrderId()).build());
        finance(1, 0, 5, 1, now + 2000);
        Activity detail = openOrder(order);

        detail.findViewById(R.id.rl_order_operation).performClick();
        Activity operations = Robolectric.buildActivity(OrderOperationsActivity.class,
                next(OrderOperationsActivity.class, detail)).setup().get();
        RecyclerView rows = operations.findViewById(R.id.recycler_view);
        // The payments tab is shown first and holds only the 30.00 payment.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(rows), texts(rows).contains("30.00"));
        ((ViewGroup) ((ViewGroup) operations.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        // Child 1 of the tab strip inside tab_layout is the log tab, and the same RecyclerView
        // then holds the log. No wait is used, because the switch already shows the single log row
        // when the click returns.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(texts(rows), texts(rows).contains("Admin" + detail.getString(R.string.space) + detail.getString(R.string.billing)));
    }
}
