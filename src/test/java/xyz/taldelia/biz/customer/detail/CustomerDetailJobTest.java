/*
 * Seeds Grace with a phone, creator id 40 and a type 0 finance record for 42, syncs, and opens her
 * detail screen by "customerID". It checks her name, the creator shown as "Admin", a debt label
 * containing 42, and that a tap on the phone starts an ACTION_DIAL intent whose data ends with her
 * number.
 */
package xyz.taldelia.biz.customer.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import kp.corporation.Customer;
import kp.finance.Finance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.login.StartJobs;

/** E5: a customer's details, debt and a call. */
public class CustomerDetailJobTest extends StartJobs {

    @Test
    public void e5DetailShowsTheCustomerItsDebtAndCallsIt() throws Exception {
        long id = backend.state().saveCustomer(Customer.newBuilder().setName("Grace").setPhone("13900000002")
                .setCreatorId(40).build()).getCustomerId();
        backend.state().save(backend.state().corp().finances, "finance_id", Finance.newBuilder()
                .setCustomerId(id).setRecordType(0).setAmount(42).build());
        CustomerJobs.synced();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("customerID", id);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        assertEquals("Grace", shown((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // Creator id 40 is shown as "Admin", the name staff 40 has before the profile tests rename
        // it.
        assertEquals("Admin", shown((TextView) detail.findViewById(R.id.tv_creator)).getText().toString());
        TextView debt = shown(detail.findViewById(R.id.tv_debt));
        // The debt is waited for rather than asserted at once, so the 42 may appear after setup
        // returns.
        waitFor(() -> debt.getText().toString().contains("42"));
        detail.findViewById(R.id.tv_phone).performClick();
        // getNextStartedActivity takes the intent the tap started from Robolectric's queue; if the
        // tap started nothing it returns null and the next line throws.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Only the end of the URI is checked, so any scheme in front of the number passes.
        assertTrue(call.getData().toString().endsWith("13900000002"));
    }
}
