/*
 * Forwards customer add, update and delete requests and new finance records from a
 * customer-editing view to the data managers, and reports results back through asynchronous
 * FetchCallback handlers. The corporation manager is fetched lazily in onConfirm, so getCustomer,
 * saveCustomer, updateCustomer, deleteCustomer and getStaffById need onConfirm to have run first.
 * The session getters, getOwn and addFinance look up their services on every call. The three
 * customer writes turn the view's loading indicator on before calling the manager. Their error
 * handlers show a system error and turn it off.
 */
package xyz.taldelia.biz.customer.add;

import io.grpc.Status;

import kp.corporation.Customer;
import kp.corporation.Staff;
import kp.finance.AddFinanceRes;
import kp.finance.Own;
import kp.util.RequestHeader;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class AddCustomerPresenter implements CustomerContract.Presenter {

    private final CustomerContract.View2 view;
    /**
     * Null until onConfirm, then reused by every later call.
     */
    private CorporationManager customerManager;
    private SessionManager userManager;

    /**
     * Registers itself with the view at once, so the view holds its presenter before any other
     * call.
     */
    public AddCustomerPresenter(CustomerContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onConfirm() {
        // The null checks make onConfirm repeatable: a second call keeps the managers it already
        // fetched.
        if (customerManager == null) {
            customerManager = DataManager.getInstance().getCorporationManager();
        }
        if (userManager == null) {
            userManager = SessionManager.getInstance();
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public Customer getCustomer(long id) {
        Customer customer = null;
        // An id of -1 means no customer: the view gets the customer_error message, no lookup is
        // made and null is returned.
        if (id == -1) {
            view.onIndexSelected(R.string.customer_error);
        } else {
            customer = customerManager.getCustomerById(id);
            // Each lookup with another id also pushes the record's two status flags to the view,
            // so getCustomer has a visible side effect.
            showCustomerFlags(customer);
        }
        return customer;
    }

    @Override
    public void saveCustomer(Customer customer) {
        view.showLoading(true);
        customerManager.addCustomer(customer, new FetchCallback<Customer>() {
            @Override
            public void onSuccess(Customer customer) {
                // The view receives the customer handed back by the manager, not the argument.
                view.onCustomerAdded(customer);
            }

            @Override
            public void onError(Status status, RequestHeader header, Customer data) {
                ErrorMessageHandler.showSystemError(status, header);
                view.showLoading(false);
            }

        });
    }

    @Override
    public void updateCustomer(Customer customer) {
        view.showLoading(true);
        // the individual customer record cannot be updated
        if (customer.getStatus() == 131072L) {
            view.onIndexSelected(R.string.customer_update_fail);
            view.showLoading(false);
        } else {
            // Other records go to setCustomer2. On success the view shows customer_update_succeed
            // and receives onCustomerChanged(false).
            customerManager.setCustomer2(customer, new FetchCallback<Customer>() {

                @Override
                public void onSuccess(Customer customer) {
                    view.onIndexSelected(R.string.customer_update_succeed);
                    view.showLoading(true);
                    view.onCustomerChanged(false);
                }

                @Override
                public void onError(Status status, RequestHeader header, Customer data) {
                    ErrorMessageHandler.showSystemError(status, header);
                    view.showLoading(false);
                }

            });
        }
    }

    @Override
    public void deleteCustomer(long customerId) {
        view.showLoading(true);
        // The record comes from getCustomer. An id of -1 shows customer_error and sends null to
        // the manager, and a found record pushes its flags before the request. Success reports
        // onCustomerChanged(true).
        customerManager.deleteCustomer(getCustomer(customerId), new FetchCallback<Customer>() {

            @Override
            public void onSuccess(Customer customer) {
                view.onIndexSelected(R.string.customer_del_succeed);
                view.onCustomerChanged(true);
                view.showLoading(false);
            }

            @Override
            public void onError(Status status, RequestHeader header, Customer data) {
                ErrorMessageHandler.showSystemError(status, header);
                view.showLoading(false);
            }

        });
    }

    @Override
    public Staff getStaff() {
        // Reads the session directly, so it works before onConfirm, unlike getStaffById.
        return SessionManager.getInstance().getStaff();
    }

    @Override
    public Staff getStaffById(long creatorId) {
        return customerManager.getStaffById(creatorId);
    }

    /**
     * Read from the session on every call and used to stamp new finance records.
     */
    public long getCorporationId() {
        return SessionManager.getInstance().getCorporation().getCorporationId();
    }

    public long getDepartmentId() {
        return SessionManager.getInstance().getDepartment().getDepartmentId();
    }

    @Override
    public Own getOwn(long customerId) {
        // Goes through DataManager directly, so it works before onConfirm.
        return DataManager.getInstance().getCustomerOwnService().getOwn(customerId);
    }

    // passes the two status flag bits 0x80000 and 0x100000 to the view
    private void showCustomerFlags(Customer customer) {
        // For example, a status of 0x180000 passes (true, true), 0x80000 passes (true, false) and
        // 0 passes (false, false).
        view.setCustomerFlags((customer.getStatus() & 0x80000L) != 0,
                (customer.getStatus() & 0x100000L) != 0);
    }

    @Override
    public void addFinance(Customer customer, double amount) {
        // Stamps the record with the session's corporation and department and the config
        // calendar's current time as a long. It uses record type 0 and status 524288, which is the
        // 0x80000 bit tested by showCustomerFlags.
        kp.finance.Finance newFinance = kp.finance.Finance
                .newBuilder()
                .setCorporationId(getCorporationId())
                .setDepartmentId(getDepartmentId())
                .setCreateTime(
                        ConfigManager.getInstance()
                                .getCalendar()
                                .getTime()
                                .getTime())
                .setCustomerId(customer.getCustomerId())
                .setCustomerName(customer.getName())
                .setRecordType(
                        0)
                .setStatus(
                        524288L)
                .setAmount(amount)
                .build();
        // Fetches the customer manager from DataManager instead of the cached field, so this call
        // does not depend on onConfirm. No loading indicator is shown, and success does nothing.
        DataManager.getInstance().getCustomerManager().addFinance(newFinance, new FetchCallback<AddFinanceRes>() {
            @Override
            public void onSuccess(AddFinanceRes data) {

            }
            @Override
            public void onError(Status status, RequestHeader header, AddFinanceRes data) {
                ErrorMessageHandler.showSystemError(status, header);
            }
        });
    }
}
