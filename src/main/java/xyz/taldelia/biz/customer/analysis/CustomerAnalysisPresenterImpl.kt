/*
 * Loads statistics through StatisticManager, shows the loading state while the request runs and
 * hides it on either outcome. Only on success does it rebuild the customer list from
 * CorporationManager and pass it to the view. It hands itself to the view on construction. As an
 * EventBus subscriber it also rebuilds the list on every CustomerListEvent it receives.
 */
package xyz.taldelia.biz.customer.analysis

import io.grpc.Status
import kp.corporation.Customer
import kp.util.RequestHeader
import org.greenrobot.eventbus.Subscribe
import xyz.renranex.manager.CorporationManager
import xyz.renranex.manager.DataManager
import xyz.renranex.manager.FetchCallback
import xyz.taldelia.common.DateCode
import xyz.taldelia.common.StatisticManager

/**
 * 客户
 */
@Deprecated(message = "重构删除")
class CustomerAnalysisPresenterImpl(val view: CustomerAnalysisContract.CustomerAnalysisView
) : CustomerAnalysisContract.CustomerAnalysisPresenter {

  private val corporationManager: CorporationManager

  init {
    corporationManager = DataManager.getInstance().corporationManager
    // The view receives this presenter before any call into it can occur.
    view.setPresenter(this)
  }

  override fun onConfirm() {

  }

  override fun onCancel() {
    TODO("not implemented")
  }


  /**
   * 加载统计结果
   */
  override fun loadStatistics(statRequest: DateCode) {
    view.showLoading(true)
    // The Boolean result is ignored. An error leaves the shown list unchanged.
    StatisticManager.getInstance().loadStatistics(statRequest, object : FetchCallback<Boolean> {
      override fun onSuccess(t: Boolean?) {
        view.showLoading(false)
        loadCustomers()
      }

      override fun onError(status: Status, requestHeader: RequestHeader, e: Boolean?) {
        view.showLoading(false)
      }

    })
  }

  /**
   * 加载客户列表
   */
  fun loadCustomers() {
    // Builds a new list from indices 0 until customerCount; it is empty when the count is 0. The
    // lists the last merge left are read, as the customer screens do.
    corporationManager.promoteNextLists()
    val customers = mutableListOf<Customer>()
    val customerCount = this.corporationManager.customerCount
    for (i in 0 until customerCount) {
      val customer = corporationManager.getCustomerAt(i)
      customers.add(customer)
    }
    view.showCustomers(customers)
  }

  /**
   * With EventBus's default thread mode, this runs and calls showCustomers on the thread that
   * posted the event.
   */
  @Subscribe
  fun upDataCustomer(update: CorporationManager.CustomerListEvent) {
    corporationManager.promoteNextLists()
    loadCustomers()
  }
}
