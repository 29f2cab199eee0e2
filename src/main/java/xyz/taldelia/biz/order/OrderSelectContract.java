/*
 * Splits the order-selection screen into a view and a presenter. The view renders orders, loading
 * indicators, staff lists and precision, while the presenter loads and refreshes orders and
 * answers staff and department lookups.
 */
package xyz.taldelia.biz.order;

import java.util.Date;
import java.util.List;

import kp.corporation.Staff;
import kp.order.Order;
import kp.util.ViewRequest;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface OrderSelectContract {

    /**
     * The presenter reaches the view through setPresenter, inherited from ValueListener;
     * SelectCustomerPresenter calls it in its own constructor.
     */
    public interface OrderSelectView extends ValueListener<OrderSelectPresenter> {
        void setLoadingMore(boolean loadMore);
        void showOrders(List<Order> customer, boolean refresh);
        void showLoading(boolean show);
        void refreshStaffList();
        void setPrecision(int pricePrecision, int qualityPrecision);
    }

    public interface OrderSelectPresenter extends OnActionListener {
        void loadOrders(ViewRequest request);
        List<Staff> getStaffs();
        boolean isOrderFlagOn();
        String getDepartmentName(long departmentId);

        void refresh();

        void setStartDate(Date startDate);
    }

}
