/*
 * Declares the two sides of the monthly purchase screen: the presenter loads orders, and the view
 * receives loading, empty and order-list states back, along with its presenter as a value.
 */
package xyz.taldelia.biz.statistic.purchase

import kp.order.StockOrder
import xyz.taldelia.framework.base.OnActionListener
import xyz.taldelia.framework.base.ValueListener

/**
 * View2 gets its presenter through setPresenter. Call setMonth before loadOrders.
 */
interface PurchaseContract {

    interface View2 : ValueListener<Presenter> {
        fun showOrders(list: List<StockOrder>?)

        fun showLoading(loading: Boolean)

        fun showEmpty(empty: Boolean)
    }

    interface Presenter : OnActionListener {
        fun loadOrders()

        fun setMonth(month: Int)
    }
}
