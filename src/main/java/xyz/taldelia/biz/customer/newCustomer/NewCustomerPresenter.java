/*
 * Loads customer data for the list screen from the corporation manager and pushes counts to the
 * view. It registers on the default EventBus when built and unregisters in onCancel. Each
 * CustomerListEvent reaches both subscriber methods.
 */
package xyz.taldelia.biz.customer.newCustomer;

import kp.corporation.Customer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;

public class NewCustomerPresenter implements NewCustomerContract.Presenter {
    private final NewCustomerContract.View2 view;
    private CorporationManager corporationManager;
    /**
     * Makes the first count push happen only once; later counts come only through
     * updateCustomerData.
     */
    private boolean dataLoaded;

    public NewCustomerPresenter(NewCustomerContract.View2 view) {
        this.view = view;
        view.setPresenter(this);

        EventBus.getDefault().register(this);
        dataLoaded = false;
    }

    @Override
    public void onConfirm() {
        // Fetched lazily on the first onConfirm. getCustomer and both event handlers rely on it
        // already being set by then.
        if (corporationManager == null) {
            corporationManager = DataManager.getInstance().getCorporationManager();
        }
        loadCustomers();
    }

    private void loadCustomers() {
        if (!dataLoaded) {
            dataLoaded = true;
            int count = corporationManager.getCustomerCount();
            view.showCustomerCount(count);
        }
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Customer getCustomer(int position) {
        Customer customer;
        if (position == -1) {
            // A position of -1 returns null, after the view shows the customer_error text.
            view.onIndexSelected(R.string.customer_error);
            customer = null;
        } else {
            customer = corporationManager.getCustomerAt(position);
        }
        return customer;
    }

    @Subscribe
    public void getCustomerData(CorporationManager.CustomerListEvent event) {
        loadCustomers();
    }

    @Subscribe
    public void updateCustomerData(CorporationManager.CustomerListEvent event) {
        // The manager's next lists are promoted before the count is read, so the view gets the
        // count after promotion.
        corporationManager.promoteNextLists();

        int count = corporationManager.getCustomerCount();
        view.showCustomerCount(count);
    }
}
