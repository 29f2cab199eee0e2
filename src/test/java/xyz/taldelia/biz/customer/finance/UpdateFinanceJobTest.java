/*
 * Seeds Judy with a type 1 record for 8 with the remark "old" and passes that record's protobuf
 * bytes to the finance screen in the "finance" extra. The action bar's right button starts a
 * second instance of the same screen, which the test builds from the started intent as the edit
 * form. The remark is changed and saved there, and the backend's finance record is then checked.
 */
package xyz.taldelia.biz.customer.finance;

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
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** E7: a finance record of today opened, edited and saved. */
public class UpdateFinanceJobTest extends StartJobs {

    @Test
    public void e7RemarkOfTodaysReceiptIsEditedAndSaved() throws Exception {
        long id = backend.state().saveCustomer(Customer.newBuilder().setName("Judy").build()).getCustomerId();
        // The record that save returns, not the builder, is what is serialized into the intent.
        Finance paid = backend.state().save(backend.state().corp().finances, "finance_id", Finance.newBuilder()
                .setCustomerId(id).setCustomerName("Judy").setRecordType(1).setAmount(8).setRemark("old").build());
        CustomerJobs.synced();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateFinanceActivity.class)
                .putExtra("finance", paid.toByteArray());
        Activity view = Robolectric.buildActivity(UpdateFinanceActivity.class, intent).setup().get();
        ((SimpleActionBar) view.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        Activity edit = Robolectric.buildActivity(UpdateFinanceActivity.class, next(UpdateFinanceActivity.class, view)).setup().get();
        ((EditText) edit.findViewById(R.id.et_remark)).setText("paid in cash");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        // get(0) is the edited record because it is the only finance this test saves.
        assertEquals("paid in cash", backend.state().corp().finances.get(0).getRemark());
    }
}
