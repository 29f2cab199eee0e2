package xyz.taldelia.biz.customer.analysis

import kp.corporation.Customer
import xyz.taldelia.common.DateCode
import xyz.taldelia.framework.base.OnActionListener
import xyz.taldelia.framework.base.ValueListener

/**
 * 合约
 */
@Deprecated(message = "删除使用")
interface CustomerAnalysisContract {

  /**
   * 客户分析视图
   */
  interface CustomerAnalysisView : ValueListener<CustomerAnalysisPresenter> {

    /**
     * 数据更新
     */
    fun showCustomers(customers: List<Customer>)

    /**
     * 显示或隐藏加载状态
     */
    fun showLoading(loading: Boolean)
  }

  /**
   * 客户分析通讯
   */
  interface CustomerAnalysisPresenter : OnActionListener {
    /**
     * 加载统计结果
     */
    fun loadStatistics(statRequest: DateCode)
  }
}
