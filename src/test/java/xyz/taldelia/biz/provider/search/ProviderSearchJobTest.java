/*
 * Checks provider search. Two providers are saved, and the list screen's search button starts the
 * search screen. Typing Rex must leave two adapter items, the match and a count row, and tapping
 * the first row must start the detail screen with Rex's id.
 */
package xyz.taldelia.biz.provider.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import kp.corporation.Provider;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.provider.ProviderListActivity;
import xyz.taldelia.biz.provider.detail.ProviderDetailActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** F2: searching providers and opening the one found. */
public class ProviderSearchJobTest extends StartJobs {

    @Test
    public void f2SearchFindsTheProviderAndOpensIt() throws Exception {
        long rex = backend.state().saveProvider(Provider.newBuilder().setCorporation("Rex Tools").setName("Rex").build()).getProviderId();
        backend.state().saveProvider(Provider.newBuilder().setCorporation("Sam Paints").setName("Sam").build());
        CustomerJobs.synced();
        Activity list = Robolectric.buildActivity(ProviderListActivity.class).setup().get();
        ((SimpleActionBar) list.findViewById(R.id.simpleTextActionBar)).searchContainer.performClick();
        // The search screen is built from the intent the list started, because Robolectric does
        // not launch it.
        Activity search = Robolectric.buildActivity(ProviderSearchActivity.class, next(ProviderSearchActivity.class, list)).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Rex");
        RecyclerView rows = search.findViewById(R.id.customer_search_recycler);
        // the one found and the count below it
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        CustomerJobs.row(rows, 0).performClick();
        // The id is read from the intent the search screen started for ProviderDetailActivity, and
        // it must equal the one saved for Rex.
        assertEquals(rex, next(ProviderDetailActivity.class, search).getLongExtra("providerId", 0));
    }
}
