package xyz.taldelia.biz.customer;

import java.util.List;

import kp.corporation.Customer;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;
import xyz.taldelia.framework.widget.FilterTab;

/**
 * CustomerListFragment 客户列表 契约类
 */
public interface CustomerListContract {

    interface Presenter extends OnActionListener {

        /**
         * 查询 客户列表
         *
         * @param sortField 排序字段
         * @param sortOrder 排序方向
         * @return 查询结果
         */
        List<Customer> queryCustomers(@SortType int sortField, FilterTab.SortOrder sortOrder);

    }

    /**
     * The presenter reaches the view through the ValueListener setter.
     */
    interface View2 extends ValueListener<Presenter> {

        /**
         * 加载 客户列表
         */
        void loadCustomers();

        /**
         * 显示总欠款或总余额
         *
         * @param totalDebt 总客户应收欠款
         */
        void showTotalDebt(double totalDebt);

        /**
         * 显示客户数量
         *
         * @param count 客户数量
         */
        void showItemCount(int count);

        /**
         * 显示游客单数量
         *
         * @param count 游客单数量
         */
        void showTouristCount(int count);
    }

    //  排序字段
    @interface SortType {
    }

}
