/*
 * Defines the contract between the product-record screen and its presenter. The view receives
 * products with parallel deleted flags, the loading state and the history state. The presenter
 * takes date-range loads, searches and history requests.
 */
package xyz.taldelia.biz.customer.productrecord;

import java.util.Date;
import java.util.List;

import kp.order.ViewRecentProductRes;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface ProductRecordContract {

    /**
     * The presenter is handed to the view through ValueListener, which the activity implements as
     * setPresenter.
     */
    interface View2 extends ValueListener<Presenter> {

        void showRecentProducts(List<ViewRecentProductRes.Product> products,
                                List<Boolean> deleteds);

        void showLoading(boolean show);

        /**
         * @param visible true表示显示数据 false表示不显示
         */
        void setHistoryState(boolean visible);

        void showEmptyState(boolean show);
    }


    interface Presenter extends OnActionListener {
        /**
         * times holds the range start at index 0 and the range end at index 1, as the activity
         * builds it.
         */
        void loadRecentProducts(long customerId, long[] times);

        void search(String name);

        void showHistory();

       void clearHistory();

        List<String> getSearchHistory();

        Date getMinDate();

    }

}
