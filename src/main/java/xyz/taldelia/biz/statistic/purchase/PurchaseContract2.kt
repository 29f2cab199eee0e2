package xyz.taldelia.biz.statistic.purchase

import kp.statistic.Statistic
import xyz.taldelia.framework.base.OnActionListener
import xyz.taldelia.framework.base.ValueListener

/**
 * The view and presenter pair for the purchase statistics screen.
 */
interface PurchaseContract2 {
    interface Presenter: OnActionListener {
        fun loadStatistics()
    }

    /**
     * The presenter is handed over through setPresenter when it is constructed.
     */
    interface View2: ValueListener<PurchaseContract2.Presenter> {
        fun setLoading(loading: Boolean)

        fun showStatistics(statistics: List<Statistic>)
    }
}
