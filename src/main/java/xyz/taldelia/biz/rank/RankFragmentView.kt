/*
 * Declares the callbacks a rank fragment gets: rank type, bound data and empty state.
 */
package xyz.taldelia.biz.rank

import xyz.taldelia.binding.Rank2FragmentBinding

interface RankFragmentView {

    fun setRankType(@RankFragment2.RankType rankType: Int)

    fun showData(data: Rank2FragmentBinding)

    fun showEmpty(empty: Boolean, message: String)
}
