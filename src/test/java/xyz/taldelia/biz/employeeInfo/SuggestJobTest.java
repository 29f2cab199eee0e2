/*
 * Enters the app without a sync, types a suggestion and confirms it. The test then checks that the
 * backend's first issue holds that text as the content of its first comment.
 */
package xyz.taldelia.biz.employeeInfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;

/** M4: a suggestion sent as a new feedback issue. */
public class SuggestJobTest extends StartJobs {

    @Test
    public void m4SendSuggestion() throws Exception {
        enter();
        Activity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) suggest.findViewById(R.id.et_suggestion)).setText("More colours please");
        suggest.findViewById(R.id.tv_sure).performClick();
        // The screen finishing marks the send as done; only then is the backend read.
        waitFor(suggest::isFinishing);
        assertEquals("More colours please",
                backend.state().corp().issues.get(0).getComments().getComment(0).getContent());
    }
}
