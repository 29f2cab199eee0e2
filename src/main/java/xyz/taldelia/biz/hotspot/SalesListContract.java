/*
 * Deprecated pairing of a sales-list view, which takes a sort order, a selected tab and the
 * loading state, with a presenter that sets or appends list items and adds or removes daily
 * summaries.
 */
package xyz.taldelia.biz.hotspot;

import java.util.List;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

@Deprecated
public interface SalesListContract {

    interface SalesListView extends OnActionListener {

        void setSortOrder(int order);

        void setSelectedTab(int tab);

        void showLoading();

        void hideLoading();
    }

    interface SalesListPresenter extends ValueListener<SalesListView> {

        void setItems(List<Object> items);

        void appendItems(List<Object> items);

        void addDailySales(DailySales dailySales);

        void removeDailySales(DailySales dailySales);
    }
}
