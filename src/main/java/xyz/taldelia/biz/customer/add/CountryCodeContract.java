/*
 * Pairs a country-code list view, which receives the full list and search results, with a
 * presenter that runs a search for a query string.
 */
package xyz.taldelia.biz.customer.add;

import java.util.List;

import kp.common.CountryCode;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface CountryCodeContract {

    interface View2 extends ValueListener<Presenter> {

        void showAllCountries(List<Object> countryCodes);

        void showSearchResult(List<CountryCode> countryCodes);
    }

    interface Presenter extends OnActionListener {

        void searchCountryCode(String s);
    }
}
