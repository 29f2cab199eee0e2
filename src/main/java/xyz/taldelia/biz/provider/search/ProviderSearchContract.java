/*
 * Pairs a search screen with its presenter. The view shows results as parallel provider and
 * matched-field lists and reports the current keyword. The presenter runs searches and reads and
 * clears the saved keyword history.
 */
package xyz.taldelia.biz.provider.search;

import java.util.List;

import kp.corporation.Provider;

import xyz.renranex.manager.CorporationManager;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

/**
 * Contract for provider search. The view receives its presenter through setPresenter.
 */
public interface ProviderSearchContract {
    interface View2 extends ValueListener<Presenter> {
        void showResults(List<Provider> providers, List<CorporationManager.ProviderSearchField> searchTypes);

        String getKeyword();
    }

    interface Presenter extends OnActionListener {
        List<String> loadHistory();

        void search(String keyword);

        void clearHistory();
    }

}
