/*
 * Pairs a summary view that displays order and product counts with a presenter that receives
 * orders together with their daily summaries, plus the total, received and unpaid amounts.
 */
package xyz.taldelia.biz.hotspot;

import java.util.List;

import kp.order.Order;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface SalesSummaryContract {
    interface SalesSummaryView extends OnActionListener {

        void showCounts(int orderCount, int productCount);
    }

    interface SalesSummaryPresenter extends ValueListener<SalesSummaryView> {

        void showOrders(List<Order> orders, List<DailySales> dailySales);

        void setTotalAmount(double amount);

        void setReceivedAmount(double amount);

        void setUnpaidAmount(double amount);

    }
}
