/*
 * Defines the calls between the stock screen and its presenter: the view asks for a product's
 * stock and for one cell's dimension stock, and the presenter answers with stock, dimension lists,
 * refreshed tables and loading state.
 */
package xyz.taldelia.biz.stock.modifystock;

import java.util.List;

import kp.order.Stock;
import kp.product.Product;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;
import xyz.taldelia.framework.widget.dimensionView.DimensionCell;
import xyz.taldelia.framework.widget.dimensionView.DimensionData;

public interface ModifyStockContract {

    interface ModifyStockPresenter extends OnActionListener {
        void loadProduct(long productId,long departmentId);
        void loadDimensionStock(DimensionCell cell);
    }

    /**
     * The presenter is handed to the view through the listener's setPresenter.
     */
    interface ModifyStockView extends ValueListener<ModifyStockPresenter> {

		// 处理表格库存, 并显示到表格当中
		void showDimensions(List<DimensionCell> dimensionCellList);

		/**
		 * haveDimension chooses between a total-only line and a per-unit breakdown.
		 */
		void showStock(Stock stock, Product product, boolean  haveDimension);

		void refreshDimensionTable(DimensionData dimension);

        void showLoading(boolean isLoading);

    }
}
