package xyz.taldelia.biz.customer.add;

import kp.corporation.Customer;
import kp.corporation.Staff;
import kp.finance.Own;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * Contract between the add or edit customer screen and its presenter. The view receives the
 * presenter through ValueListener.
 */
public interface CustomerContract {
	interface View2 extends ValueListener<Presenter> {
		void showCustomer(Customer customer);

		void showButtons(boolean isEditing, boolean isCreation);

		void showLoading(boolean loading);

		void setSaveEnabled(boolean enabled);
	}

	interface Presenter extends OnActionListener {
		Customer getCustomer(long id);

		void deleteCustomer(long id);

		void updateCustomer(Customer customer);

		void saveCustomer(Customer customer);

		/**
		 * Saves a new customer together with a credit limit, separate from plain saveCustomer.
		 */
		void saveCustomerWithLimit(Customer customer, double creditLimit);

		Staff getStaffById(long id);

		Own getOwn(long id);

		Staff getStaff();
	}
}
