/*
 * Pairs the payment entry screen with its presenter. The presenter supplies staff, corporation,
 * department and orders, and accepts submitted payments. The view shows a loading state and reacts
 * to success.
 */
package xyz.taldelia.biz.customer.proceeds;

import kp.corporation.Staff;
import kp.finance.Finance;
import kp.order.Order;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * 录入付款
 */

public interface ProceedsContract {
    interface Presenter extends OnActionListener {

        void submitFinance(Finance finance);

        Staff getStaff();

        long getCorporationId();

        long getDepartmentId();

        Order getOrder(long orderId);

        /**
         * Used on the order path, where the order passed in already carries the raised received
         * total.
         */
        void submitOrderPayment(Order order, Finance finance);
    }

    interface View2 extends ValueListener<Presenter> {

        void showLoading(boolean show);

        void onPaymentSuccess();
    }
}
