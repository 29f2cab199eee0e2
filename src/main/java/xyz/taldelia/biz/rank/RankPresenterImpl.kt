/*
 * Drives a rank screen by passing rank type and time-window choices to a pluggable
 * RankInitStrategy and storing them so refresh() can replay them. It registers on the default
 * EventBus in onConfirm and unregisters in onCancel. While it is registered, statistic, product,
 * customer and staff events each schedule strategy.refreshUi() on the UI thread. Calls that use
 * the strategy do nothing until setInitStrategy has run, but the values are still stored.
 */
package xyz.taldelia.biz.rank

import android.support.v7.widget.RecyclerView
import org.greenrobot.eventbus.Subscribe
import xyz.renranex.manager.CorporationManager
import xyz.renranex.manager.DataManager
import xyz.renranex.manager.ProductManager
import xyz.taldelia.common.StatisticManager
import java.util.Date

class RankPresenterImpl(private val mView: RankContract.RankView) : RankContract.RankPresenter {

    private var strategy: RankInitStrategy<*>? = null
    private val tag = "Rank2Presenter"

    init {
        // Gives itself to the view during construction, so the view has its presenter before any
        // other call.
        mView.setPresenter(this)
    }

    /**
     * -1 means no rank type or period has been chosen yet, and refresh() replays these values as
     * they are.
     */
    private var rankType = -1
    private var statPeriod = -1
    private var statStart = 0
    private var statEnd = 0

    fun getView(): RankContract.RankView {
        return mView
    }

    fun getStrategy(): RankInitStrategy<*>? {
        return strategy
    }

    override fun onConfirm() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
    }

    override fun onCancel() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }

    override fun setStatRequestTime(period: Int, start: Int, end: Int) {
        // Any strategy loads the new window, and the values are kept either way so refresh() can
        // repeat the request.
        strategy?.load(period, start, end)
        statPeriod = period
        statStart = start
        statEnd = end
    }

    override fun setRankType(rankType: Int) {
        strategy?.switchType(rankType)
        this.rankType = rankType
        // Unlike selectRankType, this also asks the strategy to fetch data for the new type.
        strategy?.let {
            it.requestData()
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<*>? {
        return strategy?.adapter
    }

    override fun getCreateDate(): Date {
        val corp = DataManager.getInstance().corporationManager.corporation
        // Date(Long) reads createTime as milliseconds since the epoch.
        return Date(corp.createTime)
    }

    override fun setInitStrategy(initStrategy: RankInitStrategy<*>) {
        strategy = initStrategy
    }

    override fun selectRankType(rankType: Int) {
        this.rankType = rankType
        strategy?.switchType(rankType)
    }

    @Subscribe
    fun updateStatistic(update: StatisticManager.StatisticsChangedEvent) {
        com.orhanobut.logger.Logger.d(tag, "updateStatistic")
        // EventBus runs a plain @Subscribe handler on the posting thread by default, so the
        // refresh is moved to the UI thread.
        DataManager.getInstance().runOnUiThread(Runnable {
            strategy?.refreshUi()
        })
    }

    @Subscribe
    fun updateProduct(update: ProductManager.ProductUpdateEvent) {
        com.orhanobut.logger.Logger.d(tag, "updateProduct")
        DataManager.getInstance().runOnUiThread(Runnable {
            strategy?.refreshUi()
        })
    }

    @Subscribe
    fun updateCustomer(update: CorporationManager.CustomerBatchEvent) {
        com.orhanobut.logger.Logger.d(tag, "updateCustomer")
        DataManager.getInstance().runOnUiThread(Runnable {
            strategy?.refreshUi()
        })
    }

    @Subscribe
    fun updateStaff(update: CorporationManager.StaffListEvent) {
        com.orhanobut.logger.Logger.d(tag, "updateStaff")
        DataManager.getInstance().runOnUiThread(Runnable {
            strategy?.refreshUi()
        })
    }

    override fun refresh() {
        // The progress callback is set again on every refresh, so the strategy's start and end of
        // progress reach the view's refreshing indicator.
        strategy?.progressCallback = { refreshing, _ ->
            mView.showRefreshing(refreshing)
        }
        strategy?.switchType(rankType)
        // Reloads with the last stored window. If no window was ever set, this passes -1, 0, 0.
        setStatRequestTime(statPeriod, statStart, statEnd)

    }

    override fun getRankType(): Int {
        return rankType
    }


}
