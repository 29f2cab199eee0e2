/*
 * Adds one cloud store guest, Kim, with account id 900 and a phone, then syncs and opens the
 * customer list. The test waits for the action bar's cloud count to read "1" and opens the guest
 * screen from the cloud notice, using the intent the list started. After a tap on the guest's row,
 * it waits for the guest list to empty and checks the backend's second customer.
 */
package xyz.taldelia.biz.customer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import kp.corporation.Customer;
import kp.corporation.StoreGuest;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** E10: a cloud store guest turned into a customer. */
public class StoreGuestJobTest extends StartJobs {

    @Test
    public void e10GuestTappedBecomesACustomer() throws Exception {
        backend.state().corp().storeGuests.add(StoreGuest.newBuilder().setAccountId(900)
                .setCustomer(Customer.newBuilder().setName("Kim").setPhone("13900000009")).build());
        CustomerJobs.synced();
        Activity list = Robolectric.buildActivity(CustomerListActivity.class).setup().get();
        SimpleActionBar bar = list.findViewById(R.id.simpleTextActionBar);
        waitFor(() -> "1".equals(bar.cloudOrderCount.getText().toString()));
        bar.cloudNoticeView.performClick();
        Activity guests = Robolectric.buildActivity(StoreGuestActivity.class, next(StoreGuestActivity.class, list)).setup().get();
        RecyclerView rows = guests.findViewById(R.id.recycler_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // the swipe list wraps each row: the tap lands on the row's own view
        android.view.View row = CustomerJobs.row(rows, 0).findViewById(R.id.tv_customer_name);
        // Walks up from the name view to the nearest ancestor that has a click listener; the loop
        // has no depth limit, so it relies on some ancestor having one.
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        // Kim is expected at index 1 of the backend's customers, after the entry the list test
        // counts as the shop's walk-in customer.
        assertEquals("Kim", backend.state().corp().customers.get(1).getName());
    }
}
