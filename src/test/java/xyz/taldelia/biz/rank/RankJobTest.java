package xyz.taldelia.biz.rank;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import kp.corporation.Customer;

import org.junit.Test;

import xyz.taldelia.R;
import xyz.taldelia.binding.Rank2FragmentBinding;
import xyz.taldelia.biz.hotspot.SalesJobs;

/** D1: the ranking tab ranks the customers by their sales. */
public class RankJobTest extends SalesJobs {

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
}
