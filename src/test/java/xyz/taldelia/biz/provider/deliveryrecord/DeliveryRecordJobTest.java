/*
 * Checks that a provider's deliveries are listed. One stock order with a single Umbrella line is
 * saved for a new provider, and the detail screen's product-record entry is tapped. The delivery
 * record screen, built from the intent that tap started, must show one row titled Umbrella.
 */
package xyz.taldelia.biz.provider.deliveryrecord;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import kp.corporation.Provider;
import kp.order.StockOrder;
import kp.product.Product;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.provider.detail.ProviderDetailActivity;

/** F8: what a provider delivered recently. */
public class DeliveryRecordJobTest extends StartJobs {

    @Test
    public void f8RecentDeliveriesOfTheProviderAreListed() throws Exception {
        long id = backend.state().saveProvider(Provider.newBuilder().setCorporation("Uma Co").setName("Uma").build()).getProviderId();
        // The line holds a snapshot of product 701 with one unit (pcs, rate 1) and a detail of 10
        // bought at cost 5. The title asserted below is the snapshot's name.
        StockOrder.Product line = StockOrder.Product.newBuilder()
                .setSnapshot(Product.newBuilder().setProductId(701).setName("Umbrella")
                        .setUnits(Product.Units.newBuilder().addUnit(Product.Unit.newBuilder().setUnitId(50).setRate(1).setName("pcs"))))
                .setDetail(StockOrder.Product.SpecsDetail.newBuilder().setCost(5).setQuantity(10)).build();
        backend.state().save(backend.state().corp().stockOrders, "stock_order_id", StockOrder.newBuilder().setProviderId(id)
                .setProducts(StockOrder.Products.newBuilder().addProduct(line)).build());
        CustomerJobs.synced();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProviderDetailActivity.class).putExtra("providerId", id);
        Activity detail = Robolectric.buildActivity(ProviderDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.ll_product_record).performClick();
        // Robolectric only records a started activity, so the intent that next returns for
        // DeliveryRecordActivity is used to build that screen by hand.
        Activity record = Robolectric.buildActivity(DeliveryRecordActivity.class, next(DeliveryRecordActivity.class, detail)).setup().get();
        RecyclerView rows = record.findViewById(R.id.product_recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        TextView title = CustomerJobs.row(rows, 0).findViewById(R.id.tv_product_title);
        assertEquals("Umbrella", title.getText().toString());
    }
}
