/*
 * Checks adding a product tag end to end. With the product jobs made ready, the tag screen's right
 * action-bar button opens a dialog, "Herbal" is typed and confirmed, and the test waits until the
 * backend holds a tag of that name with parent id 0.
 */
package xyz.taldelia.biz.product.tag;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.product.ProductJobsTest;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** G9: managing the product tags. */
public class TagJobTest extends StartJobs {

    @Test
    public void g9AnAddedTagIsKeptAtTheBackend() throws Exception {
        ProductJobsTest.ready();
        Activity tags = Robolectric.buildActivity(AddTagActivity.class).setup().get();
        ((SimpleActionBar) tags.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_editext)).setText("Herbal");
        dialog.findViewById(R.id.dialog_ok_button).performClick();
        waitFor(() -> {
            // The tag list is read while holding backend.state()'s monitor, so the check cannot
            // interleave with code that updates it under the same lock.
            synchronized (backend.state()) {
                return backend.state().corp().tags.stream().anyMatch(t -> t.getName().equals("Herbal") && t.getParentId() == 0);
            }
        });
    }
}
