/*
 * Shows a ranking list of products, clients or staff, with a presenter loading the data and a
 * per-type strategy object setting up the list. createContentView inflates the binding, reads the
 * rank type from the host activity's intent and picks a state object from the "is_search"
 * argument. It then creates the presenter, and calls setupStrategy and setupListeners before
 * onConfirm. Picking a top tab changes rankType and runs setupStrategy again, which swaps the
 * strategy. The date popup sends time ranges to the presenter, and the tag chooser sends a tag id
 * to the product strategy.
 */
package xyz.taldelia.biz.rank

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.flyco.tablayout.listener.OnTabSelectListener
import java.text.SimpleDateFormat
import java.util.Date
import xyz.renranex.manager.ConfigManager
import xyz.renranex.utils.DateUtils
import xyz.taldelia.R
import xyz.taldelia.binding.Rank2FragmentBinding
import xyz.taldelia.biz.product.search.ChooseTagActivity
import xyz.taldelia.framework.base.BaseActivity
import xyz.taldelia.framework.base.BaseFragment
import xyz.taldelia.framework.util.ScreenUtil
import xyz.taldelia.framework.widget.DateRangePopup

class RankFragment2 : BaseFragment(), RankContract.RankView {

    lateinit var binding: Rank2FragmentBinding
    lateinit var state: RankFragmentView // 初始状态
    /**
     * Starts as TYPE_PRODUCT, is overwritten from the "rank_type" intent extra, and changes again
     * whenever a top tab is selected.
     */
    private var rankType: Int = TYPE_PRODUCT
    private lateinit var mPresenter: RankContract.RankPresenter

    /**
     * Stays null until the first setupStrategy call, which uses that null to tell the first setup
     * apart from a tab switch.
     */
    private var strategy: RankInitStrategy<*>? = null

    /**
     * A value of 0 means no tag filter; it is passed to every new ProductRankStrategy, so the
     * filter carries over tab switches.
     */
    private var tagId: Long = 0

    /**
     * Elements 0 and 1 are used as the start and end epoch milliseconds; the !! throws if getRange
     * returns null.
     */
    private val dateRange = DateUtils.getRange(ConfigManager.getInstance().calendar.time)!!
    val startDate = Date(dateRange[0])
    val endDate = Date(dateRange[1])
    /**
     * Eight-digit yyyyMMdd values fit in an Int, since they stay below Int.MAX_VALUE of
     * 2147483647.
     */
    @SuppressLint("SimpleDateFormat")
    private val cTimeFormat = SimpleDateFormat("yyyyMMdd")

    /**
     * Returns null when the fragment has no activity on first access, and lazy keeps that null for
     * every later access.
     */
    private val datePickerPopWindow: DateRangePopup? by lazy {
        val fragmentActivity = activity
        if (fragmentActivity != null) {
            // selectedIndex 2 matches the setStatRequestTime(2) default that setupStrategy sends
            // on first setup.
            DateRangePopup(fragmentActivity, mPresenter.getCreateDate(), startDate, endDate, selectedIndex = 2).apply {
                setOnSelectListener {
                    mPresenter.setStatRequestTime(it)
                    binding.dateSelectView.text = selectedText
                    popup.dismiss()
                }
                // A custom range sends -1 as the preset index, with both ends as yyyyMMdd
                // integers.
                setOnRangeSelectListener { startDate, endDate ->
                    mPresenter.setStatRequestTime(-1, cTimeFormat.format(startDate).toInt(), cTimeFormat.format(endDate).toInt())
                    binding.dateSelectView.text = selectedText
                    popup.dismiss()
                }
            }
        } else null
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = Rank2FragmentBinding.inflate(inflater, container, false)
        activity?.let {
            rankType = it.intent.getIntExtra("rank_type", TYPE_PRODUCT)
        }

        //根据是否从搜索进入选择不同的状态
        state = if (arguments?.getBoolean("is_search") == true) SearchRankState() else RankViewModel()
        // The state is shown once here, before any strategy exists, and again in setupStrategy
        // after setRankType.
        state.showData(binding)

        //创建P
        RankPresenterImpl(this)

        // mPresenter is assigned only through setPresenter, so it must be set by this point or the
        // lateinit access throws.
        setupStrategy()

        setupListeners()

        mPresenter.onConfirm()

        return binding.root
    }

