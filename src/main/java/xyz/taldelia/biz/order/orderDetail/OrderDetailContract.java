/*
 * Declares the order-detail contract between a presenter and its view. The presenter loads an
 * order and builds its display rows, supplies creator, handler, department and customer text,
 * sorts items, and completes an order with current costs. The view receives the rows, the save
 * outcome and a finish request. The presenter implementation registers itself with its view when
 * it is constructed.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.content.Context;

import java.util.List;

import kp.order.Order;
import kp.order.OrderDetail;

import xyz.taldelia.model.OrderItem;
import xyz.taldelia.framework.base.OnActionListener;
import xyz.taldelia.framework.base.ValueListener;

public interface OrderDetailContract {

  /**
   * Presenter side; it also inherits the confirm and cancel callbacks of OnActionListener.
   */
  interface OrderDetailPresenter extends OnActionListener {
    List<String> getColumnNames();

    /**
     * 加载订单并生成商品项
     */
    void loadOrder(long orderID, int orderStatus, int orderType, boolean mAloneSpec);

    /**
     * 返回制单人
     */
    String getCreatorName();

    /**
     * 返回接单人
     */
    String getHandlerName();

    /**
     * 返回部门名称
     *
     * @param departmentID
     * @return
     */
    String getDepartmentName(long departmentID);


    /**
     * 排序
     */
    void sortItems(List<OrderItem> mOrderItems, OrderDetail.SortType sortType);

    /**
     * 按最新成本更新订单并保存
     *
     * @param order
     */
    void completeOrder(Order order);


    /**
     * 客户信息
     */
    String getCustomerInfo(Context context);
  }

  interface OrderDetailView extends ValueListener<OrderDetailPresenter> {
    /**
     * The implementation passes null when the order or its rows could not be produced.
     */
    void showSpecs(Object[] arrayObjects);
    /**
     * The implementation calls this only on a failed save, with false and -1.
     */
    void showSaveResult(boolean isFinish, int tunnel);
    void finish2();

  }

}
