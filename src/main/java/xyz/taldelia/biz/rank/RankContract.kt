/*
 * Declares how a rank screen's presenter and view talk to each other. The presenter holds the
 * ranking strategy, the rank type and the statistic time window, and it supplies the list adapter.
 * The view only shows whether a refresh is running.
 */
package xyz.taldelia.biz.rank

import android.support.v7.widget.RecyclerView
import xyz.taldelia.framework.base.OnActionListener
import xyz.taldelia.framework.base.ValueListener
import java.util.Date

interface RankContract {
    interface RankPresenter : OnActionListener {

        /**
         * start and end default to 0, so a caller can pass only the period.
         */
        fun setStatRequestTime(period: Int, start: Int = 0, end: Int = 0)

        fun setRankType(rankType: Int)

        fun getAdapter() : RecyclerView.Adapter<*>?

        fun setInitStrategy(initStrategy: RankInitStrategy<*>)

        fun getCreateDate(): Date

        fun selectRankType(rankType: Int)

        fun refresh()

        fun getRankType() : Int
    }

    interface RankView : ValueListener<RankPresenter> {

        fun showRefreshing(refreshing: Boolean)

    }
}
