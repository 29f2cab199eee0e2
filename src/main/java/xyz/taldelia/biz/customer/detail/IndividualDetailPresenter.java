/*
 * Reads a customer, its last-price date, its debt record and permission flags from the DataManager
 * and SessionManager singletons and pushes the results into the view. The constructor hands itself
 * to the view at once. onConfirm and onCancel subscribe and unsubscribe it on the default
 * EventBus. While it is subscribed, a finance update event refreshes the customer manager and
 * reloads the debt record for the customerId stored by the last loadCustomer call, so loadCustomer
 * should run before such events matter.
 */
package xyz.taldelia.biz.customer.detail;

import java.text.SimpleDateFormat;
import java.util.Date;

import kp.corporation.Customer;
import kp.corporation.Staff;
import kp.finance.Own;
import kp.order.LastPrice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.CustomerOwnService;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.SessionManager;
import xyz.taldelia.R;

import com.log.util.LogUtil;

public class IndividualDetailPresenter implements IndividualDetailContract.Presenter {

    private final IndividualDetailContract.View2 view;
    private CustomerManager customerManager;
    private CustomerOwnService financeManager;

    public IndividualDetailPresenter(IndividualDetailContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        customerManager = DataManager.getInstance().getCustomerManager();
        financeManager = DataManager.getInstance().getCustomerOwnService();
    }
    @Override
    public void onConfirm() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns epoch milliseconds into year/month/day separated by slashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    private long customerId;

    @Override
    public void loadCustomer(long customerId) {
        this.customerId=customerId;
        // An id of -1 stands for a missing customer: the view gets an error string and nothing is
        // loaded, although the id is still stored.
        if (customerId == -1){
            view.onIndexSelected(R.string.customer_error);
        }else{
            Customer customer = DataManager.getInstance().getCorporationManager().getCustomerById(customerId);
            view.showCustomer(customer);
            LastPrice price = DataManager.getInstance().getCustomerOwnService().getLastPrice(customerId);
            // A modify time of zero is treated like having no price record, and both cases show
            // the localized "no" string.
            if(price == null || price.getModifyTime() == 0){
                view.showLastModified(view.getContext().getString(R.string.no));
            }else{
                view.showLastModified(dateFormat.format(new Date(price.getModifyTime())));
            }
        }
    }

    public Staff findStaff(long staffId) {
        return DataManager.getInstance().getCorporationManager().getStaffById(staffId);
    }

    @Override
    public String getStaffName(long staffId) {
        Staff staff = findStaff(staffId);
        // A staff member who cannot be found yields an empty string rather than null.
        return staff == null ? "" : staff.getName();
    }

    @Override
    public void loadOwn(long customerId) {
        Own own=financeManager.getOwn(customerId);
        view.showOwn(own);
    }

    @Override
    public boolean canManage(Customer customer) {
        // Tests the bit worth 8 in authority1. For example, 12 & 8 = 8, which grants management of
        // any customer, while 4 & 8 = 0, which falls back to the creator check.
        boolean adminFlagEnabled = (SessionManager.getInstance().getRole().getAuthority1() & 8L) != 0;
        return adminFlagEnabled || getCurrentStaff().getStaffId() == customer.getCreatorId();
    }

    public Staff getCurrentStaff() {
        return SessionManager.getInstance().getStaff();
    }

    @Override
    public boolean isOrderFlagEnabled() {
        long flag = DataManager.getInstance().getCorporationManager().getCorporation().getSetting().getOrderFlag();
        // Tests the bit worth 2. For example, a flag of 3 gives 3 & 2 = 2, so true, and a flag of
        // 5 gives 0, so false.
        return (flag & 2L) != 0;
    }

    @Subscribe
    public void updateFinance(CustomerManager.FinanceUpdatedEvent event){
        LogUtil.log("");
        customerManager.refresh();
        loadOwn(customerId);
    }
}
