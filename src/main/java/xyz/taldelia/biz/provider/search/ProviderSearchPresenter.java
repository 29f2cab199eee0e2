/*
 * Drives the provider search screen. The constructor hands itself to the view and registers with
 * EventBus. onConfirm fetches the CorporationManager, search passes its split results to the view,
 * and onCancel unregisters. Keyword history lives in the local store under
 * "local.provider.search".
 */
package xyz.taldelia.biz.provider.search;

import java.util.List;

import kp.corporation.Provider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;

public class ProviderSearchPresenter implements ProviderSearchContract.Presenter {

    private CorporationManager providerManager;
    private ProviderSearchContract.View2 view;

    private Boolean searched;

    public ProviderSearchPresenter(ProviderSearchContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        EventBus.getDefault().register(this);
        searched = false;
    }

    @Override
    public void onConfirm() {
        if (providerManager == null)
            providerManager = DataManager.getInstance().getCorporationManager();
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public List<String> loadHistory() {
        return DataManager.getInstance().getLocalStore().getStringList("local.provider.search");
    }

    /**
     * providerManager is only assigned in onConfirm, so onConfirm must run before search. The
     * manager returns a two-element list: index 0 holds the providers and index 1 the field each
     * one matched, in the same order.
     */
    @Override
    public void search(String keyword) {
        searched = true;
        List<List> results = providerManager.searchProviders(keyword);
        List<Provider> providers = results.get(0);
        List<CorporationManager.ProviderSearchField> searchTypes = results.get(1);
        view.showResults(providers, searchTypes);
    }

    @Override
    public void clearHistory() {
        DataManager.getInstance().getLocalStore().clear("local.provider.search");
    }

    @Subscribe
    public void getProviderData(final CorporationManager.ProviderListEvent event) {
    }

    /**
     * Repeats the search only if one has already been made, using the keyword the view holds now,
     * so the results follow changes to provider data.
     */
    @Subscribe
    public void updateProvider(final CorporationManager.ProviderListEvent event) {
        providerManager.promoteNextLists();
        if (searched)
            search(view.getKeyword());
    }
}
