/*
 * Feeds the provider list screen with providers from the corporation manager and with debt and
 * last-price records from the customer service. The constructor links itself to the view through
 * setPresenter and subscribes to EventBus, and onCancel ends that subscription. queryProviders
 * copies every provider and adds up their debts, which it reports to the view. It then sorts by
 * the requested key and direction and clears the loading indicator. Provider-list and finance
 * events call view.refresh, which comes back into queryProviders.
 */
package xyz.taldelia.biz.provider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.corporation.Provider;
import kp.finance.Debt;
import kp.order.LastPrice;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.CustomerManager;
import xyz.renranex.manager.DataManager;
import xyz.taldelia.framework.widget.FilterTab;

public class ProviderListPresenter implements ProviderListContract.ProviderListModel {


    /**
     * Taken from the DataManager singleton in the constructor. It supplies the provider count and
     * each provider by index.
     */
    private CorporationManager providerManager;
    /**
     * Only loadData sets this to true, and nothing here resets it. Each presenter therefore
     * promotes lists through onConfirm at most once.
     */
    private Boolean isLoading;
    private ProviderListContract.ProviderListView view;

    public ProviderListPresenter(ProviderListContract.ProviderListView view) {
        this.view = view;
        view.setPresenter(this);
        // The field is still null on a new object, so this branch runs on every construction and
        // registers once per presenter.
        if (providerManager == null) {
            providerManager = DataManager.getInstance().getCorporationManager();
            EventBus.getDefault().register(this);
        }
        isLoading = false;
    }

