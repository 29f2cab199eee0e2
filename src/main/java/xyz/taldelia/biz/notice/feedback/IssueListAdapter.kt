/*
 * Binds a list of issues to rows of the shared feedback item layout and opens
 * FeedbackDetailActivity when a row is tapped. setIssues swaps in the whole list and redraws it,
 * and each bind attaches a fresh click listener that holds that row's issue.
 */
package xyz.taldelia.biz.notice.feedback

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kp.common.Issue
import xyz.taldelia.binding.ItemFeedbackBinding
import java.io.Serializable

/**
 * 类描述： 问题/反馈列表页 Adapter
 */
class IssueListAdapter : RecyclerView.Adapter<IssueListAdapter.IssueViewHolder>() {
    private var issues: List<Issue>? = null

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return if (issues == null) 0 else issues!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemFeedbackBinding.inflate(inflater, parent, false)
        return IssueViewHolder(binding);
    }

    override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
        val item = issues?.get(position)
        // Tests bit 16, the same bit as FeedbackFragment.ISSUE_NEW; the flag is also true for a
        // null item.
        val isResolved = item == null || (0L < item.status.and(1L shl 16))
        holder.binding.issue = item
        holder.binding.isResolved = isResolved
        holder.binding.viewType = 2
        holder.itemView.setOnClickListener(IssueClickListener(item))
    }

    fun setIssues(issueList: List<Issue>) {
        this.issues = issueList
        notifyDataSetChanged();
    }

    private class IssueClickListener(private val issue: Issue?) : View.OnClickListener {
        override fun onClick(view: View) {
            val context = view.context
            val intent = Intent(context, FeedbackDetailActivity::class.java)
            // Stored under "issue", the key that FeedbackDetailActivity reads back and casts to
            // Issue.
            intent.putExtra("issue", issue as Serializable?)
            view.getContext().startActivity(intent)
        }
    }

    class IssueViewHolder(val binding: ItemFeedbackBinding) : RecyclerView.ViewHolder(binding.root)
}
