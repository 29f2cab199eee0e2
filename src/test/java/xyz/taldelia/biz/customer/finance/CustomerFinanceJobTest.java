/*
 * Seeds Heidi with one finance record of type 0 for 42 and one of type 1 for 10, syncs, and opens
 * her detail screen. From there it opens the statement screen with the intent the detail screen
 * started. It then checks for at least two rows and for receivable and collected totals containing
 * 42 and 10.
 */
package xyz.taldelia.biz.customer.finance;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import kp.corporation.Customer;
import kp.finance.Finance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.customer.detail.CustomerDetailActivity;
import xyz.taldelia.biz.login.StartJobs;

/** E6: a customer's account statement with its totals. */
public class CustomerFinanceJobTest extends StartJobs {

    @Test
    public void e6StatementListsTheRecordsWithTheirTotals() throws Exception {
        long id = backend.state().saveCustomer(Customer.newBuilder().setName("Heidi").build()).getCustomerId();
        // Type 0 gets 42 and type 1 gets 10; the totals below read type 0 as receivable and type 1
        // as collected.
        for (int type = 0; type < 2; type++) {
            backend.state().save(backend.state().corp().finances, "finance_id", Finance.newBuilder()
                    .setCustomerId(id).setRecordType(type).setAmount(type == 0 ? 42 : 10).build());
        }
        CustomerJobs.synced();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("customerID", id);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.rl_account).performClick();
        // The statement is built from the intent that the rl_account tap started, so it carries
        // the extras the detail screen put in.
        Activity statement = Robolectric.buildActivity(FinanceActivity.class, next(FinanceActivity.class, detail)).setup().get();
        RecyclerView rows = statement.findViewById(R.id.recycler_view);
        // The check is at least two rows, not exactly two, so the list may hold more entries than
        // the two records.
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        // contains() lets any formatting around 42, such as decimals, pass.
        assertTrue(shown((TextView) statement.findViewById(R.id.tv_total_receivable)).getText().toString().contains("42"));
        assertTrue(shown((TextView) statement.findViewById(R.id.tv_total_collect)).getText().toString().contains("10"));
    }
}
