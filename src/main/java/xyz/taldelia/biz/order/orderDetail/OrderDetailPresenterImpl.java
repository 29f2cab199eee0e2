/*
 * Loads an order from the local order cache, or fetches it through the order manager on a miss,
 * then builds display rows on an IO thread and hands them to the view on the main thread. The
 * cached order field is shared by the spec-loading, creator, handler and customer methods, so
 * loadOrder has to have stored an order before those return anything useful. completeOrder
 * reprices each product it can find in the product manager, sums quantity times cost into the
 * order total and submits the rebuilt order. It reports success or failure back to the view.
 */
package xyz.taldelia.biz.order.orderDetail;

import android.content.Context;
import android.text.TextUtils;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Customer;
import kp.corporation.Department;
import kp.order.Order;
import kp.order.OrderDetail;
import kp.product.Cost;
import kp.product.Product;
import kp.util.RequestHeader;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.OrderManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.NumberUtil;
import xyz.taldelia.R;
import xyz.taldelia.common.OrderNameHelper;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.model.OrderItem;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.util.OrderItemHelper;

public class OrderDetailPresenterImpl implements OrderDetailContract.OrderDetailPresenter {
  private final OrderDetailContract.OrderDetailView view;
  private OrderManager orderManager;
  /**
   * Set by loadOrder, from the cache or from the fetch callback, and read by every getter that
   * describes the current order.
   */
  private Order order;

  public OrderDetailPresenterImpl(OrderDetailContract.OrderDetailView orderDetailView) {
    this.view = orderDetailView;
    // The view must be able to reach its presenter before any load starts.
    this.view.setPresenter(this); // associate view and presenter
    this.orderManager = DataManager.getInstance().getOrderManager();
  }

  @Override
  public void onConfirm() {

  }

  @Override
  public void onCancel() {

  }



  @Override
  public List<String> getColumnNames() {
    return ShoppingCart.getInstance().getColumnNames();
  }

  @Override
  public void loadOrder(long orderID, final int tunnel, final int orderType, final boolean aloneSpec) {
    // The local cache is checked first, and only a miss costs a network fetch.
    order = findOrder(orderID);
    if (order == null) {
      orderManager.getOrder(orderID, new FetchCallback<Order>() {
        @Override
        public void onSuccess(Order fetched) {
          // The field is stored before loadSpecs, because loadSpecs reads it rather than taking
          // the order as an argument.
          order = fetched;
          loadSpecs(tunnel, orderType, aloneSpec);
        }

        @Override
        public void onError(Status status, RequestHeader request, Order fetched) {
          ErrorMessageHandler.showSystemError(status, request);
          if (view != null) {
            // Null rows tell the view that nothing could be loaded.
            view.showSpecs(null);
          }
        }
      });
    } else {
      loadSpecs(tunnel, orderType, aloneSpec);
    }
  }

  private void loadSpecs(final int tunnel, final int orderType, final boolean aloneSpec) {
    // Guards against a fetch that succeeded with no order.
    if (order == null) {
      if (view != null) {
        view.showSpecs(null);
      }
      return;
    }
    // Rows are built on the IO scheduler and delivered on the main thread, so the view is touched
    // only from the UI thread.
    Observable.just(order.getOrderDetail())
        .subscribeOn(rx.schedulers.Schedulers.io())
        .map(new Func1<OrderDetail, Object[]>() {

          @Override
          public Object[] call(OrderDetail orderDetail) {
            return mapToSpecs(orderDetail);
          }

          public Object[] mapToSpecs(OrderDetail orderDetail) {
            return OrderItemHelper.buildOrderItems(order, tunnel, orderType, aloneSpec);
          }
        })
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object[]>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // A failure while building rows is reported the same way as a failed fetch, as null
            // rows.
            if (view != null) {
              view.showSpecs(null);
            }
          }

