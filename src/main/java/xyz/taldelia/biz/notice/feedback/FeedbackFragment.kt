/*
 * Lists every issue held by CommonManager and rebuilds that list whenever an IssueUpdateEvent is
 * posted on the EventBus. createContentView inflates the binding first. onActivityCreated then
 * registers for events, installs the adapter and fills the list once by calling updateIssue(null)
 * directly. onResume asks the manager to refresh issues.
 */
package xyz.taldelia.biz.notice.feedback

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kp.common.Issue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.renranex.manager.CommonManager
import xyz.renranex.manager.DataManager
import xyz.taldelia.binding.FeedbackFragmentBinding
import xyz.taldelia.framework.base.BaseFragment

/**
 * 类描述：反馈列表
 */
class FeedbackFragment : BaseFragment() {
    lateinit var binding: FeedbackFragmentBinding;
    lateinit var adapter: IssueListAdapter;

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        // setupList uses the binding, so createContentView must have run before this point.
        setupList(binding)
        updateIssue(null);
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FeedbackFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        DataManager.getInstance().commonManager.refreshIssues()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false;
    }

    private fun setupList(binding: FeedbackFragmentBinding) {
        binding.setLayoutManager(LinearLayoutManager(context));
        adapter = IssueListAdapter();
        binding.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateIssue(event: CommonManager.IssueUpdateEvent?) {
        val commonManager = DataManager.getInstance().commonManager
        commonManager.reloadIssues()
        // Copies the issues by index from 0 until issueCount() into a new list, so the adapter
        // keeps its own list.
        val issues = ArrayList<Issue>()
        (0 until commonManager.issueCount()).forEach { index ->
            val issue = commonManager.issueAtIndex(index)
            issues.add(issue)
        }

        // The hint view is shown only when the copied list is empty.
        binding.hintView.visibility = if (issues.size > 0) View.GONE else View.VISIBLE
        adapter.setIssues(issues)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Bit flags tested against Issue.status across this package: ISSUE_NEW is 65536, ISSUE_REPLIED
     * is 262144 and ISSUE_DELETED is 524288.
     */
    companion object {
        const val ISSUE_DELETED = 1L shl 19
        const val ISSUE_NEW = 1L shl 16
        const val ISSUE_REPLIED = 1L shl 18
    }
}
