/*
 * Links the stock order detail view, which receives the built order parts through showDetail, to a
 * presenter that loads an order by id and resolves the names shown with it.
 */
package xyz.taldelia.biz.stock.stockorderdetail;

import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface StockOrderDetailContract {

  interface StockOrderDetailView extends ValueListener<StockOrderDetailPresenter> {

    void showDetail(Object[] object);
  }

  interface StockOrderDetailPresenter extends OnActionListener {

    void loadOrder(long orderId, int pricePrecision, int qualityPrecision);

    String getCreatorName();

    String getOperatorName();

    String getProviderName();

    String getDepartmentName(long departmentId);
  }
}
