/*
 * Defines the two sides of the sales rank screen. The presenter keeps the statistic type, the sort
 * order and the ranked products, and answers the list's queries. The view redraws the list and
 * shows or hides the loading tip.
 */
package xyz.taldelia.biz.rank;

import kp.product.Product;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;
import xyz.taldelia.framework.widget.FilterTab;

@Deprecated
public interface RankListContract {

    interface Presenter extends OnActionListener{

        void setSalesType(int type);

        void setSortOrder(FilterTab.SortOrder sortOrder);

        void reloadData();

        int getProductCount();

        Product getProductAt(int position);

        /**
         * Returns the product's value for the currently selected statistic type, whatever that
         * type is.
         */
        double getSalesAmount(long productId);
    }

    /**
     * The view receives its presenter through setPresenter.
     */
    interface View2 extends ValueListener<Presenter> {

        void refreshList();

        void showLoading(boolean show);
    }
}
