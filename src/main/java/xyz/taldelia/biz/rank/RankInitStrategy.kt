/*
 * Drives a ranking screen's statistics query. Subclasses supply the DateCode request, sort type,
 * adapter and refresh logic, and this class rewrites that request for a chosen range or count
 * before asking StatisticManager to load. Progress goes out through progressCallback, and results
 * through completionCallback. switchType sets totalLabel and currentDigits as a pair.
 */
package xyz.taldelia.biz.rank

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.support.v7.widget.RecyclerView
import io.grpc.Status
import kp.util.RequestHeader
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import xyz.renranex.manager.FetchCallback
import xyz.taldelia.R
import xyz.taldelia.common.DateCode
import xyz.taldelia.common.StatisticManager

abstract class RankInitStrategy<T> @JvmOverloads constructor(val context: Context?,
                                   private val amountDigits: Int = 2,
                                   private val countDigits: Int = 2) {
    /**
     * 状态层
     */
    lateinit var mState: RankFragmentView

    /**
     * When the state is a SearchRankState, its search callback is wired to refreshList, so each
     * non-empty keyword re-runs the subclass refresh while the keyword itself is ignored here.
     */
    fun setState(state: RankFragmentView) {
        mState = state
        (state as? SearchRankState)?.let {
            it.searchCallback = {refreshList()}
        }
    }
    /**
     * 标题数据
     */
    val titleData = MutableLiveData<String>()

    /**
     * Starts as the sales-total format and is replaced by switchType; it is null when no context
     * was given.
     */
    var totalLabel: String? = context?.getString(R.string.total_sales_format)
        private set

    /**
     * Paired with totalLabel: countDigits for sales and order counts, amountDigits for money and
     * profit.
     */
    var currentDigits: Int = amountDigits
        private set

    /**
     * 进度回调， fetch, string
     */
    var progressCallback: ((Boolean, String) -> Unit)? = null

    /**
     * 完成回调
     */
    protected var completionCallback: ((Boolean) -> Unit)? = null

    abstract fun refreshList()

    fun requestData() {
        // Success passes the Boolean result to completionCallback, and errors report false to
        // progressCallback.
        StatisticManager.getInstance().loadStatistics(request, object : FetchCallback<Boolean> {
            override fun onError(status: Status?, header: RequestHeader?, result: Boolean?) {
                progressCallback?.invoke(false, "")
            }
            override fun onSuccess(result: Boolean) {
                completionCallback?.invoke(result)
            }
        })
    }

    /**
     * 刷新UI
     */
    abstract fun refreshUi()

    /**
     * Null and empty lists give ZERO. Otherwise each item is stamped into the shared request and
     * its StatisticManager value is read, so items worth 1, 2 and 3 sum to 6.
     */
    fun sumValues(list: List<T>?): BigDecimal {
        return if (list == null || list.isNotEmpty()) {
            val p = StatisticManager.getInstance()
            list?.map { BigDecimal.valueOf(p.getValue(request.setStamp(it.toValue()))) }?.reduce { v1, v2 ->
                v1.add(v2)
            } ?: BigDecimal.ZERO
        } else {
            BigDecimal.ZERO
        }
    }

    abstract fun T.toValue(): Long

    abstract var sortType: Int

    abstract var request: DateCode

    @SuppressLint("SimpleDateFormat")
    private val dayFormat = SimpleDateFormat("yyyyMMdd")

    @SuppressLint("SimpleDateFormat")
    private val yearStartDayFormat = SimpleDateFormat("yyyy0101")

    /**
     * 基础数据
     */
    abstract val adapter: RecyclerView.Adapter<*>

    /**
     * Types 1, 5 and unknown types build a new DateCode, while 0, 2, 3 and 4 shift the existing
     * one. Then sortType is reapplied and the load starts.
     */
    fun load(type: Int, startTime: Int, endTime: Int) {
        when (type) {
            0 -> request.plusDays(-1)
            1 -> {
                val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
                (dayFormat.format(yesterday.time)).toInt().let {
                    // The previous calendar day as a yyyyMMdd integer is used as both start and
                    // end.
                    request = DateCode.of(it, it)
                }
            }
            2 -> request.plusMonths(-1)
            3 -> request.setExactMonth(StatisticManager.monthKeyBefore(1))
            4 -> request.plusMonths(-3)
            5 -> {
                // The digits 0101 are literal in the pattern, so this gives January first of the
                // current year, and the range runs up to today.
                val yearStart = yearStartDayFormat.format(Date()).toInt()
                val now = dayFormat.format(Date()).toInt()
                request = DateCode.of(yearStart, now)
            }
            else -> request = DateCode.of(startTime, endTime)
        }
        request.setCount(sortType)
        progressCallback?.invoke(true, "")
        requestData()
    }

    fun selectType(value: Int) {
        // The current request gets the count at once, and storing sortType lets later loads
        // reapply it to rebuilt requests.
        request.setCount(value)
        sortType = value
    }

    open fun switchType(statType: Int) {
        progressCallback?.invoke(true, "")
        totalLabel = when (statType) {
            0 -> {
                currentDigits = countDigits
                context?.getString(R.string.total_sales_format)
            }
            1 -> {
                currentDigits = amountDigits
                context?.getString(R.string.total_money_format)
            }
            2 -> {
                currentDigits = amountDigits
                context?.getString(R.string.total_profit_format)
            }
            3 -> {
                currentDigits = countDigits
                context?.getString(R.string.total_order_num_format)
            }
            else -> {
                context?.getString(R.string.total_sales_format)
            }
        }
    }
}
