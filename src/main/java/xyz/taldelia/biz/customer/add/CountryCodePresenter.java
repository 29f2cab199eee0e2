/*
 * Fills a country-code view from ConfigManager: onConfirm pushes the whole list and
 * searchCountryCode pushes the matches for a query. The presenter registers itself with the view
 * on construction and keeps no other state.
 */
package xyz.taldelia.biz.customer.add;

import xyz.renranex.manager.ConfigManager;

public class CountryCodePresenter implements CountryCodeContract.Presenter {

    private final CountryCodeContract.View2 view;

    public CountryCodePresenter(CountryCodeContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onConfirm() {
        view.showAllCountries(ConfigManager.getInstance().getCountryCodes());
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void searchCountryCode(String query) {
        view.showSearchResult(ConfigManager.getInstance().searchCountryCodes(query));
    }
}
