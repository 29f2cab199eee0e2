/*
 * Shows one row per Statistic with its month and summed sums, and keeps per-key totals for header
 * text. setStatistics stores the list, fills totalsByMonth keyed by createTime / 10000 and
 * refreshes the list; bind and getHeaderText then read both.
 */
package xyz.taldelia.biz.statistic.purchase

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.math.BigDecimal
import kp.statistic.Statistic
import xyz.renranex.utils.MoneyFormatter
import xyz.taldelia.R
import xyz.taldelia.binding.ItemPurchaseSummaryBinding

class PurchaseStatisticAdapter(private val statisticType: Int, private val context: Context): RecyclerView.Adapter<PurchaseStatisticAdapter.ViewHolder>() {
    private var statistics: List<Statistic>? = null
    private var listener: ((View, Statistic?) -> Unit)? = null

    /**
     * Keys are overwritten by each setStatistics, but the map is not cleared, so keys from earlier
     * lists stay.
     */
    private val totalsByMonth = LinkedHashMap<Int, Double>()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = bind(holder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = create(parent, viewType)

    fun setStatistics(statisticList: List<Statistic>) {
        statistics = statisticList
        // Totals every sum entry of every statistic sharing a key through BigDecimal: sums [1.5,
        // 2] and [3] under 2024 give 6.5.
        statistics?.groupBy {
            it.createTime / 10000
        }?.forEach { (t, u) ->
            totalsByMonth[t] = u.flatMap { it.value.sumList }
                    .fold(BigDecimal.ZERO) { acc, value -> acc + BigDecimal(value) }.toDouble()
        }

        notifyDataSetChanged()
    }

    fun setListener(listener: (View, Statistic?) -> Unit) {
        this.listener = listener
    }

    fun getHeaderText(i: Int): String {
        // A null list gives key 0, and a key missing from totalsByMonth formats as 0.0.
        val yearMonth = (statistics?.get(i)?.createTime ?: 0) / 10000
        return String.format(context.getString(R.string.purchase_total_format),
                 yearMonth, MoneyFormatter.format(totalsByMonth[yearMonth]?:0.0))

    }

    override fun getItemCount(): Int = statistics?.let { it.size }?:0

    private fun bind(holder: ViewHolder, i: Int) {
        val statistic = statistics?.get(i)

        // The subtitle sums this item's own sum entries, or shows 0.0 when there is no item.
        holder.binding.setSubtitle(MoneyFormatter.format(if (statistic != null) statistic.value.sumList.fold(BigDecimal.ZERO) { acc, value ->
            acc + BigDecimal(value)
        }.toDouble() else 0.0))
        // Month is createTime / 100 % 100, padded to two digits: 20240315 gives 3, shown as 03.
        holder.binding.setTitle("${(statistic?.createTime?:0) / 100 % 100}".let {
            if ((statistic?.createTime?:0) / 100 % 100 < 10) "0$it" else it
        } + context.getString(R.string.month))
        // The listener is read at click time, so a setListener call after binding still takes
        // effect.
        holder.itemView.setOnClickListener {
            if (listener != null) listener!!(it, statistic)
        }
    }

    private fun create(parent: ViewGroup, viewType: Int): PurchaseStatisticAdapter.ViewHolder {
        val binding = ItemPurchaseSummaryBinding.inflate(LayoutInflater.from(parent.context),
                parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ItemPurchaseSummaryBinding): RecyclerView.ViewHolder(binding.root)

}
