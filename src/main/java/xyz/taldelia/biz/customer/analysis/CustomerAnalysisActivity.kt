/*
 * Shows customers ranked by one statistic over a chosen time range. The user picks the statistic
 * with a tab and the range with a drop-down menu or a month picker. Every choice changes the one
 * shared statRequest and then asks the presenter to reload. The presenter answers through
 * showCustomers, which sorts by the value StatisticManager returns for each customer under that
 * same request. Both date formats must be set in onCreate before any picker fires, and the
 * presenter must arrive through setPresenter before the first load.
 */
package xyz.taldelia.biz.customer.analysis

import android.annotation.SuppressLint
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import android.widget.PopupWindow
import cn.qqtheme.framework.picker.DatePicker
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.Date
import kp.corporation.Customer
import xyz.renranex.manager.DataManager
import xyz.taldelia.R
import xyz.taldelia.binding.ActivityCustomerAnalysisBinding
import xyz.taldelia.biz.customer.detail.CustomerDetailActivity
import xyz.taldelia.biz.customer.detail.IndividualDetailActivity
import xyz.taldelia.common.StatisticManager
import xyz.taldelia.common.DateCode
import xyz.taldelia.framework.base.BaseActivity
import xyz.taldelia.framework.util.DatePickerHelper
import xyz.taldelia.framework.util.ScreenUtil
import xyz.taldelia.framework.widget.DateFilterPopup
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar
import xyz.taldelia.model.TabItem

//客户统计排行页面
@Deprecated("")
@SuppressLint("SimpleDateFormat")
class CustomerAnalysisActivity : BaseActivity(), CustomerAnalysisContract.CustomerAnalysisView {


    /**
     * The layout is inflated on first access, which is initViews during onCreate, after
     * super.onCreate has run.
     */
    val binding: ActivityCustomerAnalysisBinding by lazy {
        DataBindingUtil.setContentView(this, R.layout.activity_customer_analysis) as ActivityCustomerAnalysisBinding
    }

    /**客户数据适配器*/
    private val adapter: CustomerAnalysisAdapter by lazy {
        // Built lazily on first use in initViews, and it is handed the same statRequest object
        // that every later tab or range change mutates.
        CustomerAnalysisAdapter(statRequest, pricePrecision, qualityPrecision)
    }

    /**时间筛选PopWindow*/
    private val datePickerPopWindow: DateFilterPopup by lazy {
        val popUp = DateFilterPopup(this)
        popUp.popupWindow.setOnDismissListener { binding.simpleTextActionBar.resetDropArrow() }
        // Rows 0 to 4 put the row's own text in the header, shift the shared request's range and
        // reload. Row 5 opens the month picker instead. The menu is dismissed after any row.
        popUp.setListener({
            position ->
            when(position) {
                0 -> {
                    setHeaderName(popUp.adapter.getItem(position) as String)
                    statRequest.plusDays(-1)
                    presenter.loadStatistics(statRequest)
                }
                1 -> {
                    setHeaderName(popUp.adapter.getItem(position) as String)
                    statRequest.plusDays(-7)
                    presenter.loadStatistics(statRequest)
                }
                2 -> {
                    setHeaderName(popUp.adapter.getItem(position) as String)
                    statRequest.plusMonths(-1)
                    presenter.loadStatistics(statRequest)
                }
                3 -> {
                    setHeaderName(popUp.adapter.getItem(position) as String)
                    // Unlike the relative shifts in the other rows, this pins the request to the
                    // month key that StatisticManager.monthKeyBefore(1) returns.
                    statRequest.setExactMonth(StatisticManager.monthKeyBefore(1))
                    presenter.loadStatistics(statRequest)
                }
                4 -> {
                    setHeaderName(popUp.adapter.getItem(position) as String)
                    statRequest.plusMonths(-3)
                    presenter.loadStatistics(statRequest)
                }
                // The month picker is created lazily here, the first time this row is chosen.
                5 -> ScreenUtil.showPopupWindow(this, binding.simpleTextActionBar, yearMonthPickerPopWindow)
            }
            datePickerPopWindow.popupWindow.dismiss()
        })
        popUp
    }
    /**月份选择PopWindow*/
    private val yearMonthPickerPopWindow: PopupWindow by lazy {
        // The picker only offers months from the corporation's creation time up to now.
        val cm = DataManager.getInstance().corporationManager.corporation
        val startTime = cm.createTime
        DatePickerHelper.showSingleDatePopup(this, Date(startTime), Date(), object : DatePicker.OnYearMonthPickListener {
            override fun onDatePicked(year: String, month: String) {
                val calendar = Calendar.getInstance()
                // Calendar months are zero-based, so a picked month "3" is set as 2, and the day
                // is fixed at 1.
                calendar.set(year.toInt(), month.toInt() - 1, 1)
                val time = calendar.time
                setHeaderName(monthFormat.format(time))
                yearMonthPickerPopWindow.dismiss()
                // Digits are not pattern letters, so "yyyyMM00" prints the year and month followed
                // by a literal 00. Month 3 of year yyyy becomes yyyy0300 before toInt.
                statRequest.setExactMonth(simpleDateFormat.format(time).toInt())
                presenter.loadStatistics(statRequest)
            }
        })
    }

