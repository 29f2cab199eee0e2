/*
 * Shows one issue and its comment thread, lets the user post a reply, and keeps the thread in step
 * with issue updates. onCreate takes the Issue from the launching intent, hands it to
 * CommentAdapter through bindIssue, and sends a copy with ISSUE_NEW cleared through
 * CommonManager.updateIssue. Results from that call, from submitComment and from IssueUpdateEvent
 * posts all pass through showIssueWithComments, which appends only comments beyond those already
 * listed. A root layout listener scrolls the list when the bottom edge jumps by more than a third
 * of the screen height.
 */
package xyz.taldelia.biz.notice.feedback

import android.databinding.DataBindingUtil
import android.databinding.ObservableField
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import io.grpc.Status
import kp.common.Issue
import kp.util.RequestHeader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.renranex.manager.CommonManager
import xyz.renranex.manager.DataManager
import xyz.renranex.manager.FetchCallback
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityFeedbackDetailBinding
import xyz.taldelia.framework.base.BaseActivity
import xyz.taldelia.framework.util.ErrorMessageHandler

/**
 * 类描述：反馈详情Activity
 */
class FeedbackDetailActivity : BaseActivity(), View.OnLayoutChangeListener {
    /**
     * Holds the reply text that submitComment reads; it is reset to empty after a successful post.
     */
    val replyText = ObservableField<String>()
    val commentAdapter = CommentAdapter()
    private lateinit var binding: ActivityFeedbackDetailBinding
    /**
     * Used to scroll the list when the keyboard shows or hides
     */
    private var screenHeight = 0
    /**
     * One third of screenHeight, used in onLayoutChange both as the distance that triggers a
     * scroll and as the scroll step.
     */
    private var scrollThreshold = 0
    private var issue: Issue? = null;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_feedback_detail)
        // The launching intent must carry an Issue under "issue", as IssueListAdapter puts it, or
        // this cast throws.
        issue = intent.getSerializableExtra("issue") as Issue
        binding.setActivity(this)
        binding.setLayoutManager(LinearLayoutManager(this))
        binding.setPresenter(commentAdapter)
        binding.simpleTextActionBar.setTitle(getString(R.string.feedback_detail))
        val recyclerView = binding.recyclerView
        // Change animations are turned off so that rows rebound after a notify are redrawn in
        // place.
        recyclerView.itemAnimator!!.setChangeDuration(0)
        (recyclerView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        bindIssue(issue!!)

        //remove new issue marking
        if (issue!!.status.and(FeedbackFragment.ISSUE_NEW) != 0L) {
            // Sends a copy with only the ISSUE_NEW bit cleared: a status with bits 16 and 18 set
            // keeps just bit 18.
            DataManager.getInstance().commonManager.updateIssue(
                    issue!!.toBuilder().setStatus(issue!!.status.and(FeedbackFragment.ISSUE_NEW.inv())).build(),
                    object : FetchCallback<Issue> {
                        override fun onSuccess(t: Issue?) {
                            t?.run { showIssueWithComments(t) }
                        }

                        override fun onError(status: Status?, header: RequestHeader?, data: Issue?) {

                        }
                    }
            )
        }

        val metrics = windowManager.defaultDisplay
        screenHeight = metrics.height
        scrollThreshold = screenHeight / 3

        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks the manager to refresh issues and attaches this activity as a layout
        // listener on the root view.
        DataManager.getInstance().commonManager.refreshIssues()

        binding.root.addOnLayoutChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun bindIssue(issue: Issue) {
        this.issue = issue

        commentAdapter.setIssue(issue)
        binding.llReply.visibility = if (0L != issue.status.and(FeedbackFragment.ISSUE_DELETED)) View.GONE else View.VISIBLE
    }

    fun submitComment(v: View) {
        showBlockingTipRes(R.string.save_message)
        val replyText = replyText.get()
        // Empty or missing text dismisses the progress tip that was just shown and sends nothing.
        if (replyText.isNullOrEmpty()) {
            hideProgress()
            return;
        }

        // Builds a new issue with the reply appended and the ISSUE_REPLIED bit set; with no
        // current issue both values end up null.
        val newComments = issue?.comments?.toBuilder()?.addComment(DataManager.getInstance().commonManager.createComment(replyText!!))?.build()
        val newIssue = issue?.toBuilder()?.setComments(newComments)?.setStatus(issue?.status?.or(FeedbackFragment
                .ISSUE_REPLIED) ?: 0L)?.build()

        DataManager.getInstance().commonManager.updateIssue(newIssue, object : FetchCallback<Issue> {
            override fun onSuccess(t: Issue?) {
                hideProgress()
                t?.run {
                    showIssueWithComments(this)
                    this@FeedbackDetailActivity.replyText.set("")
                }
            }

            override fun onError(status: Status?, header: RequestHeader?, data: Issue?) {
                ErrorMessageHandler.showSystemError(status, header);
                hideProgress()
            }
        })

        // The scroll to the last row runs 500 ms later, whether or not the update has returned by
        // then.
        binding.recyclerView.postDelayed({
            binding.recyclerView.smoothScrollToPosition(commentAdapter.itemCount - 1);
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun whillUpdateIssue(event: CommonManager.IssueUpdateEvent?) {
        DataManager.getInstance().commonManager.reloadIssues()

        // -1 marks that there is no current issue, and in that case no lookup is made.
        val id = issue?.issueId ?: -1;
        if (id != -1L) {
            val issue = DataManager.getInstance().commonManager.getIssue(id);
            showIssueWithComments(issue);
        }
    }

    private fun showIssueWithComments(issue: Issue) {
        this@FeedbackDetailActivity.issue = issue
        // Only comments beyond the adapter's current count are appended; the header row is not
        // rebound here.
        commentAdapter.addComments(issue.comments.commentList);
        binding.llReply.visibility = if (0L != issue.status.and(FeedbackFragment.ISSUE_DELETED)) View.GONE else View.VISIBLE
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // Layouts with a zero bottom are skipped. Example: on a 1920 px screen the threshold is
        // 640, so a bottom that moves from 1920 to 1100 (820 up) scrolls the list 640 down.
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > scrollThreshold) { // keyboard shown
            binding.recyclerView.scrollBy(0, scrollThreshold)
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > scrollThreshold) { // keyboard hidden
            binding.recyclerView.scrollBy(0, -scrollThreshold)
        }
    }
}