    /**
     * Returning false leaves every key event to the host.
     */
    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    private fun setupStrategy() {
        val oldStrategy = strategy
        // Client and staff get a fourth order-count title, so tab index 3 exists only for them.
        val titles: Array<String> = when (rankType) {
            TYPE_PRODUCT -> { // 商品
                arrayOf(getString(R.string.product_sales_amount), getString(R.string.product_sales_money), getString(R.string.product_gross_profit))
            }
            TYPE_CLIENT -> {// 客户
                arrayOf(getString(R.string.product_sales_amount), getString(R.string.product_sales_money), getString(R.string.product_gross_profit), getString(R.string.order_num))
            }
            TYPE_STAFF -> {// 员工
                arrayOf(getString(R.string.product_sales_amount), getString(R.string.product_sales_money), getString(R.string.product_gross_profit), getString(R.string.order_num))
            }
            else -> arrayOf(getString(R.string.product_sales_amount), getString(R.string.product_sales_money), getString(R.string.product_gross_profit))
        }

        // An unknown rankType matches no branch here and leaves the filter's visibility as it was.
        when (rankType) {
            TYPE_PRODUCT -> binding.filterView.visibility = View.VISIBLE
            TYPE_CLIENT, TYPE_STAFF -> binding.filterView.visibility = View.GONE
        }

        // The click listener stays attached after a switch away from products; the view is only
        // hidden.
        if (rankType == TYPE_PRODUCT) {
            binding.filterView.setOnClickListener {
                startActivityForResult(Intent(context, ChooseTagActivity::class.java).apply {
                    putExtra("from_rank", true)
                }, 9026)
            }
        }

        strategy = when (rankType) {
            TYPE_PRODUCT -> ProductRankStrategy(context, pricePrecision, qualityPrecision).apply {
                setTagId3(tagId)
            }
            TYPE_CLIENT -> CustomerRankStrategy(context, pricePrecision, qualityPrecision)
            TYPE_STAFF -> StaffRankStrategy(context, pricePrecision, qualityPrecision)
            else -> ProductRankStrategy(context, pricePrecision, qualityPrecision)
        }

        strategy?.apply {
            setState(this@RankFragment2.state)
            //商品排行没有订单数标签, 选中时切回第一个
            if (this is ProductRankStrategy) {
                // Index 3 is the order-count tab that the three-title product array lacks, so the
                // presenter and the tab bar are both reset to 0.
                if (mPresenter.getRankType() == 3) {
                    mPresenter.selectRankType(0)
                    binding.segmentTabs.currentTab = 0
                }
            }

            this@RankFragment2.state.setRankType(rankType)
            this@RankFragment2.state.showData(binding)

            // The adapter is read after the new strategy is handed over, so the list uses the
            // presenter's adapter for this strategy.
            mPresenter.setInitStrategy(this)

            binding.contentList.adapter = mPresenter.getAdapter()

            // observeForever is not tied to a lifecycle, and each setupStrategy call registers a
            // new observer on the new strategy.
            titleData.observeForever(Observer {
                binding.emptyHintView.text = it
            })
        }

        binding.segmentTabs.setTabData(titles)
        // The first setup picks preset index 2, and later switches refresh with the time range
        // already chosen.
        if (oldStrategy == null) {
            mPresenter.setStatRequestTime(2)
        } else {
            mPresenter.refresh()
        }

    }

    override fun setPresenter(presenter: RankContract.RankPresenter) {
        this.mPresenter = presenter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The check is on resultCode, so the chooser has to finish with 9026 as its result code.
        if (resultCode == 9026) {
            // Missing data or a missing extra gives 0, which clears the filter.
            tagId = data?.getLongExtra("tag_id", 0) ?: 0
            val tag = (strategy as? ProductRankStrategy)?.getTag(tagId)
            (strategy as? ProductRankStrategy)?.apply { setTagId3(tagId) }

            strategy?.refreshList()

            // The label falls back to the filter text when the id is 0 or getTag finds nothing.
            if (tag == null || tagId == 0L) {
                binding.filterView.text = getString(R.string.filter)
            } else {
                binding.filterView.text = (strategy as? ProductRankStrategy)?.getTagPath(tag)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onCancel()
    }

    private fun setupListeners() {
        binding.segmentTabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The tab position goes straight to the presenter as the rank index.
                mPresenter.setRankType(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        binding.dateSelectView.setOnClickListener {
            //日期选择
            ScreenUtil.showPopupWindow(activity, binding.tabLayout, datePickerPopWindow?.popup)
        }
        binding.searchIcon.setOnClickListener {
            val intent = Intent(activity, RankSearchActivity::class.java).apply { putExtra("rank_type", rankType) }
            startActivity(intent)
        }
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or a position above 2 keeps the current rankType but still runs
                // setupStrategy again.
                when (tab?.position) {
                    0 -> {
                        rankType = TYPE_PRODUCT
                    }
                    1 -> {
                        rankType = TYPE_CLIENT

                    }
                    2 -> {
                        rankType = TYPE_STAFF
                    }
                }
                setupStrategy()
            }

        })
        // If the popup is null, the date label gets null text.
        binding.dateSelectView.text = datePickerPopWindow?.selectedText

        binding.contentList.layoutManager = LinearLayoutManager(context)
    }

    //显示刷新
    override fun showRefreshing(show: Boolean) {
        // Nothing is shown unless the host activity is a BaseActivity.
        if (show) {
            (activity as? BaseActivity)?.showBlockingTipRes(R.string.loading)
        } else {
            (activity as? BaseActivity)?.hideProgress()
        }
    }

    override fun onIndexSelected(resId: Int) {
    }

    annotation class RankType

    companion object {
        /**
         * These values are read from the "rank_type" extra and passed on to RankSearchActivity.
         */
        const val TYPE_PRODUCT: Int = 1
        const val TYPE_CLIENT: Int = 2
        const val TYPE_STAFF: Int = 3
    }
}
