package xyz.taldelia.biz.rank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import kp.corporation.Customer;
import kp.order.OrderDetail;
import kp.product.Product;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.binding.Rank2FragmentBinding;
import xyz.taldelia.biz.customer.analysis.CustomerAnalysisActivity;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.product.ProductJobsTest;
import xyz.taldelia.biz.product.analysis.ProductAnalysisActivity;

/** D1: the ranking tab ranks the customers by their sales; the older product and customer rankings list theirs. */
public class RankJobTest extends SalesJobs {

    @Before
    public void freshStatistics() throws Exception {
        // the statistics the older rankings read are kept for one session; this test's is new
        java.lang.reflect.Field instance = xyz.taldelia.common.StatisticManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void d1CustomersRankedBySalesMoney() throws Exception {
        long now = System.currentTimeMillis();
        for (String[] c : new String[][] {{"Carol", "120"}, {"Dave", "300"}}) {
            Customer customer = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName(c[0]).build());
            backend.state().save(backend.state().corp().orders, "order_id", order(c[0], Double.parseDouble(c[1]), now)
                    .toBuilder().setOrderId(0).setCustomerId(customer.getCustomerId()).build());
        }
        FragmentActivity main = openMain();
        main.findViewById(R.id.rank_radio_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Rank2FragmentBinding rank = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankFragment2) {
                rank = ((RankFragment2) f).binding;
            }
        }
        rank.tabLayout.getTabAt(1).select();
        ((ViewGroup) rank.segmentTabs.getChildAt(0)).getChildAt(1).performClick();
        RecyclerView list = rank.contentList;
        waitFor(() -> list.getAdapter().getItemCount() == 3 && texts(list).indexOf("Dave") >= 0
                && texts(list).indexOf("Dave") < texts(list).indexOf("Carol") && texts(list).contains("300"));
        TextView total = rank.emptyHintView;
        assertTrue(total.getText().toString(), total.getText().toString().contains("420"));
    }

    /** Two products, one sold today and yesterday, the other three days ago. */
    private static void productSales() {
        long now = System.currentTimeMillis();
        Product green = ProductJobsTest.product("Green tea", 12, 8, 50);
        Product black = ProductJobsTest.product("Black tea", 20, 15, 50);
        sold(green, 5, now);
        sold(green, 2, now - 86400000L);
        sold(black, 1, now - 3 * 86400000L);
    }

    private static void sold(Product p, double quantity, long time) {
        double price = p.getPrices().getPrice(0).getPrice().getPriceTypes(0).getPrice();
        OrderDetail.Product line = OrderDetail.Product.newBuilder().setSnapshot(p).setDetail(OrderDetail.Product.SpecsDetail
                .newBuilder().setQuantity(quantity).setQuantityUnitId(1).setPriceUnitId(1).setPrice(price)).build();
        backend.state().save(backend.state().corp().orders, "order_id", order("Ann", quantity * price, time).toBuilder()
                .setOrderDetail(OrderDetail.newBuilder().setProducts(OrderDetail.Products.newBuilder().addProduct(line))).build());
    }

    @Test
    public void theProductRankListInMainListsTheProducts() throws Exception {
        productSales();
        FragmentActivity main = openMain();
        RankListFragment fragment = new RankListFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertTrue(rowTexts(shown(list)).contains("Black tea"));
    }

    @Test
    public void theProductAnalysisListsTheProducts() throws Exception {
        productSales();
        openMain();
        Activity analysis = Robolectric.buildActivity(ProductAnalysisActivity.class).setup().get();
        RecyclerView list = analysis.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertTrue(rowTexts(shown(list)).contains("Green tea"));
    }

    @Test
    public void theCustomerAnalysisListsTheCustomers() throws Exception {
        long now = System.currentTimeMillis();
        Customer carol = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName("Carol").build());
        backend.state().save(backend.state().corp().orders, "order_id",
                order("Carol", 120, now).toBuilder().setCustomerId(carol.getCustomerId()).build());
        openMain();
        Activity analysis = Robolectric.buildActivity(CustomerAnalysisActivity.class).setup().get();
        RecyclerView list = analysis.findViewById(R.id.rv_customer);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(rowTexts(shown(list)).contains("Carol"));
    }

    /** The texts the rows show, one a line. */
    private static String rowTexts(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), all);
        }
        return all.toString();
    }

    private static void collect(android.view.View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
