/*
 * Defines the contract between the stock-flow list screen and its presenter. The view receives
 * filtered flows with a summary line, refresh and loading flags, and the department list. The
 * presenter loads flows and departments, tracks the chosen department and filter, and gives the
 * creation time and unit name. The view gets its presenter through the listener type it extends.
 */
package xyz.taldelia.biz.stock.stockflow;

import java.util.Date;
import java.util.List;

import kp.corporation.Department;
import kp.order.StockFlow;
import kp.util.ViewRequest;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface StockFlowContract {

    interface StockFlowView extends ValueListener<StockFlowPresenter> {
        /**
         * summary is a ready-to-display label followed by the formatted total.
         */
        void showFlows(List<StockFlow> flows, String summary, boolean isFreshing);

        void setRefreshing(boolean refreshing);

        void setLoading(boolean loading);

        /**
         * canSelect is false when fewer than two departments exist, and then the list has no
         * synthetic "all" entry.
         */
        void showDepartments(List<Department> departments, boolean canSelect);
    }

    interface StockFlowPresenter extends OnActionListener {
        /**
         * 获取公司信息中的创建时间
         */
        Date getCreateTime2();

        /**
         * 按请求加载库存流水
         */
        void loadFlows(ViewRequest request);

        /**
         * 设置部门编号
         */
        void setDepartmentId2(long departmentId);

        /**
         * 部門編號
         */
        long getDepartmentId();

        /**
         * 拿到库存流水数据
         */
        List<StockFlow> getFlows();

        /**
         * 拿到部门数据
         */
        void loadDepartments();

        /**
         * 根据筛选数据源
         */
        void setFilterType(int filterType);

        /**
         * 获取商品单位
         */
        String getUnitName();

    }
}
