package xyz.taldelia.biz.customer;

import static xyz.taldelia.biz.login.StartJobs.enter;
import static xyz.taldelia.biz.login.StartJobs.next;
import static xyz.taldelia.biz.login.StartJobs.shown;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;

import xyz.taldelia.activity.DataLoadingActivity;
import xyz.taldelia.biz.home.MainActivity;

/** What the customer and provider tests share: the app entered and its first sync done. */
public final class CustomerJobs {

    private CustomerJobs() {
    }

    public static void synced() throws InterruptedException {
        enter();
        Robolectric.buildActivity(DataLoadingActivity.class).setup();
        next(MainActivity.class);
    }

    /** The row the list shows at this place, as a user sees it. */
    public static View row(RecyclerView rows, int place) {
        shadowOf(Looper.getMainLooper()).idle();
        return shown(rows.getChildAt(place));
    }
}
