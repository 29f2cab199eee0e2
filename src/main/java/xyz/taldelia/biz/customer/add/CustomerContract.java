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

		void onCustomerAdded(Customer customer);

		/**
		 * @param deleted true after a delete, false after an update
		 */
		void onCustomerChanged(boolean deleted);

		/**
		 * The customer's status flags: bit 0x80000 (phone verified) and bit 0x100000 (e-mail
		 * verified).
		 */
		void setCustomerFlags(boolean phoneVerified, boolean emailVerified);
	}

	interface Presenter extends OnActionListener {
		Customer getCustomer(long id);

		void deleteCustomer(long id);

		void updateCustomer(Customer customer);

		void saveCustomer(Customer customer);

		/**
		 * Records the opening debt of a customer that has been saved (it needs the customer id).
		 */
		void addFinance(Customer customer, double amount);

		Staff getStaffById(long id);

		Own getOwn(long id);

		Staff getStaff();
	}
}
