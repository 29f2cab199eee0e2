/*
 * Displays revenue records in a list that can be narrowed to one department. Once the activity
 * exists, a RevenuePresenter is built and asked for all records and for the department list.
 * Results come back through the View2 callbacks, which fill the adapter and toggle the empty view,
 * the department chooser and a loading tip. Picking a department in the popup stores its id and
 * reloads for it, and that id goes to the adapter with each later list.
 */
package xyz.taldelia.biz.statistic.revenue

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kp.corporation.Department
import xyz.renranex.utils.ToastUtil
import xyz.renranex.widget.GeneralListPopupWindow
import xyz.taldelia.R
import xyz.taldelia.activity.SearchActivity
import xyz.taldelia.binding.FragmentRevenueBinding
import xyz.taldelia.framework.util.ScreenUtil
import xyz.taldelia.framework.base.BaseActivity
import xyz.taldelia.framework.base.BaseFragment

/**
 * 营收统计页面
 */
class RevenueFragment : BaseFragment(), RevenueContract.View2 {
    private var presenter: RevenueContract.Presenter? = null
    private lateinit var revenueAdapter: RevenueAdapter
    //部门选择
    private var popupWindow: GeneralListPopupWindow? = null
    //部门选择适配器
    private var stockAdapter: GeneralListPopupWindow.StockAdapter? = null
    private lateinit var binding: FragmentRevenueBinding
    //当前部门id
    private var departmentId: Long = -1L

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The new presenter is not kept here; the field is filled only through setPresenter, so
        // the two loads below are skipped if that has not happened yet.
        RevenuePresenter(this)
        presenter?.loadAll()
        presenter?.loadDepartments()

    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding and revenueAdapter are lateinit and first set here, so showRevenues and
        // showDepartments must not arrive before this runs.
        binding = FragmentRevenueBinding.inflate(inflater, container, false)
        bindViews(binding)
        return binding.root
    }

    private fun bindViews(binding: FragmentRevenueBinding) {
        revenueAdapter = RevenueAdapter(activity, pricePrecision)
        binding.setAdapter(revenueAdapter)
        //列表及Adapter的显示样式设置
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.llSearch.setOnClickListener { _ -> SearchActivity.start(activity, 1) }

        binding.simpleTextActionBar.setTitle(getString(R.string.revenue_summary))
        //初始化部门选择
        popupWindow = GeneralListPopupWindow(activity)
        stockAdapter = GeneralListPopupWindow.StockAdapter(context)
        popupWindow?.setAdapter(stockAdapter)
        popupWindow?.setOnItemSelectedListener { i -> selectStock(i) }

        //调出部门选择
        binding.tvChooseStock.setOnClickListener {
            ScreenUtil.showPopupWindow(activity, binding.simpleTextActionBar, popupWindow?.getPopupWindow())
        }

    }

    override fun handleKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }


    override fun setPresenter(presenter: RevenueContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onIndexSelected(resId: Int) {
        ToastUtil.show(activity, resId)
    }

    override fun showRevenues(list: MutableList<Revenue>?) {
        revenueAdapter.setData(list, departmentId)
        // A null list hides the empty view just as a filled one does; only a non-null list of size
        // 0 shows it.
        if (list != null && list.isEmpty()) {
            binding.emptyContent.visibility = View.VISIBLE
        } else {
            binding.emptyContent.visibility = View.GONE
        }
    }

    override fun showLoading(show: Boolean) {
        // If the host is not a BaseActivity, the safe cast gives null and no tip is shown or
        // hidden.
        val base = activity as? BaseActivity
        if (show) {
            base?.showBlockingTipRes(R.string.loading)
        } else {
            base?.hideProgress()
        }
    }

    private fun selectStock(position: Int) {
        val stock = stockAdapter?.getItem(position)
        departmentId = stock?.departmentId ?: -1L
        binding.tvChooseStock.text = stock?.name
        presenter?.loadByDepartment(departmentId)
    }

    /**
     * 控制部门选择显示与否
     */
    override fun showDepartments(departments: MutableList<Department>, show: Boolean) {
        // When show is false the adapter keeps its old departments; when true its items are
        // replaced wholesale.
        if (show) {
            binding.tvChooseStock.visibility = View.VISIBLE
            stockAdapter?.run {
                clear()
                addAll(departments)
            }
        } else {
            binding.tvChooseStock.visibility = View.GONE
        }
    }


}
