/*
 * Answers customer searches from the corporation manager's customer lists and keeps the view's
 * results current. The constructor links itself to the view and registers on EventBus. onConfirm
 * then fetches the managers, and it must run before any search because queryCustomers and
 * getOwnModifyTime use them. Each CustomerListEvent reaches both subscribers, which rerun the
 * query with the view's current keyword, and onCancel unregisters.
 */
package xyz.taldelia.biz.customer.search;

import java.util.List;

import kp.finance.Own;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.CustomerOwnService;
import xyz.renranex.manager.DataManager;

public class CustomerSearchPresenter implements CustomerSearchContract.Presenter {

  private CorporationManager customerManager;
  private CustomerManager ownManager;
  private CustomerOwnService ownService;
  private CustomerSearchContract.View2 view;
  private Boolean hasLoaded;

  public CustomerSearchPresenter(CustomerSearchContract.View2 view) {
    this.view = view;
    this.view.setPresenter(this);

    final EventBus eventBus = EventBus.getDefault();
    eventBus.register(this);

    hasLoaded = false;
  }

  @Override
  public void onConfirm() {
    if (customerManager == null) {
      customerManager = DataManager.getInstance().getCorporationManager();
    }
    ownManager = DataManager.getInstance().getCustomerManager();
    ownService = DataManager.getInstance().getCustomerOwnService();
  }

  @Override
  public void onCancel() {
    final EventBus eventBus = EventBus.getDefault();
    eventBus.unregister(this);
  }

  /**
   * Both branches run the same search, and hasLoaded only marks the first query. On a first query
   * with loadAll set, the results are shown here and again below. searchCustomers must return a
   * list whose first element is the customer list.
   */
  private void queryCustomers(String text, Boolean loadAll) {
    List<Object> list;
    if (!hasLoaded) {
      hasLoaded = true;
      list = customerManager.searchCustomers(text);
      if (loadAll) {
        view.showCustomers(list);
      }
    } else {
      list = customerManager.searchCustomers(text);
    }
    // A keyword that now matches no customer is removed from the history list that
    // getSearchHistory returns.
    if (((List) list.get(0)).size() == 0 && getSearchHistory().contains(text)) {
      getSearchHistory().remove(text);
    }
    view.showCustomers(list);
  }

  @Override
  public List<String> getSearchHistory() {
    return DataManager.getInstance().getLocalStore().getStringList("local.customer.search");
  }

  @Override
  public void search(String text) {
    queryCustomers(text, false);
  }

  @Override
  public void clearSearchHistory() {
    DataManager.getInstance().getLocalStore().clear("local.customer.search");
  }

  @Override
  public long getOwnModifyTime(long customerId) {
    Own own = ownService.getOwn(customerId);
    // With -1, customers with no own record sort after any customer with a non-negative time in
    // the activity's newest-first order.
    if (own == null) {
      return -1;
    } else {
      return own.getModifyTime();
    }
  }

  @Subscribe
  public void getCustomerData(CorporationManager.CustomerListEvent event) {
    queryCustomers(view.getKeyword(), true);
  }

  @Subscribe
  public void customerUpdate(CorporationManager.CustomerListEvent event) {
    // Called before the search, so the query runs on the manager's state after promotion.
    customerManager.promoteNextLists();
    search(view.getKeyword());
  }
}
