/*
 * Seeds Tina with one order holding a single product line, a Teapot snapshot with one unit, a
 * price of 12 and a quantity of 3. After a sync it goes from her detail screen to the product
 * record screen. The test then checks that exactly one row is listed and that its title is Teapot.
 */
package xyz.taldelia.biz.customer.productrecord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import kp.corporation.Customer;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.customer.detail.CustomerDetailActivity;
import xyz.taldelia.biz.login.StartJobs;

/** E9: the products a customer bought recently. */
public class ProductRecordJobTest extends StartJobs {

    @Test
    public void e9RecentProductsOfTheCustomerAreListed() throws Exception {
        long id = backend.state().saveCustomer(Customer.newBuilder().setName("Tina").build()).getCustomerId();
        // The line holds a product snapshot plus the price and quantity sold; the snapshot's name
        // is the title the list is checked for.
        OrderDetail.Product line = OrderDetail.Product.newBuilder()
                .setSnapshot(Product.newBuilder().setProductId(700).setName("Teapot")
                        .setUnits(Product.Units.newBuilder().addUnit(Product.Unit.newBuilder().setUnitId(50).setRate(1).setName("pcs"))))
                .setDetail(OrderDetail.Product.SpecsDetail.newBuilder().setPrice(12).setQuantity(3)).build();
        // The order is tied to Tina only by customer id; its single product line is the one entry
        // the record screen must show.
        backend.state().save(backend.state().corp().orders, "order_id", Order.newBuilder().setCustomerId(id)
                .setOrderDetail(OrderDetail.newBuilder().setProducts(OrderDetail.Products.newBuilder().addProduct(line))).build());
        CustomerJobs.synced();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("customerID", id);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.rl_product_record).performClick();
        // The record screen is built from the intent that the rl_product_record tap started.
        Activity record = Robolectric.buildActivity(ProductRecordActivity.class, next(ProductRecordActivity.class, detail)).setup().get();
        RecyclerView rows = record.findViewById(R.id.product_recycler_view);
        // One order with one product line gives exactly one row.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        TextView title = CustomerJobs.row(rows, 0).findViewById(R.id.tv_product_title);
        assertEquals("Teapot", title.getText().toString());
    }
}
