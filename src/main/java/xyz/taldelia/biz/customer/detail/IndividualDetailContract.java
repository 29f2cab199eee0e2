/*
 * Pairs a presenter that loads a customer, its debt record, staff names and permission checks with
 * a view that displays them; the view receives its presenter through the setter it gets from
 * ValueListener.
 */
package xyz.taldelia.biz.customer.detail;

import android.content.Context;

import kp.corporation.Customer;
import kp.finance.Own;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface IndividualDetailContract {

    interface Presenter extends OnActionListener {
        void loadCustomer(long customerId);

        boolean isOrderFlagEnabled();

        /**
         * Answers whether the signed-in user may manage this customer.
         */
        boolean canManage(Customer customer);

        String getStaffName(long staffId);

        void loadOwn(long customerId);
    }

    interface View2 extends ValueListener<IndividualDetailContract.Presenter> {

        void showLastModified(String time);

        void showCustomer(Customer customer);

        void showOwn(Own own);

        Context getContext();
    }
}
