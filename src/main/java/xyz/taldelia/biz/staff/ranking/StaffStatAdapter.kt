/*
 * Shows a ranked list of staff with a statistic value for each. Each row shows the name, an
 * avatar, a rank badge for the first three rows and a value from StatisticManager. That value is
 * looked up with statRequest stamped with the staff id. statRequest.count picks the decimal digits
 * and the text format. Assigning staffList replaces the data and redraws every row.
 */
package xyz.taldelia.biz.staff.ranking

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kp.corporation.Staff
import xyz.renranex.glide.ImageLoader
import xyz.renranex.utils.MoneyFormatter
import xyz.taldelia.R
import xyz.taldelia.binding.AdapterCustomerAnalysisBinding
import xyz.taldelia.common.DateCode
import xyz.taldelia.common.StatisticManager
import xyz.taldelia.framework.util.ChineseTextUtil

class StaffStatAdapter(
        internal var statRequest: DateCode,
        private val amountDigits: Int,
        private val quantityDigits: Int
) : RecyclerView.Adapter<StaffStatAdapter.StaffViewHolder>() {
    // 记录显示的人员
    var staffList: List<Staff> = ArrayList()
        set(value) {
            // Stores a new mutable copy, so later changes to the caller's list do not reach the
            // adapter unless it is assigned again.
            field = value.toMutableList()
            notifyDataSetChanged()
        }

    //统计管理器
    private val statManager = StatisticManager.getInstance()
    //条目点击事件
    private var onItemClickListener: ((view:View, position:Int)->Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StaffStatAdapter.StaffViewHolder =
            inflateViewHolder(parent, viewType)

    private fun inflateViewHolder(parent: ViewGroup, viewType: Int): StaffStatAdapter.StaffViewHolder =
            StaffViewHolder(
                    AdapterCustomerAnalysisBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )

    override fun onBindViewHolder(holder: StaffViewHolder, position: Int) = bindStaff(holder, position)

    override fun getItemCount() = staffList.size

    @SuppressLint("SetTextI18n")
    private fun bindStaff(holder: StaffViewHolder, position: Int) {
        // The listener receives the position captured when the row was bound.
        holder.itemView.setOnClickListener{ onItemClickListener?.invoke(holder.itemView,position) }
        // 显示条目
        val staff = staffList[position]
        holder.binding.setName(staff.name)
        val digits: Int
        val format: String
        // 根据统计类型选择小数位数和显示格式
        when (statRequest.count) {
            100000002 -> {
                digits = amountDigits
                format = "¥%s"
            }
            100000007 -> {
                digits = amountDigits;
                format = "¥%s";
            }
            100000010 -> {
                digits = quantityDigits;
                format = holder.itemView.context.getString(R.string.order_num_format1);
            }
            100000017 -> {
                digits = quantityDigits;
                format = "%s";
            }
            else -> {
                digits = quantityDigits;
                format = "%s";
            }
        }
        // The value is formatted to the chosen digits by MoneyFormatter and then put into the
        // format; for example, "¥%s" gives a "¥" followed by the number.
        holder.binding.setAmount(String.format(format, MoneyFormatter.format(statManager.getValue(statRequest.setStamp(staff.staffId)), digits, true)))
        // Rows 0 to 2 show the badges "1" to "3"; later rows hide the badge, though its text is
        // still set.
        holder.binding.tvTop.visibility = if (position > 2) View.GONE else View.VISIBLE
        holder.binding.tvTop.text = (position + 1).toString()
        // 显示头像
        ImageLoader.getInstance().showAvatarDefault(staff.avatar, holder.binding.ivAvatar, 100, 100, ChineseTextUtil.abbreviate(staff.name), true);
    }

    /**
     * Keeps the inflated binding so bindStaff can reach its views.
     */
    class StaffViewHolder(val binding: AdapterCustomerAnalysisBinding) : RecyclerView.ViewHolder(binding.root)
}
