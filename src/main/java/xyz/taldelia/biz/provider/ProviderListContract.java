/*
 * Declares the view and model sides of the provider list: the view refreshes, shows a total and
 * toggles loading, and the model returns providers for a sort type and order.
 */
package xyz.taldelia.biz.provider;

import java.util.List;

import kp.corporation.Provider;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;
import xyz.taldelia.framework.widget.FilterTab;

public interface ProviderListContract {

    @interface SortType {

    }

    /**
     * The view receives its presenter (the model role) through ValueListener.
     */
    interface ProviderListView extends ValueListener<ProviderListModel> {

        void refresh();

        void showTotal(double total);

        void setLoading(boolean loading);
    }

    interface ProviderListModel extends OnActionListener {

        /**
         * sortType is marked with SortType, an annotation that declares no values.
         */
        List<Provider> queryProviders(@SortType int sortType, FilterTab.SortOrder sort);
    }
}
