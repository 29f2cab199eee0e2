/*
 * Lists one strategy's permission rows in a RecyclerView and writes each toggle straight back to
 * that strategy's Authority. Row positions double as sub-module ids for hasPermission and
 * setPermission. When the strategy is enabled, row 0 is a module switch and the other rows appear
 * only while permission 0 is on. Otherwise every label is a checkbox row.
 */
package xyz.taldelia.biz.staff.authority

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import xyz.taldelia.binding.StaffAuthorityChildBinding
import xyz.taldelia.binding.StaffAuthorityTopBinding

class StaffAuthorityAdapter(val authorityStrategy: AuthorityStrategy) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_TOP = 1
        private const val TYPE_CHILD = 2
    }

    /**
     * Labels are read once at construction, and their indices are the sub-module ids.
     */
    private var items = authorityStrategy.getLabels()

    init {
        notifyDataSetChanged()
    }

    /**
     * Only an enabled strategy gets the switch layout, and only at position 0.
     */
    override fun getItemViewType(position: Int): Int =
            if (authorityStrategy.isEnabled && position == 0) TYPE_TOP else TYPE_CHILD

    /**
     * An enabled strategy whose module permission is off collapses to the top row alone. For
     * example, stock with bit 256 clear shows 1 row, and with it set shows 4.
     */
    override fun getItemCount(): Int =
            if (!authorityStrategy.isEnabled) {
                items.size
            } else if (items.isEmpty() || !authorityStrategy.hasPermission(0)) {
                1
            } else {
                items.size
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_TOP) {
            TopViewHolder(StaffAuthorityTopBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            ChildViewHolder(StaffAuthorityChildBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The top row's switch and label visibility both follow permission 0.
        if (position == 0 && authorityStrategy.isEnabled) {
            // 启用某一功能
            (holder as? TopViewHolder)?.binding?.setTitle(items[position])
            (holder as? TopViewHolder)?.binding?.enableSwitch?.isChecked = authorityStrategy.hasPermission(position)
            (holder as? TopViewHolder)?.binding?.enableSwitch?.setOnCheckedChangeListener { _, isChecked ->
                notifyDataSetChanged()
                // Toggling the switch rewrites permission 0, which getItemCount uses to decide
                // whether the child rows are listed.
                authorityStrategy.setPermission(position, isChecked)
            }
            (holder as? TopViewHolder)?.binding?.labelView?.setVisibility(if (authorityStrategy.hasPermission(position)) View.VISIBLE else View.GONE)

        } else {
            // 查看/修改/删除
            (holder as? ChildViewHolder)?.binding?.setTitle(items[position])
            (holder as? ChildViewHolder)?.binding?.updateCheckBox?.isChecked = authorityStrategy.hasPermission(position)

            (holder as? ChildViewHolder)?.itemView?.setOnClickListener { _ ->
                // 点击整个列表项时也触发勾选改变
                val checked = (holder as? ChildViewHolder)?.binding?.updateCheckBox?.isChecked
                        ?: false
                (holder as? ChildViewHolder)?.binding?.updateCheckBox?.isChecked = !checked
                // A tap anywhere on the row flips the checkbox and stores the new state for this
                // row's sub-module id.
                authorityStrategy.setPermission(position, !checked)
            }
        }
    }

    class TopViewHolder(val binding: StaffAuthorityTopBinding) : RecyclerView.ViewHolder(binding.root)

    class ChildViewHolder(val binding: StaffAuthorityChildBinding) : RecyclerView.ViewHolder(binding.root)
}
