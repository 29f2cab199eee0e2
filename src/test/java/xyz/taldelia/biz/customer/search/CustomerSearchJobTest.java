/*
 * Seeds Eve and Frank, syncs, and opens the search screen from the customer list's action bar.
 * After "Eve" is typed it waits for a single result. A tap on that row must start the detail
 * screen with Eve's id under "customerID".
 */
package xyz.taldelia.biz.customer.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import kp.corporation.Customer;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.customer.CustomerListActivity;
import xyz.taldelia.biz.customer.detail.CustomerDetailActivity;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** E2: searching customers and opening the one found. */
public class CustomerSearchJobTest extends StartJobs {

    @Test
    public void e2SearchFindsTheCustomerAndOpensIt() throws Exception {
        // Eve's id is kept so it can be compared with the extra the search screen sends.
        long eve = backend.state().saveCustomer(Customer.newBuilder().setName("Eve").build()).getCustomerId();
        backend.state().saveCustomer(Customer.newBuilder().setName("Frank").build());
        CustomerJobs.synced();
        Activity list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        ((SimpleActionBar) list.findViewById(R.id.simpleTextActionBar)).searchContainer.performClick();
        Intent intent = next(CustomerSearchActivity.class, list);
        Activity search = Robolectric.buildActivity(CustomerSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Eve");
        RecyclerView rows = search.findViewById(R.id.customer_search_recycler);
        // Only Eve matches the typed text, so exactly one row is expected.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        CustomerJobs.row(rows, 0).performClick();
        // "customerID" is the same key the detail tests use to open the detail screen directly.
        assertEquals(eve, next(CustomerDetailActivity.class, search).getLongExtra("customerID", 0));
    }
}
