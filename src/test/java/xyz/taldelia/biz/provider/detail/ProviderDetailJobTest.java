/*
 * Covers a provider's detail screen, its payment screen and its statement. The detail helper saves
 * a provider with a phone number and creator 40, adds its finance records, syncs, and opens
 * ProviderDetailActivity by providerId. Each test then taps one entry and, where a new screen is
 * needed, builds it from the intent the detail screen started. Reads from the backend after a save
 * wait for the screen to finish first.
 */
package xyz.taldelia.biz.provider.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import kp.corporation.Provider;
import kp.finance.Finance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.customer.finance.FinanceActivity;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.provider.payment.PaymentActivity;

/** F5, F6 and F7: a provider's details and call, a payment to it, its account statement. */
public class ProviderDetailJobTest extends StartJobs {

    /** A provider the corporation owes 60 (and paid 25 when paid is set), the app synced, its detail open. */
    private static Activity detail(String name, boolean paid) throws Exception {
        long id = backend.state().saveProvider(Provider.newBuilder().setCorporation(name + " Co").setName(name)
                .setPhone("13700000001").setCreatorId(40).build()).getProviderId();
        // The loop runs type 2 only when paid is false, and types 2 and 3 when it is true. Type 2
        // gets 60 and type 3 gets 25, so Quinn's statement holds 60 owed and 25 paid.
        for (int type = 2; type < (paid ? 4 : 3); type++) {
            backend.state().save(backend.state().corp().finances, "finance_id", Finance.newBuilder()
                    .setProviderId(id).setRecordType(type).setAmount(type == 2 ? 60 : 25).build());
        }
        CustomerJobs.synced();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProviderDetailActivity.class).putExtra("providerId", id);
        return Robolectric.buildActivity(ProviderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void f5DetailShowsTheProviderWhatIsOwedAndCallsIt() throws Exception {
        Activity detail = detail("Olga", false);
        assertEquals("Olga", shown((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // Creator id 40 is expected to be shown by the name Admin.
        assertEquals("Admin", shown((TextView) detail.findViewById(R.id.tv_creator)).getText().toString());
        TextView debt = detail.findViewById(R.id.tv_debt);
        // The debt text is waited for rather than asserted at once, so a value that fills in after
        // loading still passes.
        waitFor(() -> debt.getText().toString().contains("60"));
        detail.findViewById(R.id.tv_phone).performClick();
        // Tapping the phone starts a dial intent, which Robolectric records instead of launching;
        // its data must end with the saved number.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertTrue(call.getData().toString().endsWith("13700000001"));
    }

    @Test
    public void f6PaymentToTheProviderReachesTheBackend() throws Exception {
        Activity detail = detail("Pete", false);
        detail.findViewById(R.id.btn_receipt).performClick();
        Activity pay = Robolectric.buildActivity(PaymentActivity.class, next(PaymentActivity.class, detail)).setup().get();
        ((EditText) pay.findViewById(R.id.et_money)).setText("33");
        pay.findViewById(R.id.proceed_complete).performClick();
        waitFor(pay::isFinishing);
        // The helper returns only the screen, so the provider id is read back from the intent that
        // opened it.
        long id = detail.getIntent().getLongExtra("providerId", 0);
        // The payment must land as a type-3 record for this provider, the same type the helper
        // uses for the paid 25.
        Finance paid = backend.state().corp().finances.stream()
                .filter(f -> f.getProviderId() == id && f.getRecordType() == 3).findFirst().get();
        assertEquals(33, paid.getAmount(), 0.001);
    }

    @Test
    public void f7StatementListsTheRecordsWithTheirTotals() throws Exception {
        Activity detail = detail("Quinn", true);
        detail.findViewById(R.id.ll_bills).performClick();
        Activity statement = Robolectric.buildActivity(FinanceActivity.class, next(FinanceActivity.class, detail)).setup().get();
        RecyclerView rows = statement.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() >= 2);
        assertTrue(shown((TextView) statement.findViewById(R.id.tv_total_receivable)).getText().toString().contains("60"));
        assertTrue(shown((TextView) statement.findViewById(R.id.tv_total_collect)).getText().toString().contains("25"));
    }
}
