/*
 * Defines the view and presenter roles of the stock order list: the presenter loads pages of stock
 * orders, refreshes them, saves an order and supplies staff and a creation date, and the view
 * receives the orders, loading state, list state and whether more pages remain.
 */
package xyz.taldelia.biz.stock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kp.corporation.Staff;
import kp.order.StockOrder;
import kp.util.ViewRequest;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface StockOrderListContract {

    /**
     * The view receives its presenter through setPresenter, which the presenter calls from its
     * constructor.
     */
    interface View2 extends ValueListener<Presenter> {
        void showOrders(ArrayList<StockOrder> result, boolean value);

        void setLoading2(boolean refreshing);

        void setListState(boolean show, int id);

        void setHasMore(boolean more);
    }

    interface Presenter extends OnActionListener {

        Date getCreateDate();

        void saveOrder(StockOrder order);

        void loadOrders(ViewRequest viewRequest);

        void refreshOrders();

        List<Staff> getStaffList();
    }
}
