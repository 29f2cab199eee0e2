/*
 * Shows a ranked list of customers, each row with a display name, one statistic read from the
 * shared StatisticManager and an avatar. Assigning customers copies the list and rebinds every
 * row. statRequest is read at bind time: its count picks the digits and text format, and its
 * stamped form is the key for the cached value. The first three rows get a rank badge, and a tap
 * on a row goes to itemClickListener with that row's position.
 */
package xyz.taldelia.biz.customer.analysis

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kp.corporation.Customer
import kp.filestorage.FileType
import xyz.renranex.glide.ImageLoader
import xyz.renranex.utils.MoneyFormatter
import xyz.taldelia.R
import xyz.taldelia.binding.AdapterCustomerAnalysisBinding
import xyz.taldelia.common.DateCode
import xyz.taldelia.common.StatisticManager

/**
 * 客户分析Adapter
 */
class CustomerAnalysisAdapter : RecyclerView.Adapter<CustomerAnalysisAdapter.CustomerViewHolder> {

  /**
   * Only rows bound after a change use the new value, because changing it does not refresh the
   * list.
   */
  var statRequest: DateCode
  /**
   * Number of digits passed to MoneyFormatter for the two ¥-formatted statistic codes. countDigits
   * is used for every other code.
   */
  private val amountDigits: Int
  private val countDigits: Int
  private val statisticsCache: StatisticManager

  /**
   * itemView点击事件
   */
  var itemClickListener: ((View, Int) -> Unit)? = null

  /**
   * 数据
   */
  var customers: List<Customer> = arrayListOf()
    set(value) {
      // toMutableList builds a new list, so later changes to the caller's list do not reach the
      // adapter.
      field = value.toMutableList()
      notifyDataSetChanged()
    }

  constructor(statRequest: DateCode, amountDigits: Int, countDigits: Int) {
    statisticsCache = StatisticManager.getInstance()
    this.statRequest = statRequest
    this.amountDigits = amountDigits
    this.countDigits = countDigits
  }

  /**
   * Throws for any position outside 0 until itemCount.
   */
  fun getCustomer(position: Int): Customer {
    return customers[position]
  }


  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerViewHolder {
    val binding = AdapterCustomerAnalysisBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return CustomerViewHolder(binding)
  }

  override fun getItemCount(): Int = customers.size

  @SuppressLint("SetTextI18n")
  override fun onBindViewHolder(holder: CustomerViewHolder, position: Int) {

    // The listener is read when the tap happens, so one set after binding still gets clicks. It
    // receives the position passed to this bind.
    holder.itemView.setOnClickListener {
      itemClickListener?.invoke(holder.itemView, position)
    }

    val context = holder.itemView.context
    val customer = customers[position]

    // If both fields are set, they go through customer_name_format. If only one is set, that one
    // is used. If both are empty, the result is null or empty.
    val name: String? = run {
      val corporation = customer.corporation
      when {
        !corporation.isNullOrEmpty() and !customer.name.isNullOrEmpty() ->
          String.format(context.getString(R.string.customer_name_format), customer.name,
                        customer.corporation)
        // 姓名或公司二选一
        corporation.isNullOrEmpty() -> customer.name
        else -> customer.corporation
      }
    }

    // 散客标记位
    if (name.isNullOrEmpty() && (customer.status and 131072L) != 0L) {
      // The fixed label is used only when no name or corporation is known and the status bit is
      // set. Otherwise name is shown even when it is empty.
      holder.binding.name = context.getString(R.string.individual_traveler)
    } else {
      holder.binding.name = name
    }


    // 按统计类型选择位数和格式
    val digits: Int
    val format: String
    // Example: if count is 100000011 and the formatted value is "12.50", the row shows "¥12.50".
    // Code 100000013 fills order_num_format1 instead.
    when (statRequest.count) {
      100000011 -> {
        digits = amountDigits
        format = "¥%s"
      }
      100000012 -> {
        digits = amountDigits
        format = "¥%s"
      }
      100000013 -> {
        digits = countDigits
        format = holder.itemView.context.getString(R.string.order_num_format1)
      }
      100000016 -> {
        digits = countDigits
        format = "%s"
      }
      else -> {
        digits = countDigits
        format = "%s"
      }
    }

    val statistic = MoneyFormatter.format(
        statisticsCache.getValue(statRequest.setStamp(customer.customerId)), digits, true)
    holder.binding.statistic = String.format(format, statistic)

    // Rows are recycled, so visibility is set in both branches. Positions 0 to 2 show badges "1"
    // to "3".
    holder.binding.tvTop.visibility = if (position <= 2) {
      View.VISIBLE
    } else {
      View.GONE
    }
    holder.binding.tvTop.text = (position + 1).toString()

    ImageLoader.getInstance().showImage(FileType.AVATAR, customer.avatar,
                                        holder.binding.ivAvatar)
  }

  /**
   * Holds the binding so that binding can set row fields directly.
   */
  class CustomerViewHolder(
      val binding: AdapterCustomerAnalysisBinding) : RecyclerView.ViewHolder(binding.root)
}
