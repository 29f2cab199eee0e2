/*
 * Loads the stock orders for one month and pushes the results to a PurchaseContract.View2.
 * setMonth turns a month code into a creation-time ViewRequest and stores it as viewOption.
 * loadOrders registers that option with OrderManager together with a shared callback and then asks
 * for the latest page. The callback then drives the view's loading, empty and list states. The
 * constructor hands itself to the view, so creating the presenter is enough to wire both sides.
 */
package xyz.taldelia.biz.statistic.purchase

import io.grpc.Status
import java.util.Calendar
import kp.order.StockOrder
import kp.util.RequestHeader
import kp.util.ViewRequest
import xyz.renranex.manager.DataManager
import xyz.renranex.manager.DataManager.ApiRequest
import xyz.renranex.manager.FetchCallback
import xyz.renranex.manager.OrderManager
import xyz.renranex.utils.DateUtils
import xyz.taldelia.R
import xyz.taldelia.framework.util.ErrorMessageHandler

class PurchasePresenter(mView: PurchaseContract.View2) : PurchaseContract.Presenter {

    override fun onConfirm() {

    }

    override fun onCancel() {

    }

    internal val view = mView
    /**
     * lateinit, so calling loadOrders before setMonth throws UninitializedPropertyAccessException.
     */
    private lateinit var viewOption: ApiRequest<StockOrder>
    private val orderManager: OrderManager
    /**
     * One callback is shared by every load, so every response, whichever load asked for it,
     * updates the same view.
     */
    private val orderCallback = object : FetchCallback<ApiRequest<StockOrder>> {
        override fun onSuccess(result: ApiRequest<StockOrder>?) {
            view.showLoading(false)
            view.showEmpty(result!!.isEmpty)
            view.showOrders(result.items as List<StockOrder>)
        }

        override fun onError(status: Status?, header: RequestHeader?, result: ApiRequest<StockOrder>?) {
            view.showLoading(false)
            // On error only the spinner is cleared; the list and empty state keep their previous
            // values.
            ErrorMessageHandler.showError(status, header, R.string.load_order_faild)
        }
    }

    init {
        orderManager = DataManager.getInstance().orderManager
        view.setPresenter(this)
    }

    override fun setMonth(month: Int) {
        // ls[0] and ls[1] become the lower and upper creation-time bounds, and each page is capped
        // at 20 orders.
        var ls = getMonthRange(month)
        val request = ViewRequest.newBuilder()
                .setMinCtime(ls[0])
                .setMaxCtime(ls[1])
                .setLimit(20)
                .build()
        viewOption = ApiRequest(request)
    }

    override fun loadOrders() {
        view.showLoading(true)
        // The option is registered on every call, so repeated loads register it again before the
        // reload.
        orderManager.addStockOrderViewOption(viewOption, orderCallback)
        orderManager.reloadLatestStockOrderPage()
    }

    /**
     * 获取指定月份的时间范围
     */
    private fun getMonthRange(i: Int): LongArray {
        val calendar = Calendar.getInstance()
        val year = i / 10000
        val month = i % 10000 / 100 - 1
        calendar.set(year, month, 1)
        val ls = DateUtils.getTime(calendar.time)
        return ls
    }
}
