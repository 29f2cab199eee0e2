/*
 * From Ivan's detail screen, taps the receipt entry, fills 15 and "cash" on the proceeds screen
 * and completes it. It then checks the backend's first finance record for Ivan's id, record type
 * 1, amount 15 and the remark.
 */
package xyz.taldelia.biz.customer.proceeds;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import kp.corporation.Customer;
import kp.finance.Finance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.customer.detail.CustomerDetailActivity;
import xyz.taldelia.biz.login.StartJobs;

/** E8: recording a receipt from a customer. */
public class ProceedsJobTest extends StartJobs {

    @Test
    public void e8ReceiptReachesTheBackend() throws Exception {
        long id = backend.state().saveCustomer(Customer.newBuilder().setName("Ivan").build()).getCustomerId();
        CustomerJobs.synced();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class).putExtra("customerID", id);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.tv_receipt).performClick();
        // The proceeds screen is built from the intent that the tv_receipt tap started, so it gets
        // the customer the detail screen passes.
        Activity proceeds = Robolectric.buildActivity(ProceedsActivity.class, next(ProceedsActivity.class, detail)).setup().get();
        ((EditText) proceeds.findViewById(R.id.et_money)).setText("15");
        ((EditText) proceeds.findViewById(R.id.et_remark)).setText("cash");
        proceeds.findViewById(R.id.proceed_complete).performClick();
        waitFor(proceeds::isFinishing);
        // No finance is seeded here, so index 0 can only be the record the proceeds screen
        // created.
        Finance paid = backend.state().corp().finances.get(0);
        assertEquals(id, paid.getCustomerId());
        // Type 1 is the same type the statement test counts as collected.
        assertEquals(1, paid.getRecordType());
        assertEquals(15, paid.getAmount(), 0.001);
        assertEquals("cash", paid.getRemark());
    }
}