    @Override
    public void onConfirm() {
        loadData();
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public List<Provider> queryProviders(@ProviderListContract.SortType int sortType, final FilterTab.SortOrder sortOrder) {
        List<Provider> providerList;
        // The count is read once, and providers are then fetched by index from 0 to count - 1.
        final int count = providerManager.getProviderCount();
        providerList = new ArrayList<>(count);
        // The sum is kept in BigDecimal and turned into a double only once, at the end. Providers
        // without a Debt record add nothing.
        BigDecimal totalDebt = new BigDecimal(0);
        for (int i = 0; i < count; i++) {
            Provider provider = providerManager.getProviderAt(i);
            providerList.add(provider);
            Debt debt = getDebt(provider.getProviderId());
            if (debt != null) {
                totalDebt = totalDebt.add(new BigDecimal(debt.getAmount()));
            }
        }
        // The total is sent before sorting, so it is the same for every sortType.
        view.showTotal(totalDebt.doubleValue());
        // Collections.sort is stable, so providers that compare equal keep the manager's index
        // order.
        switch (sortType) {
            case 0:
                Collections.sort(providerList, new Comparator<Provider>() {
                    @Override
                    public int compare(Provider first, Provider second) {
                        long firstModifyTime = first.getModifyTime();
                        long secondModifyTime = second.getModifyTime();
                        int result = 0;
                        // For DESC the comparator returns 1 when the second value is larger, which
                        // puts larger values first. With times 100 and 200, compare(100, 200) is
                        // 1, so 200 comes first. The else branch flips every sign.
                        if (sortOrder == FilterTab.SortOrder.DESC) {
                            result = (secondModifyTime > firstModifyTime) ? 1 : ((secondModifyTime < firstModifyTime) ? -1 : 0);
                        } else {
                            result = (secondModifyTime > firstModifyTime) ? -1 : ((secondModifyTime < firstModifyTime) ? 1 : 0);
                        }
                        return result;
                    }
                });
                break;

            case 1:

                Collections.sort(providerList, new Comparator<Provider>() {
                    @Override
                    public int compare(Provider first, Provider second) {
                        // Debts are looked up inside the comparator, once per comparison. A
                        // provider without a Debt counts as 0, so under DESC a provider owing 0
                        // sorts after one owing 50.
                        Debt debtFirst = getDebt(first.getProviderId());
                        Debt debtSecond = getDebt(second.getProviderId());
                        double firstAmount = debtFirst != null ? debtFirst.getAmount() : 0;
                        double secondAmount = debtSecond != null ? debtSecond.getAmount() : 0;
                        int result = 0;
                        if (sortOrder == FilterTab.SortOrder.DESC) {
                            result = (secondAmount > firstAmount) ? 1 : ((secondAmount < firstAmount) ? -1 : 0);
                        } else {
                            result = (secondAmount > firstAmount) ? -1 : ((secondAmount < firstAmount) ? 1 : 0);
                        }
                        return result;
                    }
                });
                break;

            case 2:

                Collections.sort(providerList, new Comparator<Provider>() {
                    @Override
                    public int compare(Provider first, Provider second) {
                        // Same pattern as the debt sort, but keyed on the debt's total amount
                        // instead of its current amount.
                        Debt debtFirst = getDebt(first.getProviderId());
                        Debt debtSecond = getDebt(second.getProviderId());
                        double firstAmount = debtFirst != null ? debtFirst.getTotalAmount() : 0;
                        double secondAmount = debtSecond != null ? debtSecond.getTotalAmount() : 0;
                        int result = 0;
                        if (sortOrder == FilterTab.SortOrder.DESC) {
                            result = (secondAmount > firstAmount) ? 1 : ((secondAmount < firstAmount) ? -1 : 0);
                        } else {
                            result = (secondAmount > firstAmount) ? -1 : ((secondAmount < firstAmount) ? 1 : 0);
                        }
                        return result;
                    }
                });
                break;

            case 3:

                Collections.sort(providerList, new Comparator<Provider>() {
                    @Override
                    public int compare(Provider first, Provider second) {
                        // Keyed on the modify time of the provider's last price. A provider with
                        // no last price counts as 0, so it sinks to the end under DESC.
                        LastPrice lastPriceFirst = getLastPrice(first.getProviderId());
                        LastPrice lastPriceSecond = getLastPrice(second.getProviderId());
                        long firstAmount = lastPriceFirst != null ? lastPriceFirst.getModifyTime() : 0;
                        long secondAmount = lastPriceSecond != null ? lastPriceSecond.getModifyTime() : 0;
                        int result = 0;
                        if (sortOrder == FilterTab.SortOrder.DESC) {
                            result = (secondAmount > firstAmount) ? 1 : ((secondAmount < firstAmount) ? -1 : 0);
                        } else {
                            result = (secondAmount > firstAmount) ? -1 : ((secondAmount < firstAmount) ? 1 : 0);
                        }
                        return result;
                    }
                });
                break;

            default:
                // Any other sort type returns the list in the manager's index order.
                break;
        }
        // The loading indicator is hidden after every query, whether or not it sorted.
        view.setLoading(false);
        return providerList;
    }

    /**
     * Callers treat a null result as time 0.
     */
    public LastPrice getLastPrice(long providerId) {
        return DataManager.getInstance().getCustomerOwnService().getStockLastPrice(providerId);
    }

    /**
     * Callers treat a null result as an amount of 0 and leave it out of the total.
     */
    public Debt getDebt(long providerId) {

        return DataManager.getInstance().getCustomerOwnService().getDebt(providerId);

    }

    private void loadData() {
        // Guards against promoting the lists more than once; see isLoading.
        if (!isLoading) {
            isLoading = true;
            providerManager.promoteNextLists();
        }
    }

    @Subscribe
    public void updateProviderData(CorporationManager.ProviderListEvent e) {
        // Promotion runs before refresh, so the re-query inside refresh reads whatever
        // promoteNextLists has installed.
        providerManager.promoteNextLists();
        view.refresh();
    }

    @Subscribe
    public void updateFinance(CustomerManager.FinanceUpdatedEvent event) {
        com.orhanobut.logger.Logger.d("");
        // The statistic manager's mergeEmptyList runs before the view re-queries providers and
        // debts.
        DataManager.getInstance().getStatisticManager().mergeEmptyList();
        view.refresh();
    }
}
