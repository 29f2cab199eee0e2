/*
 * Checks searching inside the customer ranking. Orders for Carol (120) and Dave (300) are saved,
 * and RankSearchActivity is opened with the client rank type. Typing Dav must then leave a single
 * row that names Dave and not Carol.
 */
package xyz.taldelia.biz.rank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import kp.corporation.Customer;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.binding.Rank2FragmentBinding;
import xyz.taldelia.biz.hotspot.SalesJobs;

/** D3: searching the customer ranking narrows it to the customers matching the text. */
public class RankSearchJobTest extends SalesJobs {

    @Test
    public void d3SearchInsideTheCustomerRanking() throws Exception {
        long now = System.currentTimeMillis();
        // Each pair is a name and an order amount, parsed to a double for the order helper.
        for (String[] c : new String[][] {{"Carol", "120"}, {"Dave", "300"}}) {
            Customer customer = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName(c[0]).build());
            backend.state().save(backend.state().corp().orders, "order_id", order(c[0], Double.parseDouble(c[1]), now)
                    .toBuilder().setOrderId(0).setCustomerId(customer.getCustomerId()).build());
        }
        openMain();
        FragmentActivity search = Robolectric.buildActivity(RankSearchActivity.class,
                new Intent().putExtra("rank_type", RankFragment2.TYPE_CLIENT)).setup().get();
        // The main looper is idled so the search screen's fragment is attached. The first fragment
        // is then taken to be the RankFragment2 whose binding is used.
        shadowOf(Looper.getMainLooper()).idle();
        Rank2FragmentBinding rank = ((RankFragment2) search.getSupportFragmentManager().getFragments().get(0)).binding;
        RecyclerView list = rank.contentList;

        rank.searchInput.setText("Dav");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(list), texts(list).contains("Dave") && !texts(list).contains("Carol"));
    }
}
