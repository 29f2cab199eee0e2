/*
 * Seeds the backend with Alice and Bob and one finance record of type 0 for 30 tied to Alice,
 * syncs, and checks the customer list screen. It expects three rows, the "共3个" count label, a
 * total debt containing 30, Bob in the first row, and Alice in the first row after the debt tab is
 * tapped twice.
 */
package xyz.taldelia.biz.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import kp.corporation.Customer;
import kp.finance.Finance;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;

/** E1: the customer list with its count, total debt and sorting. */
public class CustomerListJobTest extends StartJobs {

    @Test
    public void e1ListCountsCustomersTotalsDebtAndSortsByDebt() throws Exception {
        Customer alice = backend.state().saveCustomer(Customer.newBuilder().setName("Alice").build());
        backend.state().saveCustomer(Customer.newBuilder().setName("Bob").build());
        // This record of type 0 for 30 is the only finance in the test, so it alone makes up the
        // total debt and Alice's place in the debt sort.
        backend.state().save(backend.state().corp().finances, "finance_id", Finance.newBuilder()
                .setCustomerId(alice.getCustomerId()).setRecordType(0).setAmount(30).build());
        // Backend data is written before synced(), so the first sync brings it into the app.
        CustomerJobs.synced();

        Activity list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.customer_recycler_view);
        // the shop's walk-in customer, then Alice and Bob
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("共3个", shown((TextView) list.findViewById(R.id.tv_item_count)).getText().toString());
        assertTrue(shown((TextView) list.findViewById(R.id.tv_total_debt)).getText().toString().contains("30"));
        assertEquals("Bob", firstName(rows));

        // a new tab sorts ascending first, a second tap descending
        android.view.View debtTab = ((android.view.ViewGroup) list.findViewById(R.id.filter_tab)).getChildAt(1);
        debtTab.performClick();
        debtTab.performClick();
        // Sorted by debt, descending, Alice with 30 must come first.
        assertEquals("Alice", firstName(rows));
    }

    /**
     * CustomerJobs.row idles the main looper before taking the child at position 0, so the name
     * read here reflects the adapter's latest order.
     */
    private static String firstName(RecyclerView rows) {
        return ((TextView) CustomerJobs.row(rows, 0).findViewById(R.id.tv_name)).getText().toString();
    }
}
