/*
 * Search-mode state for the ranking screen. It binds a search box, flags for expanded and empty
 * views, and a tag list of past searches stored locally under remarkKey. Typing a keyword hides
 * the filter row and passes the keyword to searchCallback, while an empty box restores the filter
 * row and the history. setRankType should run before showData, because remarkKey picks both the
 * stored history and the hint.
 */
package xyz.taldelia.biz.rank

import android.databinding.ObservableField
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import xyz.renranex.manager.DataManager
import xyz.renranex.utils.AppUtil
import xyz.taldelia.R
import xyz.taldelia.binding.Rank2FragmentBinding
import xyz.taldelia.biz.customer.search.CustomerTagAdapter
import xyz.taldelia.framework.base.SimpleTextWatcher
import xyz.taldelia.framework.widget.ClearableEditText
import xyz.taldelia.framework.widget.searchTagView.FlowLayout
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout

class SearchRankState : RankFragmentView{

    var rankType = 1
        private set
    var keyword = ""
    lateinit var binding: Rank2FragmentBinding
    private lateinit var tagAdapter: CustomerTagAdapter
    var remarkKey = "local.rank.product.remark"
        private set
    /**
     * RankInitStrategy.setState assigns this so that each keyword triggers refreshList.
     */
    var searchCallback:((String) -> Unit)? = null

    /**
     * 基础数据-->
     */

    private val historyVisible = ObservableField<Boolean>(true)
    /**
     * Set to true whenever the input becomes empty; otherwise only showEmpty changes it.
     */
    private val recentEmpty = ObservableField<Boolean>(true)
    /**
     * <--
     */

    override fun showData(binding: Rank2FragmentBinding) {
        this.binding = binding
        binding.setExpanded(historyVisible)
        binding.setEmpty(recentEmpty)

        binding.searchInput.setOnClearListener(object: ClearableEditText.OnClearListener {
            // saveSearchHistory reads whatever text the input holds when this fires.
            override fun onClear() {
                saveSearchHistory()
            }
        })
        // 历史记录
        tagAdapter = CustomerTagAdapter(loadHistory())
        binding.recentTags.setAdapter(tagAdapter)
        binding.recentTags.setOnTagClickListener(object: TagFlowLayout.OnTagClickListener {

            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // The history is reloaded to fetch the tapped entry. Setting the text fires the
                // watcher below, which starts the search.
                binding.searchInput.setText(loadHistory()?.get(position))
                AppUtil.moveCursorToEnd(binding.searchInput)
                return false
            }
        })
        // 清空记录
        binding.clearRecentIcon.setOnClickListener {
            // Removes every stored entry for this rank type. The reload then empties the tags and
            // shows the no-history view.
            DataManager.getInstance().getLocalStore()?.clear(remarkKey)
            tagAdapter.setData(loadHistory())
        }
        // 搜索内容输入
        binding.searchInput.addTextChangedListener(object: SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                keyword = s.toString()
                if (TextUtils.isEmpty(keyword)) {
                    recentEmpty.set(true)
                    binding.filterLayout.visibility = VISIBLE
                    tagAdapter.setData(loadHistory())
                } else {
                    binding.filterLayout.visibility = GONE
                    // Each keystroke that leaves text in the box triggers a search.
                    searchCallback?.invoke(keyword)
                }
            }
        })
        binding.searchIcon.visibility = GONE
        // setRankType only ever stores one of these two keys, so exactly one hint is set.
        if (TextUtils.equals("local.rank.product.remark", remarkKey)) {
            binding.searchInput.setHint(R.string.product_search_hint)
        } else if (TextUtils.equals("local.rank.customer.remark", remarkKey)) {
            binding.searchInput.setHint(R.string.search_hint)
        }
    }

    /**
     * 设置类型
     */
    override fun setRankType(@RankFragment2.RankType type: Int) {
        rankType = type
        // Any type other than 2 uses the product key.
        remarkKey = when (rankType) {
            1 -> "local.rank.product.remark"
            2 -> "local.rank.customer.remark"
            else -> "local.rank.product.remark"
        }
    }

    override fun showEmpty(emptyValue: Boolean, message: String) {
        // Only the flag is kept, and the message is ignored.
        recentEmpty.set(emptyValue)
    }

    // 添加历史记录
    private fun saveSearchHistory() {
        // Spaces and control characters are trimmed, and blank text is never saved. The search is
        // recorded only when the result list holds at least one item.
        val searchContent = binding.searchInput.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(searchContent)) {
            return
        }
        // 搜索的对象必须存在
        if ((binding.contentList.adapter?.itemCount ?: 0) > 0) {
            // 保存，进行处理
            DataManager.getInstance().getLocalStore().addRecord(remarkKey, searchContent, 1)
        }
    }

    /**
     * Needs binding to be set. A null or empty list hides the clear icon and shows the no-history
     * view, and any entries reverse both.
     */
    private fun loadHistory(): List<String>? {
        val data = DataManager.getInstance().getLocalStore()?.getStringList(remarkKey)
        if (data == null || data.isEmpty()) {
            binding.clearRecentIcon.visibility = INVISIBLE
            binding.noHistoryView.visibility = VISIBLE
        } else {
            binding.clearRecentIcon.visibility = VISIBLE
            binding.noHistoryView.visibility = GONE
        }
        return data
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class SearchType
}
