package xyz.taldelia.biz.rank

import android.databinding.ObservableField
import android.view.View
import xyz.taldelia.binding.Rank2FragmentBinding

/**
 * The plain (non-search) state of the ranking screen: tabs, date row and totals shown, the search
 * block hidden; an empty ranking hides the list.
 */
class RankViewModel : RankFragmentView {

    var rankType = RankFragment2.TYPE_PRODUCT
        private set

    private var binding: Rank2FragmentBinding? = null

    private val expanded = ObservableField<Boolean>(false)
    private val empty = ObservableField<Boolean>(false)

    override fun setRankType(@RankFragment2.RankType rankType: Int) {
        this.rankType = rankType
    }

    override fun showData(data: Rank2FragmentBinding) {
        binding = data
        data.setExpanded(expanded)
        data.setEmpty(empty)
        data.searchIcon.visibility = View.VISIBLE
    }

    override fun showEmpty(empty: Boolean, message: String) {
        binding?.contentList?.visibility = if (empty) View.INVISIBLE else View.VISIBLE
    }
}
