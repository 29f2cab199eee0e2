/*
 * Checks the provider list against a backend holding two providers, Acme and then Bolt, where only
 * Bolt has a finance record (type 2, amount 50). The header must count 2 providers and the total
 * owed must show 50. The newest provider must come first with no stock-in yet, and tapping the
 * first sort tab must reverse the order.
 */
package xyz.taldelia.biz.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import kp.corporation.Provider;
import kp.finance.Finance;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.login.StartJobs;

/** F1: the provider list with its count, what is owed, the last stock-in date and sorting. */
public class ProviderListJobTest extends StartJobs {

    @Test
    public void f1ListCountsProvidersTotalsDebtAndSorts() throws Exception {
        backend.state().saveProvider(Provider.newBuilder().setName("Acme").build());
        Provider bolt = backend.state().saveProvider(Provider.newBuilder().setName("Bolt").build());
        // This type-2 record of 50 is the only finance record saved, so it alone makes up the
        // total debt asserted below.
        backend.state().save(backend.state().corp().finances, "finance_id", Finance.newBuilder()
                .setProviderId(bolt.getProviderId()).setRecordType(2).setAmount(50).build());
        CustomerJobs.synced();

        Activity list = Robolectric.buildActivity(ProviderListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.provider_recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("共2个", shown((TextView) list.findViewById(R.id.tv_item_count)).getText().toString());
        assertTrue(shown((TextView) list.findViewById(R.id.tv_total_debt)).getText().toString().contains("50"));
        // Bolt was saved after Acme, so under the default descending modify-time order it is the
        // first row.
        assertEquals("Bolt", firstName(rows));
        // nothing bought from it yet
        assertEquals("最近进货：无", shown(CustomerJobs.row(rows, 0).<TextView>findViewById(R.id.tv_transaction_time)).getText().toString());

        // by modify time: the first tab shows descending, so a tap turns it ascending
        ((ViewGroup) list.findViewById(R.id.filter_tab)).getChildAt(0).performClick();
        // Ascending by modify time, the older Acme now leads.
        assertEquals("Acme", firstName(rows));
    }

    private static String firstName(RecyclerView rows) {
        return ((TextView) CustomerJobs.row(rows, 0).findViewById(R.id.tv_name)).getText().toString();
    }
}
