package xyz.taldelia.biz.customer;

import static xyz.taldelia.biz.login.StartJobs.enter;
import static xyz.taldelia.biz.login.StartJobs.next;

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

    /** The row the list shows at this place, laid out as on a screen. */
    public static View row(RecyclerView rows, int place) {
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        return rows.getChildAt(place);
    }
}
