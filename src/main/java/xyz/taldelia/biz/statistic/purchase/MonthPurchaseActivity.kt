/*
 * Shows one month's stock orders in a list with sticky date headers, a total taken from the
 * launching intent, and load-more paging. onCreate builds the presenter, which registers through
 * setPresenter; it then runs initViews, which sets the month on the presenter, and then asks for
 * the first orders. The presenter answers through showLoading, showEmpty and showOrders. showEmpty
 * also sets loadingMore, which decides whether the load-more callback fetches again. Tapping an
 * order opens its detail screen with its id.
 */
package xyz.taldelia.biz.statistic.purchase

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import kp.order.StockOrder
import xyz.renranex.utils.MoneyFormatter
import xyz.renranex.utils.ToastUtil
import xyz.renranex.widget.sticky.HeaderProvider
import xyz.renranex.widget.sticky.StickyHeaderDecoration
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityMonthPurchaseBinding
import xyz.taldelia.biz.stock.stockorderdetail.StockOrderDetailActivity
import xyz.taldelia.framework.base.BaseActivity

class MonthPurchaseActivity : BaseActivity(), PurchaseContract.View2 {

    lateinit var binding: ActivityMonthPurchaseBinding
    lateinit var adapter: MonthPurchaseAdapter
    var presenter: PurchaseContract.Presenter? = null
        private set
    /**
     * Starts false, so load-more does nothing until showEmpty(false) arrives.
     */
    private var loadingMore = false
    val isLoadingMore: Boolean
        get() = loadingMore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_month_purchase)
        // The constructor hands itself to setPresenter. It must run before initViews, which
        // calls presenter?.setMonth.
        PurchasePresenter(this)
        initViews()
        presenter?.loadOrders()
    }

    private fun initViews() {
        adapter = MonthPurchaseAdapter(pricePrecision, this)
        binding.ptrLayout.setOnLoadmoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout?) {
                // isLoadingMore holds the inverse of the last showEmpty argument; while it is false, this
                // callback loads nothing.
                if (isLoadingMore) {
                    presenter?.loadOrders()
                }
            }

        })

        // A missing extra gives 0.0. It is formatted with the same pricePrecision given to the
        // adapter.
        var total = intent.getDoubleExtra("total", 0.0)
        val totalTipFormat = String.format(getString(R.string.purchase_format), MoneyFormatter.format(total, pricePrecision))
        binding.total = totalTipFormat
        binding.rvStockOrder.layoutManager = LinearLayoutManager(this)
        binding.rvStockOrder.adapter = adapter
        // The header text and the header view both come from adapter.formatDate for the position.
        // A new header view is inflated, without a parent, on each request, and its height is
        // fixed by the p60 dimension.
        val decoration = StickyHeaderDecoration.Builder.of(object : HeaderProvider {
            override fun getHeaderText(position: Int): String {
                return adapter.formatDate(position)
            }

            override fun getHeaderView(position: Int): View {
                val view = LayoutInflater.from(this@MonthPurchaseActivity).inflate(R.layout.item_revenue_decoration, null, false)
                (view.findViewById<TextView>(R.id.tv_order_date) as TextView).text = adapter.formatDate(position)
                return view
            }

        }).setHeaderHeight(resources.getDimensionPixelSize(R.dimen.p60))
                .build()

        binding.rvStockOrder.addItemDecoration(decoration)

        // 19700101 is used when the launching intent has no selectTime.
        val selectTime = intent.getIntExtra("selectTime", 19700101)

        // selectTime is a yyyyMMdd value
        val month = selectTime % 10000 /100
        // For the default, 19700101 % 10000 = 101, and 101 / 100 = 1, so the title starts with
        // "1".
        binding.simpleTextActionBar.setTitle(month.toString() + getString(R.string.month_purchase_title))
        // The full yyyyMMdd value goes to the presenter, not the month number alone.
        presenter?.setMonth(selectTime)
        adapter.setClickListener { _, order ->
            val intent = Intent(this, StockOrderDetailActivity::class.java)
            // An order of null still opens the detail screen, with id 0.
            intent.putExtra("stock_order_id", order?.stockOrderId ?: 0L)
            startActivity(intent)
        }
    }

    override fun setPresenter(presenter: PurchaseContract.Presenter?) {
        this@MonthPurchaseActivity.presenter = presenter
    }

    override fun onIndexSelected(result: Int) {
        ToastUtil.show(this, result)
    }

    override fun showLoading(b: Boolean) {
        // true shows a blocking tip. false hides it and also ends any load-more animation.
        if (b) {
            showBlockingTipRes(R.string.loading)
        } else {
            hideProgress()
            binding.ptrLayout.finishLoadmore()
        }

    }

    /**
     * The inverse of the flag goes to the refresh layout and gates later loadOrders calls from the callback.
     */
    override fun showEmpty(b: Boolean) {
        binding.ptrLayout.setEnableLoadmore(!b)
        loadingMore = !b
    }

    override fun showOrders(orders: List<StockOrder>?) {
        adapter.setOrders(orders)
        // A null list shows a count of 0.
        binding.orderCount = String.format(getString(R.string.order_num_format), orders?.size ?: 0)
    }
}
