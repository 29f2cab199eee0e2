/*
 * Loads purchase statistics from the corporation's creation month up to the current month and
 * hands them to its view. loadStatistics builds the request, registers the callback with the
 * statistic manager and starts a reload. The callback then sorts the returned items by log id with
 * RxJava. The view's loading flag is set on each load and cleared on success or error.
 */
package xyz.taldelia.biz.statistic.purchase

import android.annotation.SuppressLint
import io.grpc.Status
import java.math.BigDecimal
import java.text.SimpleDateFormat
import kp.statistic.Statistic
import kp.util.RequestHeader
import kp.util.ViewRequest
import rx.Observable
import xyz.renranex.manager.DataManager
import xyz.renranex.manager.FetchCallback
import xyz.renranex.manager.ConfigManager
import xyz.renranex.manager.StatisticManager
import xyz.taldelia.framework.util.ErrorMessageHandler

class PurchasePresenter2(val view: PurchaseContract2.View2): PurchaseContract2.Presenter {

    /**
     * Falls back to 0 when the corporation manager or corporation is absent.
     */
    private val corporationCreateTime: Long = DataManager.getInstance().corporationManager?.corporation?.createTime?:0

    private val dataSource: StatisticManager = DataManager.getInstance().statisticManager
    /**
     * Assigned by buildRequest; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var request: DataManager.ApiRequest<Statistic>

    init {
        // Runs before callback below is initialised, so callback is still unset while
        // setPresenter executes.
        view.setPresenter(this)
    }

    private val callback = object: FetchCallback<DataManager.ApiRequest<Statistic>> {
        override fun onSuccess(apiRequest: DataManager.ApiRequest<Statistic>?) {
            // The !! throws a NullPointerException if the manager passes a null request.
            val result = apiRequest!!.items
            val monthList = arrayListOf<Statistic>()
            val createMonth = linkedMapOf<Int, Int>()
            // log id 100000015 entries are shown as they are, 100000014 entries are merged per createTime / 10000
            Observable.from(result).groupBy(LogIdKeyFunc)
                    .subscribe {
                        if (it.key == 100000015) {
                            it.subscribe {
                                monthList.add(it)
                            }
                        } else if (it.key == 100000014) {
                            // Each 100000014 entry is regrouped by createTime / 10000, and reduce
                            // collapses each group into one Statistic once the group completes; a
                            // group with one entry is emitted unchanged.
                            it.groupBy(CreateYearKeyFunc).subscribe {
                                it.reduce { t1: Statistic, t2: Statistic ->
                                    t1.toBuilder().apply {
                                        value = t1.value.toBuilder().apply {
                                            // Walks t1's sum list and reads t2's sum and count at
                                            // the same index, adding sums through BigDecimal and
                                            // counts as Ints.
                                            t1.value.sumList.forEachIndexed { index, d ->
                                                setSum(index, (BigDecimal(d) + BigDecimal(t2.value.getSum(index))).toDouble())
                                                setCount(index, t1.value.getCount(index) + t2.value.getCount(index))
                                            }
                                        }.build()
                                        totalCount = t1.totalCount + t2.totalCount
                                        totalSum = (BigDecimal(t1.totalSum) + BigDecimal(t2.totalSum)).toDouble()
                                    }.build()
                                }.subscribe {
                                    // Two merged 2024 entries with totalCount 3 and 4 leave
                                    // createMonth[2024] = 7.
                                    createMonth[it.createTime / 10000] = it.totalCount
                                }
                            }
                        }
                    }
            // The Rx chain above has no scheduler and runs synchronously, so monthList already
            // holds every 100000015 entry, in source order.
            view.showStatistics(monthList)
            view.setLoading(false)
        }

        // Clears the loading flag before reporting the status and header through the shared error
        // handler.
        override fun onError(status: Status?, header: RequestHeader?, apiRequest: DataManager.ApiRequest<Statistic>?) {
            view.setLoading(false)
            ErrorMessageHandler.showSystemError(status, header)
        }
    }

    override fun onConfirm() {

    }

    override fun onCancel() {

    }

    /**
     * buildRequest must run before addViewOption, which reads the lateinit request.
     */
    override fun loadStatistics() {
        view.setLoading(true)
        buildRequest(getMonthRange())
        dataSource.addViewOption(request, callback)
        dataSource.reloadDescPage()
    }

    @SuppressLint("SimpleDateFormat")
    private fun getMonthRange(): Pair<Long, Long> {
        // Digits are not pattern letters, so 00 is copied literally: March 2024 formats as
        // 20240300.
        val formatMonth = SimpleDateFormat("yyyyMM00")
        val calendar = ConfigManager.getInstance().getCalendar(corporationCreateTime)
        val min = formatMonth.format(calendar.time).toLong()
        val max = formatMonth.format(ConfigManager.getInstance().calendar.time).toLong()
        return Pair(min, max)
    }

    private fun buildRequest(range: Pair<Long, Long>) {
        val (beginYM, endYM) = range
        // Asks for both log ids handled in onSuccess.
        val logIdOption = ViewRequest.Option.newBuilder().setType(0).setValue("100000015,100000014").build()
        val orderStateOption = ViewRequest.Option.newBuilder().setType(2).setValue("1").build()
        val request = ViewRequest.newBuilder().setMinCtime(beginYM).setMaxCtime(endYM).addOption(logIdOption).addOption(orderStateOption).build()
        this.request = DataManager.ApiRequest<Statistic>(request)
    }
}
