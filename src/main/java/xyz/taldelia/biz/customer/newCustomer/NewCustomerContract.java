/*
 * Pairs the customer list screen with its presenter: the view is told the count, and the presenter
 * serves customers by position.
 */
package xyz.taldelia.biz.customer.newCustomer;

import kp.corporation.Customer;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * 新增客户
 */

public interface NewCustomerContract {
    interface Presenter extends OnActionListener {

        Customer getCustomer(int position);
    }

    interface View2 extends ValueListener<Presenter> {
        void showCustomerCount(int count);
    }
}
