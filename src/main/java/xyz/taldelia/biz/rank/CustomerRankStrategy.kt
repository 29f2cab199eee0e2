/*
 * Ranks customers by one statistic from StatisticManager. selectType and request pick the
 * statistic and the date range. When a load succeeds, completionCallback gives the adapter the
 * current request and calls refreshList. refreshList gathers all or matching customers on an IO
 * thread, sorts them with comparator and shows them on the main thread. switchType changes the
 * statistic and raises the progress callback, which refreshList clears.
 */
package xyz.taldelia.biz.rank

import android.content.Context
import kp.corporation.Customer
import xyz.renranex.manager.DataManager
import xyz.renranex.utils.MoneyFormatter
import xyz.taldelia.biz.customer.analysis.CustomerAnalysisAdapter
import xyz.taldelia.common.DateCode
import xyz.taldelia.common.StatisticManager

/**
 * Ranks the customers by sales count, sales money, gross profit or order count; in the search
 * state only the customers matching the keyword.
 */
class CustomerRankStrategy(context: Context?, amountDigits: Int, countDigits: Int)
    : RankInitStrategy<Customer>(context, amountDigits, countDigits) {

    override var request: DateCode
    override var sortType = 100000016
    private val customerAdapter: CustomerAnalysisAdapter

    init {
        // The date code starts one day back and carries sortType, which is already 100000016
        // because property initializers run before this block.
        request = DateCode.fromDaysAhead(-1).setCount(sortType)
        selectType(100000016)
        customerAdapter = CustomerAnalysisAdapter(request, amountDigits, countDigits)
        // Only a successful load updates the adapter's request and rebuilds the list.
        completionCallback = {
            if (it) {
                customerAdapter.statRequest = request
                refreshList()
            }
        }
    }

    override fun Customer.toValue(): Long {
        return customerId
    }

    override val adapter: android.support.v7.widget.RecyclerView.Adapter<*>
        get() = customerAdapter

    override fun refreshUi() {
        // Re-sorts the customers already shown, with no reload.
        customerAdapter.customers = customerAdapter.customers.sortedWith(comparator)
    }

    fun showCustomers(dataList: List<Customer>) {
        customerAdapter.customers = dataList
        // The title shows the sum of the list's values, formatted with the current digits.
        titleData.setValue(totalLabel?.format(MoneyFormatter.format(sumValues(dataList).toDouble(), currentDigits, true)))
        mState.showEmpty(dataList.isEmpty(), "")
    }

    override fun switchType(statType: Int) {
        super.switchType(statType)
        when (statType) {
            0 -> selectType(100000016)
            1 -> selectType(100000011)
            2 -> selectType(100000012)
            3 -> selectType(100000013)
        }
        progressCallback?.invoke(true, "")
    }

    override fun refreshList() {
        // Outside the search state the keyword is empty, which lists every customer.
        val keyword = (mState as? SearchRankState)?.keyword ?: ""
        rx.Observable.just(keyword)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map {
                    val manager = DataManager.getInstance().corporationManager
                    val customers = mutableListOf<Customer>()
                    if (it.isEmpty()) {
                        for (i in 0 until manager.customerCount) {
                            customers.add(manager.getCustomerAt(i))
                        }
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        customers.addAll(manager.searchCustomers(it)[0] as List<Customer>)
                    }
                    customers.sortWith(comparator)
                    customers
                }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { customers: List<Customer> ->
                    progressCallback?.invoke(false, "")
                    showCustomers(customers)
                }
    }

    // highest statistic value first
    val comparator = Comparator<Customer> { o1, o2 ->
        val value1 = StatisticManager.getInstance().getValue(request.setStamp(o1.customerId))
        // Comparing o2's value with o1's reverses the order: with values 5 for o1 and 9 for o2 the
        // result is positive, so o2 sorts first.
        StatisticManager.getInstance().getValue(request.setStamp(o2.customerId)).compareTo(value1)
    }
}