          @Override
          public void onNext(Object[] objects) {
            view.showSpecs(objects);
          }
        });
  }


  @Override
  public String getCreatorName() {
    return OrderNameHelper.creatorNameOf(order);
  }

  @Override
  public String getHandlerName() {
    return OrderNameHelper.handlerNameOf(order);
  }

  @Override
  public String getDepartmentName(long departmentID) {
    Department department = DataManager.getInstance().getCorporationManager().getDepartmentById(departmentID);
    // An unknown department id yields an empty string.
    String departmentName = "";
    if (department != null) {
      if (!TextUtils.isEmpty(department.getName())) {
        departmentName = department.getName();
      } else {
        // A known department with a blank name falls back to the default stock label, read through
        // the current activity's resources.
        departmentName = MyApplication.getInstance().getCurrentActivity().getString(R.string.default_stock);
      }
    }
    return departmentName;
  }

  /**
   * 返回订单
   *
   * @param orderID 订单ID
   */
  public Order findOrder(long orderID) {
    return DataManager.getInstance().getOrderManager().findOrder(orderID);
  }

  @Override
  public void sortItems(List<OrderItem> mOrderItems, OrderDetail.SortType sortType) {
    ShoppingCart.getInstance().sortItems(mOrderItems, sortType);
  }

  /**
   * 按商品最新成本重新计算订单成本并保存
   */
  @Override
  public void completeOrder(final Order order) {
    // Runs off the calling thread and works on the order argument, not on the cached field. Each
    // product is repriced or kept, its cost is added to a running total, and the order is rebuilt
    // with the new product list and total before being submitted.
    DataManager.getInstance().runInBackground(new Runnable() {
      @Override
      public void run() {
        // --所有商品-- 实时的成本
        ProductManager pm = DataManager.getInstance().getProductManager();
        OrderDetail orderDetail = order.getOrderDetail();

        OrderDetail.Products.Builder pb = OrderDetail.Products.newBuilder();
        // The total starts at zero and is accumulated through NumberUtil, so an order with no
        // products is saved with cost 0.
        double totalCost = 0;
        for (OrderDetail.Product product : orderDetail.getProducts().getProductList()) {
          Product snapshot = product.getSnapshot();

          // A null result means the product manager has no current record, so the product keeps
          // its snapshot cost.
          Product pfromServerProduct = pm.getProduct(snapshot.getProductId());
          double serverCost;
          if (pfromServerProduct == null) {
            // The unpriced product is added unchanged here; repriced ones are added below, so each
            // input product appears once in the original order.
            pb.addProduct(product);
            serverCost = snapshot.getCost().getCost().getCost(); // use snapshot cost
          } else {
            serverCost = pfromServerProduct.getCost().getCost().getCost();
            // The updated snapshot replaces the old one and also drives the flag and unit checks
            // further down.
            snapshot = snapshot.toBuilder().setCost(Cost.newBuilder()
                    .setCost(Cost.SpecsCost.newBuilder().setCost(serverCost)))
                    .build();
            // 0x10000: 独立规格标志位
            if ((snapshot.getStatus() & 0x10000L) == 0) {
              // 非启用独立规格商品: 保存当前 OrderDetail 的 Product 的最新成本到 Product.detail 中
              product =
                      // 组装成新 OrderDetail.Product
                      product.toBuilder()
                              .setDetail(product.getDetail().toBuilder().setCost(serverCost))
                              .setSnapshot(snapshot)
                              .build();
            } else {
              // 启用独立规格商品: 同一 Product (Snapshot) 最新成本到多个 SpecsDetail 当前
              List<OrderDetail.Product.SpecsDetail> ills = new ArrayList<>();
              // Every spec line of an independent-spec product receives the same product-level
              // cost. The rebuilt product copies only add time, remark, mark, snapshot and specs,
              // so other fields of the original entry are not carried over.
              for (OrderDetail.Product.SpecsDetail llNeedSolve :
                      product.getSpecsDetailList()) {
                ills.add(llNeedSolve.toBuilder().setCost(serverCost).build());
              }
              // 组装成新 OrderDetail.Product
              product = OrderDetail.Product.newBuilder()
                      .setAddTime(product.getAddTime())
                      .setRemark(product.getRemark())
                      .setMark(product.getMark())
                      .setSnapshot(snapshot)
                      .addAllSpecsDetail(ills)
                      .build();
            }
            pb.addProduct(product);
          }
          // 商品总成本: 数量 (按单位费率换算) * 成本
          // 独立规格商品的数量为各规格项数量之和
          List<Product.Unit> punits = snapshot.getUnits().getUnitList();
          long qtyUnitID;
          double qty;
          // For an independent-spec product the quantity is the sum of its spec quantities, and
          // the unit is that of the last spec. For example, specs of 2 and 3 give 5; with no
          // specs, the quantity and the unit id are both 0.
          if ((snapshot.getStatus() & 0x10000L) != 0) {
            qty = 0;
            qtyUnitID = 0;
            for (OrderDetail.Product.SpecsDetail pspec : product.getSpecsDetailList()) {
              qty = NumberUtil.add(qty, pspec.getQuantity());
              qtyUnitID = pspec.getQuantityUnitId();
            }
          } else {
            qty = product.getDetail().getQuantity();
            qtyUnitID = product.getDetail().getQuantityUnitId();
          }
          // If the unit id is not found, the index stays 0 and the quantity is used unscaled.
          int unitIdx = 0;
          for (int i = 0, sz = punits.size(); i < sz; i++) {
            if (punits.get(i).getUnitId() == qtyUnitID) {
              unitIdx = i;
              break;
            }
          }
          // The unit at index 0 is treated as the base and never scaled. For example, with units
          // piece and box at rate 12, 3 boxes at cost 2.5 become 36 and add 90 to the total.
          if (unitIdx > 0) {
            qty = NumberUtil.multiply(qty, punits.get(unitIdx).getRate());
          }
          totalCost = NumberUtil.add(totalCost, NumberUtil.multiply(qty, serverCost));
        }

        // The computed total overwrites the order's cost, and the product list is replaced as a
        // whole by the rebuilt one.
        Order neworder = order.toBuilder()
                .setCost(totalCost)
                .setOrderDetail(orderDetail.toBuilder().setProducts(pb))
                .build();
        DataManager.getInstance().getOrderManager().completeOrder(neworder, new FetchCallback<Order>() {
          @Override
          public void onSuccess(Order orderComplete) {
            // Success shows the saved message through the view and then closes it.
            view.onIndexSelected(R.string.save_succeed);
            view.finish2();
          }

          @Override
          public void onError(Status status, RequestHeader request, Order fetched) {
            ErrorMessageHandler.showSystemError(status, request);
            // Failure shows the system error and reports an unsuccessful save with tunnel -1.
            view.showSaveResult(false, -1);
          }
        });
      }
    });
  }

  @Override
  public String getCustomerInfo(Context context) {
    String customerName;
    // This relies on loadOrder having set the order; a blank customer name falls back to the
    // individual-traveler label.
    if (!TextUtils.isEmpty(order.getCustomerName())) {
      customerName = order.getCustomerName();
    } else {
      customerName = context.getResources().getString(R.string.individual_traveler);
    }
    Customer customer = DataManager.getInstance().getCorporationManager().getCustomerById(order.getCustomerId());
    String corporation = null;
    if (customer != null) {
      corporation = customer.getCorporation();
    }
    // A customer with a non-empty corporation yields text such as "Name | Corp"; otherwise only
    // the name is returned.
    if (!TextUtils.isEmpty(corporation)) {
      return customerName + " | " + corporation;
    }
    return customerName;
  }

}
