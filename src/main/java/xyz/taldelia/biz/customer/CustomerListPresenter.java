/*
 * Feeds the customer list screen: it counts customers, totals their debts, sorts them for display
 * and keeps the view's counters current as events arrive on the default EventBus. The constructor
 * ties the presenter to the view and registers it on the bus. onConfirm must run next, because it
 * fetches the CorporationManager that queryCustomers and the event handlers use. onCancel undoes
 * the bus registration. Debt and last-price figures are looked up per customer id from
 * DataManager's customer-own service, again on every comparison rather than cached.
 */
package xyz.taldelia.biz.customer;

import io.grpc.Status;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.corporation.Customer;
import kp.corporation.StoreGuest;
import kp.finance.Own;
import kp.order.LastPrice;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.widget.FilterTab;

public class CustomerListPresenter implements CustomerListContract.Presenter {

    private final CustomerListContract.View2 view;
    private CorporationManager customerManager;
    /**
     * Set by the first loadCustomers call and never cleared, so every later loadCustomers call
     * does nothing.
     */
    private Boolean loaded;

    public CustomerListPresenter(CustomerListContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        // The default EventBus keeps this presenter, and through it the view, reachable until
        // onCancel unregisters it.
        EventBus.getDefault().register(this);
        loaded = false;
    }

    @Override
    public void onConfirm() {
        // The manager is fetched here, not in the constructor, so queryCustomers and the event
        // handlers need onConfirm() to have run.
        customerManager = DataManager.getInstance().getCorporationManager();
        loadCustomers();
        loadStoreGuestCount();
    }

    private void loadCustomers() {
        if (!loaded) {
            loaded = true;
            // The count shown is read only after promoteNextLists, the same order the event
            // handlers follow.
            customerManager.promoteNextLists();
            view.showItemCount(customerManager.getCustomerCount());
        }
    }

    private void loadStoreGuestCount() {
        // Looks the manager up again instead of using the field. Only success updates the view, so
        // a failed fetch leaves the tourist count as it was.
        DataManager.getInstance().getCorporationManager().viewStoreGuests(new FetchCallback<List<StoreGuest>>(){

            @Override
            public void onSuccess(List<StoreGuest> data) {
                if (view != null) {
                    view.showTouristCount(data.size());
                }
            }

            @Override
            public void onError(Status status, RequestHeader header, List<StoreGuest> data) {

            }
        });
    }

