/*
 * Drives the notice and feedback screens end to end against the test backend. One issue with two
 * comments is seeded, and the notices list must show it by its first comment. Opening it leads to
 * a thread where a typed reply is stored as the issue's third comment. Each step waits on a
 * backend or adapter condition before the next one acts on a screen.
 */
package xyz.taldelia.biz.notice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import kp.common.Issue;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerJobs;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.notice.feedback.FeedbackDetailActivity;
import xyz.taldelia.biz.notice.feedback.FeedbackFragment;

/** M5: the notices list shows my issue with its new answer; M6: I reply in its thread. */
public class NoticeJobsTest extends StartJobs {

    @Test
    public void m5m6ReadNoticeAndReplyInThread() throws Exception {
        // The issue is saved before enter(), so it is already in the backend when the app signs
        // in. Its status starts as ISSUE_NEW, and its two comments are added with create times 1
        // then 2.
        backend.state().save(backend.state().corp().issues, "issue_id", Issue.newBuilder()
                .setCreateTime(1).setStatus(FeedbackFragment.ISSUE_NEW)
                .setComments(Issue.Comments.newBuilder()
                        .addComment(Issue.Comment.newBuilder().setContent("Printer?").setCreateTime(1))
                        .addComment(Issue.Comment.newBuilder().setContent("Fixed").setCreateTime(2)))
                .build());
        enter();

        Activity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The list is reached through the hint view: it is taken as child 0 of the hint's parent,
        // so reordering that layout breaks the cast.
        RecyclerView rows = (RecyclerView) ((ViewGroup) notices.findViewById(R.id.hint).getParent()).getChildAt(0);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = CustomerJobs.row(rows, 0);
        // The row's first child carries the first comment, "Printer?", not the later answer
        // "Fixed".
        assertEquals("Printer?", ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString());

        row.performClick();
        // Robolectric does not launch started activities, so the thread screen is built from the
        // intent the notices screen started for FeedbackDetailActivity.
        Activity thread = Robolectric.buildActivity(FeedbackDetailActivity.class,
                next(FeedbackDetailActivity.class, notices)).setup().get();
        // Opening the thread must change the stored status from ISSUE_NEW to 0. Waiting on it also
        // keeps the reply from being typed before the thread has loaded.
        waitFor(() -> backend.state().corp().issues.get(0).getStatus() == 0);
        // In ll_reply, child 0 is the text field and child 1 is the control that sends it.
        EditText reply = (EditText) ((ViewGroup) thread.findViewById(R.id.ll_reply)).getChildAt(0);
        reply.setText("Thanks");
        ((ViewGroup) thread.findViewById(R.id.ll_reply)).getChildAt(1).performClick();
        // The reply is appended after the two seeded comments, so it is comment index 2 of a count
        // of 3.
        waitFor(() -> backend.state().corp().issues.get(0).getComments().getCommentCount() == 3);
        assertEquals("Thanks", backend.state().corp().issues.get(0).getComments().getComment(2).getContent());
    }
}
