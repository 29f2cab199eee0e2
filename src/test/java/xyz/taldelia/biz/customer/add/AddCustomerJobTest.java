/*
 * Opens the add and edit customer form directly, with an action code and a customer id in its
 * intent, fills its fields and saves through the action bar's right button. It then reads the
 * backend's customers and finances to check what arrived. E3 uses action 7 with id -1 to create
 * Carol with an opening amount. E4 uses action 8 with an existing id to rename Dave and then
 * delete him.
 */
package xyz.taldelia.biz.customer.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import kp.corporation.Customer;
import kp.finance.Finance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** E3 and E4: adding a customer with an opening debt; editing and deleting one. */
public class AddCustomerJobTest extends StartJobs {

    /**
     * setup() drives the activity to the resumed state, so the "customerAction" and "customerID"
     * extras are in place from its creation onward.
     */
    private static Activity form(int action, long customerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCustomeActivity.class)
                .putExtra("customerAction", action).putExtra("customerID", customerId);
        return Robolectric.buildActivity(AddCustomeActivity.class, intent).setup().get();
    }

    private static void save(Activity form) {
        ((SimpleActionBar) form.findViewById(R.id.simple_text_actionBar)).rightContainer.performClick();
    }

    /**
     * Returns the first backend customer the predicate accepts; findFirst().get() throws
     * NoSuchElementException when none matches, which fails the test.
     */
    private static Customer customer(java.util.function.Predicate<Customer> which) {
        return backend.state().corp().customers.stream().filter(which).findFirst().get();
    }

    @Test
    public void e3NewCustomerReachesTheBackendWithItsOpeningDebt() throws Exception {
        CustomerJobs.synced();
        // Action 7 with id -1 is how this test opens the form for a new customer.
        Activity form = form(7, -1);
        ((EditText) form.findViewById(R.id.et_name)).setText("Carol");
        ((EditText) form.findViewById(R.id.et_mobilephone)).setText("13900000001");
        ((EditText) form.findViewById(R.id.et_own)).setText("12.5");
        // The amount 12.5 typed in et_own is expected to become a separate finance record for the
        // new customer.
        save(form);
        waitFor(form::isFinishing);
        Customer carol = customer(c -> c.getName().equals("Carol"));
        assertEquals("13900000001", carol.getPhone());
        // The finance record is waited for separately, after the form is already finishing, so
        // that it may reach the backend later than the customer.
        waitFor(() -> backend.state().corp().finances.stream().anyMatch(f -> f.getCustomerId() == carol.getCustomerId()));
        Finance opening = backend.state().corp().finances.stream().filter(f -> f.getCustomerId() == carol.getCustomerId()).findFirst().get();
        // The amount is a double compared within 0.001, so the typed 12.5 must arrive as 12.5.
        assertEquals(12.5, opening.getAmount(), 0.001);
    }

    @Test
    public void e4CustomerEditedThenDeleted() throws Exception {
        long id = backend.state().saveCustomer(Customer.newBuilder().setName("Dave").build()).getCustomerId();
        CustomerJobs.synced();
        // Action 8 with Dave's id opens the form filled from that customer, as the name check that
        // follows shows.
        Activity form = form(8, id);
        assertEquals("Dave", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("David");
        save(form);
        waitFor(form::isFinishing);
        assertEquals("David", customer(c -> c.getCustomerId() == id).getName());

        // A fresh form for the same id is built for the delete, since the first one is finishing.
        form = form(8, id);
        form.findViewById(R.id.tv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        // Result code 9 is the value this test expects the form to set after a delete.
        assertEquals(9, org.robolectric.Shadows.shadowOf(form).getResultCode());
        // The deleted customer stays in the backend with bit 2 of its status set; if the customer
        // were removed instead, customer() would throw.
        assertTrue((customer(c -> c.getCustomerId() == id).getStatus() & 2) != 0);
    }
}
