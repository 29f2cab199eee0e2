/*
 * Defines the two sides of the product list screen. The presenter keeps the sort field, two filter
 * orders, keyword, search mode, tag and stats department, and serves products by position. The
 * view receives counts, precisions, statistics totals and the department list, and gets its
 * presenter from the presenter's constructor.
 */
package xyz.taldelia.biz.product;

import android.content.Context;

import java.util.List;

import kp.corporation.Department;
import kp.product.Product;
import kp.product.Tag;

import xyz.renranex.manager.ProductManager;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;
import xyz.taldelia.framework.widget.FilterTab;

public interface ProductListContract {
    interface Presenter extends OnActionListener {

        void setSortField(ProductManager.ProductSortField sortField);

        /**
         * The shown implementation passes this flag to the tag search as whether to include
         * sub-tags.
         */
        void loadProducts(boolean requery);

        Product getProduct(int pos);

        void setPrimaryFilter(FilterTab.SortOrder primaryFilter);

        Tag getTag(long tagId);

        void setSecondaryFilter(FilterTab.SortOrder secondaryFilter);

        void setKeyword(String keyword);

        void setSearchMode(boolean searchMode);

        void setStatsId(long departmentId);

        long getStatsId();

        long getTagId();

        void loadDepartments();

        /**
         * 0 clears the tag filter; the value is read only by the next loadProducts.
         */
        void setTagId2(long tagId);

        List<String> getTagPath(Tag tag);
    }

    /**
     * Receives its presenter through setPresenter while the presenter is being constructed.
     */
    interface View2 extends ValueListener<Presenter> {
        Context getContext();

        void showCount(int totalCount);

        void setPrecision(int pricePrecision, int quantityPrecision);

        /**
         * Quantity total first; the second value is one of two cached amount totals, picked by the
         * sort field.
         */
        void showStatistics(Double quantityTotal, Double amountTotal);

        void showDepartments(List<Department> departments, boolean hasMultipleDepartments);
    }
}
