/*
 * Declares the screen and presenter sides of the delivery record feature. The presenter, once
 * received through the view's ValueListener setter, loads, filters and pages the records and
 * manages the saved search terms. The view receives full or appended lists with their new-product
 * flags, plus loading and history-visibility updates.
 */
package xyz.taldelia.biz.provider.deliveryrecord;

import java.util.List;

import kp.order.ViewProviderRecentProductRes;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface DeliveryRecordContract {

    interface View2 extends ValueListener<Presenter> {

        void showRecords(List<ViewProviderRecentProductRes.Product> productRecords, List<Boolean> newFlags);

        void showLoading(boolean state);

        void appendRecords(List<ViewProviderRecentProductRes.Product> productRecords, List<Boolean> newFlags);

        void setSearchHistoryVisible(boolean visibility);

        void onEmptyState(boolean isEmpty);
    }

    interface Presenter extends OnActionListener {

        /**
         * dateRange[0] is used as the minimum and dateRange[1] as the maximum create time, so the
         * array needs at least two entries.
         */
        void loadProductRecords(long providerId, long[] dateRange);

        /**
         * May return null when nothing is saved; it also tells the view whether history exists.
         */
        List<String> loadSearchHistory();

        void search(String condition);

        void clearSearchHistory();

        void refreshRecords();

        void loadMoreRecords();
    }
}
