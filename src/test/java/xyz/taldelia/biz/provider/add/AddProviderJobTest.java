/*
 * Drives the provider form for creating, editing and deleting. The form helper builds
 * AddProviderActivity from an intent carrying providerAction and providerId: f3 passes 13 with id
 * -1 to create, and f4 passes 14 with an existing id to edit. After each save or delete the test
 * waits for the screen to finish before reading the backend. The provider helper then picks the
 * first matching provider from the backend's list.
 */
package xyz.taldelia.biz.provider.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.util.function.Predicate;

import kp.corporation.Provider;
import kp.finance.Finance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** F3 and F4: adding a provider with an opening debt; editing and deleting one. */
public class AddProviderJobTest extends StartJobs {

    private static Activity form(int action, long providerId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddProviderActivity.class)
                .putExtra("providerAction", action).putExtra("providerId", providerId);
        return Robolectric.buildActivity(AddProviderActivity.class, intent).setup().get();
    }

    private static void save(Activity form) {
        ((SimpleActionBar) form.findViewById(R.id.simple_text_actionBar)).rightContainer.performClick();
    }

    /**
     * findFirst().get() throws NoSuchElementException when no provider matches, which fails the
     * test at that point.
     */
    private static Provider provider(Predicate<Provider> which) {
        return backend.state().corp().providers.stream().filter(which).findFirst().get();
    }

    @Test
    public void f3NewProviderReachesTheBackendWithItsOpeningDebt() throws Exception {
        CustomerJobs.synced();
        Activity form = form(13, -1);
        ((EditText) form.findViewById(R.id.et_corporation)).setText("Lumber Ltd");
        ((EditText) form.findViewById(R.id.et_name)).setText("Leo");
        ((EditText) form.findViewById(R.id.et_own)).setText("20");
        save(form);
        waitFor(form::isFinishing);
        Provider lumber = provider(p -> p.getCorporation().equals("Lumber Ltd"));
        assertEquals("Leo", lumber.getName());
        // The opening-debt record is waited for on its own, since having read the provider does
        // not prove its finance record has arrived.
        waitFor(() -> backend.state().corp().finances.stream().anyMatch(f -> f.getProviderId() == lumber.getProviderId()));
        Finance opening = backend.state().corp().finances.stream().filter(f -> f.getProviderId() == lumber.getProviderId()).findFirst().get();
        // The 20 typed into et_own must come back as the record's amount, compared within 0.001.
        assertEquals(20, opening.getAmount(), 0.001);
    }

    @Test
    public void f4ProviderEditedThenDeleted() throws Exception {
        long id = backend.state().saveProvider(Provider.newBuilder().setCorporation("Nails Inc").setName("Max").build()).getProviderId();
        CustomerJobs.synced();
        Activity form = form(14, id);
        assertEquals("Max", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        ((EditText) form.findViewById(R.id.et_name)).setText("Maxine");
        save(form);
        waitFor(form::isFinishing);
        assertEquals("Maxine", provider(p -> p.getProviderId() == id).getName());

        // A fresh form is opened for the same id to delete, because the first one has already
        // finished.
        form = form(14, id);
        form.findViewById(R.id.tv_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(form::isFinishing);
        // Deleting keeps the provider in the backend's list and sets bit 2 of its status, which is
        // what this checks.
        assertTrue((provider(p -> p.getProviderId() == id).getStatus() & 2) != 0);
    }
}
