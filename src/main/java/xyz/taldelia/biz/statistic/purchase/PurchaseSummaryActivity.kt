/*
 * Lists purchase statistics in a RecyclerView with sticky date headers and opens a monthly detail
 * screen when a row is tapped. onCreate builds a PurchasePresenter2 with this activity as its view
 * and then calls loadStatistics on the presenter stored by setPresenter. Results come back through
 * showStatistics into the adapter. setLoading toggles a blocking progress tip. The action bar
 * opens a payment-record screen, and the search bar opens search in mode 2.
 */
package xyz.taldelia.biz.statistic.purchase

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import java.math.BigDecimal
import kp.statistic.Statistic
import xyz.renranex.utils.ToastUtil
import xyz.renranex.widget.sticky.HeaderProvider
import xyz.renranex.widget.sticky.StickyHeaderDecoration
import xyz.taldelia.R
import xyz.taldelia.activity.SearchActivity
import xyz.taldelia.biz.income.IncomeActivity
import xyz.taldelia.binding.ActivityPurchaseSummaryBinding
import xyz.taldelia.framework.base.BaseActivity

class PurchaseSummaryActivity : BaseActivity(), PurchaseContract2.View2 {
    /**
     * lazy defers creating the adapter, and reading pricePrecision, until setupRecyclerView first
     * touches it.
     */
    private val adapter by lazy { PurchaseStatisticAdapter(pricePrecision, this) }

    private lateinit var mPresenter: PurchaseContract2.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityPurchaseSummaryBinding>(this, R.layout.activity_purchase_summary)
        // mPresenter is only assigned in setPresenter, so loadStatistics on the next lines needs
        // setPresenter to have run by then.
        PurchasePresenter2(this)
        setupRecyclerView(binding)
        mPresenter.loadStatistics()

    }

    private fun setupRecyclerView(binding: ActivityPurchaseSummaryBinding) {
        binding.rvStatistic.adapter = adapter
        // The tapped row's createTime and its summed total are passed as the extras selectTime and
        // total.
        adapter.setListener { _, statistic ->
            val intent = Intent(this, MonthPurchaseActivity::class.java)
            intent.putExtra("selectTime", statistic?.createTime)
            // Summing through BigDecimal and converting to double once avoids compounding
            // rounding. A null statistic or a null list gives 0.0, and an empty list folds to
            // ZERO, which is also 0.0.
            val total = statistic?.value?.sumList?.map { BigDecimal(it) }?.fold(BigDecimal.ZERO) { acc, d -> acc + d }?.toDouble() ?: 0.0
            intent.putExtra("total", total)
            startActivity(intent)
        }
        binding.rvStatistic.layoutManager = LinearLayoutManager(this)
        // The header text for each position comes from adapter.getHeaderText, so the headers
        // follow whatever setStatistics last provided.
        val itemDecoration = StickyHeaderDecoration.Builder.of(object : HeaderProvider {
            override fun getHeaderText(position: Int): String {
                return adapter.getHeaderText(position)
            }

            override fun getHeaderView(position: Int): View {
                // A fresh header view is inflated with no parent on every call.
                val view = LayoutInflater.from(this@PurchaseSummaryActivity).inflate(R.layout.item_purchase_decoration, null, false)
                view.findViewById<TextView>(R.id.tv_order_date)?.text = adapter.getHeaderText(position)
                return view
            }
        }).setHeaderHeight(resources.getDimensionPixelSize(R.dimen.p60))
                .build()
        binding.simpleTextActionBar.setTitle(getString(R.string.purchase_summary))
        binding.simpleTextActionBar.rightContainer.setOnClickListener {
            val intent = Intent(this@PurchaseSummaryActivity, IncomeActivity::class.java)
            // The extra receive_inti_type of 2 is read by IncomeActivity to pick its initial mode.
            intent.putExtra("receive_inti_type", 2)
            startActivity(intent)
        }
        binding.simpleTextActionBar.rightTitle.text = getString(R.string.payment_record)
        binding.rvStatistic.addItemDecoration(itemDecoration)
        binding.llSearch.setOnClickListener { SearchActivity.start(this, 2) }
    }

    override fun setPresenter(presenter: PurchaseContract2.Presenter) {
        mPresenter = presenter
    }

    override fun onIndexSelected(index: Int) {
        // Shows the selected index as a toast.
        ToastUtil.show(this, index)
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            showBlockingTipRes(R.string.loading)
        } else {
            hideProgress()
        }
    }

    override fun showStatistics(stats: List<Statistic>) {
        adapter.setStatistics(stats)
    }
}
