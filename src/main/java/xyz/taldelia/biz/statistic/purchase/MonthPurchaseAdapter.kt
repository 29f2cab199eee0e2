/*
 * Shows one month's purchase orders in a RecyclerView, one row per StockOrder. Rows are built from
 * an ItemMonthPurchaseBinding. setOrders replaces the backing list and redraws every row.
 * onBindViewHolder fills each row from its order: amount, serial and time, a provider label, a
 * strike-through for orders with status bit 131072 set, and either a status badge or a delivered
 * logo. Row clicks go to the listener set through setClickListener, which is read at click time.
 */
package xyz.taldelia.biz.statistic.purchase

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.Date
import kp.order.StockOrder
import xyz.renranex.manager.DataManager
import xyz.renranex.utils.MoneyFormatter
import xyz.taldelia.R
import xyz.taldelia.binding.ItemMonthPurchaseBinding
import xyz.taldelia.framework.MyApplication

/**
 * scale is the decimal count passed to MoneyFormatter for each row's amount; context resolves the
 * provider label strings.
 */
class MonthPurchaseAdapter(private val scale: Int,
                           private val context: Context) : RecyclerView.Adapter<MonthPurchaseAdapter.ViewHolder>() {

    /**
     * A null list counts as zero rows, so the adapter can be attached before any data arrives.
     */
    private var orders: List<StockOrder>? = null
    private var clickListener: ((View, StockOrder?) -> Unit)? = null

    @SuppressLint("SimpleDateFormat")
    private val monthDayFormat = SimpleDateFormat("MM-dd")

    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("HH:mm")

    fun setOrders(orders: List<StockOrder>?) {
        this.orders = orders
        notifyDataSetChanged()
    }

    fun setClickListener(clickListener: ((View, order: StockOrder?) -> Unit)) {
        this.clickListener = clickListener
    }

    /**
     * Formats the order's creation day as month-day; a null list or order formats epoch
     * millisecond 0 in the default time zone, and an index past the list end throws.
     */
    fun formatDate(position: Int) = monthDayFormat.format(Date(orders?.get(position)?.createTime ?: 0))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemMonthPurchaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = orders?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = orders?.get(position)
        // A null order formats 0.0, so the row still shows an amount.
        holder.binding.setMonth(MoneyFormatter.format(order?.sendable ?: 0.0, scale, true))
        // DateFormat.format accepts the Long as epoch milliseconds; for a null order the text
        // starts with "null" and shows epoch 0.
        holder.binding.setValue("${order?.serialId}  ${timeFormat.format(order?.createTime
                ?: 0L)} ")
        // A deleted provider replaces any stored name. Otherwise both corporation and name go
        // through customer_name_format, a lone corporation is shown as is, and everything else
        // falls back to the name, which may be null or empty.
        if (isProviderDeleted(order?.providerId)) {
            holder.binding.setAmount(context.getString(R.string.default_provider))
        } else {
            val customName = order?.providerName
            val customCorporation = order?.providerCorporation
            if (!customName.isNullOrEmpty() && !customCorporation.isNullOrEmpty()) {
                holder.binding.setAmount(String.format(context.getString(R.string.customer_name_format), customCorporation, customName))
            } else if (!customCorporation.isNullOrEmpty()) {
                holder.binding.setAmount(customCorporation)
            } else {
                holder.binding.setAmount(customName)
            }
        }

        // 已删除的单据（状态位 131072）显示删除线
        val tvOrderNum = holder.binding.tvValue
        // When the order or its status is null, the comparison is null == 0L, which is false, so
        // the row is struck through.
        if (order?.status?.and(131072L) == 0L) {
            // Both branches set the flag explicitly because recycled holders keep the paint flags
            // from their previous row.
            tvOrderNum.paint.flags = tvOrderNum.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            tvOrderNum.paint.flags = tvOrderNum.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        holder.itemView.setOnClickListener {
            // The lambda captures this row's order, so a later setOrders does not change what an
            // already-bound row reports until it is rebound.
            clickListener?.invoke(it, order)
        }

        // 草稿单或者删除单显示已撤销或草稿单图标，隐藏已送达图标
        if (order == null || order.type == 1 || order.status.and(131072L) != 0L) {
            var text: String
            @ColorInt val textColor: Int
            @DrawableRes val drawable: Int
            if (order?.type == 1) {
                text = holder.binding.tvOrderStatus.context.getString(R.string.draft_order)
                textColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.red)
                drawable = R.drawable.bg_red_stroke
            } else {
                text = holder.binding.tvOrderStatus.context.getString(R.string.deleted)
                textColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.translucence_black_color2)
                drawable = R.drawable.bg_gray_stroke
            }
            holder.binding.tvOrderStatus.text = text
            holder.binding.tvOrderStatus.setTextColor(textColor)
            holder.binding.tvOrderStatus.setBackgroundResource(drawable)

            holder.binding.ivDeliveredLogo.visibility = View.GONE
            holder.binding.tvOrderStatus.visibility = View.VISIBLE
        } else {
            holder.binding.ivDeliveredLogo.visibility = View.VISIBLE
            holder.binding.tvOrderStatus.visibility = View.GONE
        }
    }

    /**
     * Returns true only when the provider is found and its status equals 131072 exactly, an
     * equality test unlike the bit test applied to order status; a null id or an unknown provider
     * gives false.
     */
    private fun isProviderDeleted(providerId: Long?): Boolean {
        if (providerId == null)
            return false

        val provider = DataManager.getInstance().corporationManager.getProviderById(providerId)
        return if (provider != null && provider.status == 131072L) {
            true
        } else false
    }

    class ViewHolder(val binding: ItemMonthPurchaseBinding) : RecyclerView.ViewHolder(binding.root)
}
