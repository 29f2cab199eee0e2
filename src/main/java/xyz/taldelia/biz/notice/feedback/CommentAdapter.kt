/*
 * Feeds a RecyclerView that shows one issue as a header row followed by its comments. setIssue
 * replaces the issue and every comment and redraws the whole list. addComments appends only the
 * tail of a longer list and notifies just the inserted range. getItemViewType and onBindViewHolder
 * share one rule: position 0 is the header and comment i sits at position i + 1.
 */
package xyz.taldelia.biz.notice.feedback

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kp.common.Issue
import xyz.taldelia.R
import xyz.taldelia.binding.FeedbackCommentBinding
import xyz.taldelia.binding.ItemFeedbackBinding

/**
 * 类描述： 问题详情页（反馈详情页） Adapter
 */
class CommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keys returned by getItemViewType and checked in onCreateViewHolder to choose which binding
     * to inflate.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0;
        private const val VIEW_TYPE_COMMENT = 1;
    }

    private var issue: Issue? = null
    private val comments = ArrayList<Issue.Comment>();

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_HEADER) {
            val header = ItemFeedbackBinding.inflate(LayoutInflater.from(parent.context), parent, false);
            return IssueHeaderViewHolder(header);
        }

        val commentBinding = FeedbackCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(commentBinding)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_COMMENT;
    }

    override fun getItemCount(): Int {
        // The header counts only once an issue is set: an issue with three comments gives 4 rows,
        // and with no issue only the comments count.
        return (if (issue == null) 0 else 1) + comments.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            holder as IssueHeaderViewHolder;
            // True when no issue is set or when the ISSUE_NEW bit (1 shl 16) of its status is set,
            // since any status with that bit gives a positive AND result.
            val isResolved = issue == null || (0L < issue!!.status.and(FeedbackFragment.ISSUE_NEW))
            holder.binding.issue = issue;
            holder.binding.isResolved = isResolved
            // The header reuses the row layout of the issue list, whose adapter passes 2 here for
            // the same binding.
            holder.binding.viewType = Int.MAX_VALUE
        } else {
            holder as CommentViewHolder;
            val comment = comments[position - 1];
            holder.binding.setComment(comment);
            // Bit 1 of the comment status picks the style. When it is set, the name is black, the
            // time is light gray and the date background is hidden. When it is clear, the name
            // uses the main colour, the time is white and the background is shown.
            if (comment.status.and(1L) != 0L) {
                holder.binding.staffName.setTextColor(holder.itemView.context.resources.getColor(R.color.black));
                holder.binding.createTime.setTextColor(holder.itemView.context.resources.getColor(R.color.light_gray));
                holder.binding.dateBackground.visibility = View.GONE
            } else {
                holder.binding.staffName.setTextColor(holder.itemView.context.resources.getColor(R.color.main_color));
                holder.binding.createTime.setTextColor(holder.itemView.context.resources.getColor(R.color.white));
                holder.binding.dateBackground.visibility = View.VISIBLE;
            }
        }
    }

    fun setIssue(issue: Issue) {
        this.issue = issue;
        comments.clear();
        comments.addAll(issue.comments.commentList)
        notifyDataSetChanged();
    }

    /**
     * Precondition: data must hold at least as many comments as are already shown, because only
     * entries from index comments.size on are appended. For example, with 3 shown and 5 passed,
     * data[3] and data[4] are appended and positions 4 and 5 are notified.
     */
    fun addComments(data: List<Issue.Comment>) {
        val tmp = ArrayList<Issue.Comment>();
        tmp.addAll(data);
        val start = comments.size
        comments.addAll(tmp.subList(start, tmp.size));
        // Comment i sits at position i + 1, after the header.
        notifyItemRangeInserted(start + 1, tmp.size - start);
    }

    class IssueHeaderViewHolder(val binding: ItemFeedbackBinding) : RecyclerView.ViewHolder(binding.root);

    class CommentViewHolder(val binding: FeedbackCommentBinding) : RecyclerView.ViewHolder(binding.root);
}