    /**月份显示格式*/
    private lateinit var monthFormat: SimpleDateFormat
    /**上次请求数据*/
    private var statRequest: DateCode = DateCode.fromDaysAhead(-7).setCount(100000011)
    /**请求参数日期格式*/
    private lateinit var simpleDateFormat: SimpleDateFormat
    /**客户排序*/
    private var customerComparator = Comparator{
        customer1: Customer, customer2: Customer ->
        val double1 = StatisticManager.getInstance().getValue(statRequest.setStamp(customer1.customerId))
        val double2 = StatisticManager.getInstance().getValue(statRequest.setStamp(customer2.customerId))
        // Larger values sort first: values 5 and 3 give -1, which puts customer1 ahead. Equal
        // values keep their incoming order because sortedWith is stable.
        if (double1 > double2) -1
        else if (double1 < double2) 1
        else 0
    }

    private lateinit var presenter: CustomerAnalysisContract.CustomerAnalysisPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both formats are lateinit, so they must exist before any picker callback can run.
        monthFormat = SimpleDateFormat(getString(R.string.month_format))
        simpleDateFormat = SimpleDateFormat("yyyyMM00")
        initViews(binding)
        // The instance is not stored here. The next line works only if this constructor calls
        // setPresenter; otherwise reading the lateinit presenter throws.
        CustomerAnalysisPresenterImpl(this)
        presenter.loadStatistics(statRequest)
    }

    private fun initViews(b: ActivityCustomerAnalysisBinding) {
        val format = String.format(getString(R.string.customer_analysis_format), getString(R.string.within_7_days))
        b.simpleTextActionBar.initDropDown(format)
        val tabDataList = java.util.ArrayList<CustomTabEntity>()
        tabDataList.add(TabItem(getString(R.string.turnover)))
        tabDataList.add(TabItem(getString(R.string.product_sales_amount)))
        tabDataList.add(TabItem(getString(R.string.gross_profit)))
        b.tabLayout.setTabData(tabDataList)
        b.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Each tab swaps only the statistic code on the shared request, so the reload
                // keeps the current time range.
                when (position) {
                    0 -> {
                        statRequest.setCount(100000011)
                    }
                    1 -> {
                        statRequest.setCount(100000016)
                    }
                    2 -> {
                        statRequest.setCount(100000012)
                    }
                }
                presenter.loadStatistics(statRequest)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        b.simpleTextActionBar.setDropListener(object : SimpleActionBar.DropListener{
            override fun onDropToggled(isOpen: Boolean) {
                // When the bar reports closed, the date menu is shown under it; otherwise the menu
                // is dismissed. The menu's dismiss listener resets the arrow.
                if (!isOpen) {
                    ScreenUtil.showPopupWindow(this@CustomerAnalysisActivity, b.simpleTextActionBar, datePickerPopWindow.popupWindow)
                } else {
                    datePickerPopWindow.popupWindow.dismiss()
                }
            }
        })

        adapter.itemClickListener = {
            v,position ->
            val target =
                    if (adapter.getCustomer(position).status == 131072L ) IndividualDetailActivity::class.java
                    else CustomerDetailActivity::class.java

            val intent = Intent(this, target)
            intent.putExtra("customerID", adapter.getCustomer(position).customerId)
            startActivity(intent)
        }

        b.rvCustomer.layoutManager = LinearLayoutManager(this)
        b.rvCustomer.itemAnimator?.setChangeDuration(0L)
        (b.rvCustomer.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        b.rvCustomer.adapter = adapter
        b.rvCustomer.setHasFixedSize(true)
        // This replaces the animator configured just above with a new DefaultItemAnimator that has
        // its own settings.
        b.rvCustomer.itemAnimator = DefaultItemAnimator()
    }

    override fun showCustomers(customerList: List<Customer>) {
        // Sorting returns a new list, and that list is made mutable before it is assigned to the
        // adapter.
        adapter.customers = customerList.sortedWith(customerComparator).toMutableList()
    }

    override fun showLoading(isLoading: Boolean) {
        if(isLoading) {
            showBlockingTipRes(R.string.verifying_code)
        } else {
            hideProgress()
        }
    }

    private fun setHeaderName(name: String) {
        // Uses the same format string as initViews, so every header change keeps the title and
        // swaps only the period name.
        val text = String.format(getString(R.string.customer_analysis_format), name)
        binding.simpleTextActionBar.setName(text)
    }

    override fun setPresenter(presenter: CustomerAnalysisContract.CustomerAnalysisPresenter) {
        this.presenter = presenter
    }

    override fun onIndexSelected(resId: Int) {
        // The presenter supplies a string resource ID, which is shown as a toast.
        showToastRes(resId)
    }
}