    @Override
    public List<Customer> queryCustomers(
            @CustomerListContract.SortType int sortType, FilterTab.SortOrder order) {
        // Zero customers yields null, not an empty list. The debt total and item count are then
        // shown as zero.
        List<Customer> list = null;
        int count = customerManager.getCustomerCount();
        if (count < 1) {
            view.showTotalDebt(0d);
            view.showItemCount(0);
            return list;
        }

        // Each customer's own amount is summed in BigDecimal, and customers without an Own record
        // add nothing. For example, 12.5 and 7.25 total 19.75, which is turned back into a double
        // for the view.
        BigDecimal total = new BigDecimal(0);
        // Sized to count, and filled in the manager's index order, which stays in place when no
        // sort below applies.
        list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            Customer customer = customerManager.getCustomerAt(i);
            Own own = findOwn(customer.getCustomerId());
            if (own != null) {
                total = total.add(new BigDecimal(own.getAmount()));
            }
            list.add(customer);
        }
        view.showTotalDebt(total.doubleValue());
        // Sort types 0 to 3 pick the key: customer modify time, own amount, own total amount, or
        // last-price modify time. Any other value keeps manager order.
        switch (sortType) {
            case 0:
                // Collections.sort is stable, so customers with equal keys keep their manager
                // order.
                Collections.sort(list, new Comparator<Customer>() {
                    @Override
                    public int compare(Customer c1, Customer c2) {
                        return compareModifyTime(c1, c2);
                    }

                    public int compareModifyTime(Customer c1, Customer c2) {
                        int result = 0;
                        long value1 = c1.getModifyTime();
                        long value2 = c2.getModifyTime();

                        // Under DESC, a larger c2 value gives 1 and puts larger values first; any
                        // other order, null included, sorts ascending. For example, times 5 and 9
                        // sort as 9, 5 under DESC and as 5, 9 otherwise.
                        if (order == FilterTab.SortOrder.DESC) {
                            if (value2 > value1) {
                                result = 1;
                            } else if (value2 < value1) {
                                result = -1;
                            }
                        } else {
                            if (value2 > value1) {
                                result = -1;
                            } else if (value2 < value1) {
                                result = 1;
                            }
                        }
                        return result;
                    }
                });
                break;
            case 1:
                Collections.sort(list, new Comparator<Customer>() {
                    @Override
                    public int compare(Customer c1, Customer c2) {
                        return compareDebt(c1, c2);
                    }

                    public int compareDebt(Customer c1, Customer c2) {
                        int result = 0;
                        double value1 = 0;
                        double value2 = 0;

                        // A customer without an Own record compares as an amount of 0, so it sorts
                        // among customers whose debt is exactly zero.
                        Own own1 = findOwn(c1.getCustomerId());
                        Own own2 = findOwn(c2.getCustomerId());
                        if (own1 != null) {
                            value1 = own1.getAmount();
                        }
                        if (own2 != null) {
                            value2 = own2.getAmount();
                        }

                        if (order == FilterTab.SortOrder.DESC) {
                            if (value2 > value1) {
                                result = 1;
                            } else if (value2 < value1) {
                                result = -1;
                            }
                        } else {
                            if (value2 > value1) {
                                result = -1;
                            } else if (value2 < value1) {
                                result = 1;
                            }
                        }
                        return result;
                    }
                });
                break;
            case 2:
                Collections.sort(list, new Comparator<Customer>() {
                    @Override
                    public int compare(Customer c1, Customer c2) {
                        return compareTotalDebt(c1, c2);
                    }

                    public int compareTotalDebt(Customer c1, Customer c2) {
                        int result = 0;
                        double value1 = 0;
                        double value2 = 0;

                        // Works like the debt comparison above but keys on getTotalAmount, with a
                        // missing record again counted as 0.
                        Own own1 = findOwn(c1.getCustomerId());
                        Own own2 = findOwn(c2.getCustomerId());
                        if (own1 != null) {
                            value1 = own1.getTotalAmount();
                        }
                        if (own2 != null) {
                            value2 = own2.getTotalAmount();
                        }

                        if (order == FilterTab.SortOrder.DESC) {
                            if (value2 > value1) {
                                result = 1;
                            } else if (value2 < value1) {
                                result = -1;
                            }
                        } else {
                            if (value2 > value1) {
                                result = -1;
                            } else if (value2 < value1) {
                                result = 1;
                            }
                        }
                        return result;
                    }
                });
                break;
            case 3:
                Collections.sort(list, new Comparator<Customer>() {
                    @Override
                    public int compare(Customer c1, Customer c2) {
                        return compareLastPrice(c1, c2);
                    }

                    public int compareLastPrice(Customer c1, Customer c2) {
                        int result = 0;
                        long value1 = 0;
                        long value2 = 0;

                        // A customer without a LastPrice record counts as time 0, so for positive
                        // times it sorts last under DESC and first otherwise.
                        LastPrice data1 = findLastPrice(c1.getCustomerId());
                        LastPrice data2 = findLastPrice(c2.getCustomerId());
                        if (data1 != null) {
                            value1 = data1.getModifyTime();
                        }
                        if (data2 != null) {
                            value2 = data2.getModifyTime();
                        }

                        if (order == FilterTab.SortOrder.DESC) {
                            if (value2 > value1) {
                                result = 1;
                            } else if (value2 < value1) {
                                result = -1;
                            }
                        } else {
                            if (value2 > value1) {
                                result = -1;
                            } else if (value2 < value1) {
                                result = 1;
                            }
                        }
                        return result;
                    }
                });
                break;
            default:
        }

        // Every non-empty query ends by showing the list size, replacing the count shown by
        // loadCustomers.
        view.showItemCount(list.size());
        return list;
    }

    /**
     * Each call goes back to DataManager, so sorting n customers by debt makes two lookups per
     * comparison. Callers treat a null result as no record.
     */
    public Own findOwn(long customerId) {
        return DataManager.getInstance()
                .getCustomerOwnService()
                .getOwn(customerId);
    }

    public LastPrice findLastPrice(long customerId) {
        return DataManager.getInstance()
                .getCustomerOwnService()
                .getLastPrice(customerId);
    }

    @Override
    public void onCancel() {
        // Only the bus registration is undone; the manager field and the loaded flag stay as they
        // are.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void getCustomerData(CorporationManager.CustomerListEvent event) {
        customerManager.promoteNextLists();
        // Clears the cart's customer, so CustomerListAdapter drops its selection highlight on rows
        // bound after this.
        ShoppingCart.getInstance().setCustomer(null);
        // Once the first load has happened, this call does nothing because loaded stays true.
        loadCustomers();
    }

    @Subscribe
    public void updateCustomerData(CorporationManager.CustomerListEvent event) {
        customerManager.promoteNextLists();
        // Shows the manager's count straight away, then asks the view to reload its list.
        view.showItemCount(customerManager.getCustomerCount());
        view.loadCustomers();
    }

    /**
     * Finance updates change debt figures but not the customer list, so the view is reloaded
     * without promoting the manager's lists. The statistic manager's merge runs first.
     */
    @Subscribe
    public void updateFinance(CustomerManager.FinanceUpdatedEvent event) {
        com.orhanobut.logger.Logger.d("");
        DataManager.getInstance().getStatisticManager().mergeEmptyList();
        view.loadCustomers();
    }
}
