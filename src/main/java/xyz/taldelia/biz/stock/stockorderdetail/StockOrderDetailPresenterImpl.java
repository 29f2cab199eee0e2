/*
 * Loads a stock order for the detail screen, first from the local order manager and otherwise
 * through a remote fetch. It then turns the order into display parts with StockOrderHelper and
 * hands them to the view's showDetail. The loaded order is kept in a field that the name getters
 * read, so they only describe an order after a load has set it. Remote failures and failures while
 * building both end in showDetail(null).
 */
package xyz.taldelia.biz.stock.stockorderdetail;

import android.text.TextUtils;

import io.grpc.Status;

import kp.corporation.Department;
import kp.order.StockOrder;
import kp.util.RequestHeader;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import xyz.taldelia.R;
import xyz.taldelia.common.OrderNameHelper;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.util.ErrorMessageHandler;
import xyz.taldelia.framework.util.StockOrderHelper;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;

public class StockOrderDetailPresenterImpl implements
    StockOrderDetailContract.StockOrderDetailPresenter {

  private final StockOrderDetailContract.StockOrderDetailView view;
  private StockOrder order;

  /**
   * Registers itself with the view in the constructor, so creating this object is what gives the
   * activity its presenter.
   */
  public StockOrderDetailPresenterImpl(StockOrderDetailContract.StockOrderDetailView view) {
    this.view = view;
    view.setPresenter(this);
  }

  @Override
  public void onConfirm() {

  }

  @Override
  public void onCancel() {

  }

  @Override
  public void loadOrder(final long orderId, final int pricePrecision,
      final int qualityPrecision) {
    // A cached order skips the network; an id the cache lacks falls through to getStockOrder.
    order = findOrder(orderId);
    if (order == null) {
      DataManager.getInstance().getOrderManager()
          .getStockOrder(orderId, new FetchCallback<StockOrder>() {
            @Override
            public void onSuccess(StockOrder stockOrder) {
              order = stockOrder;
              displayOrder(pricePrecision, qualityPrecision);
            }

            @Override
            public void onError(Status status,
                RequestHeader header, StockOrder stockOrder) {
              // The error is reported before the view closes itself, since showDetail(null) makes
              // the activity finish.
              ErrorMessageHandler.showSystemError(status, header);
              if (view != null) {
                view.showDetail(null);
              }
            }
          });
    } else {
      displayOrder(pricePrecision, qualityPrecision);
    }
  }

  private void displayOrder(final int pricePrecision, final int qualityPrecision) {
    if (order == null) {
      if (view != null) {
        view.showDetail(null);
      }
    } else {
      // Because map is placed after observeOn, buildOrderItems runs on the main thread together
      // with the subscriber; subscribeOn only moves the subscription and the emission of just onto
      // the io scheduler.
      Observable.just(order)
          .subscribeOn(rx.schedulers.Schedulers.io())
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .map(new Func1() {
            @Override
            public Object call(Object o) {
              return buildItems((StockOrder) o);
            }

            public Object[] buildItems(StockOrder order) {
              return StockOrderHelper
                  .buildOrderItems(order, pricePrecision, qualityPrecision);
            }
          })
          .subscribe(new Observer<Object[]>() {
            @Override
            public void onCompleted() {

            }

            // An exception thrown while building the parts arrives here and ends the screen
            // through showDetail(null).
            @Override
            public void onError(Throwable e) {
              if (view != null) {
                view.showDetail(null);
              }
            }

            @Override
            public void onNext(Object[] parts) {
              showDetail(parts);
            }

            public void showDetail(Object[] o) {
              view.showDetail(o);
            }


          });
    }
  }

  @Override
  public String getCreatorName() {
    return OrderNameHelper.creatorNameOf(order);
  }

  @Override
  public String getOperatorName() {
    return OrderNameHelper.handlerNameOf(order);
  }

  @Override
  public String getDepartmentName(long departmentId) {
    Department department = DataManager.getInstance().getCorporationManager()
        .getDepartmentById(departmentId);
    // A department that is not found yields an empty string. A found one with an empty name yields
    // the default_stock text from the current activity, and one named "A" shows "A".
    return department != null ?
        (!TextUtils.isEmpty(department.getName()) ?
            department.getName()
            :
            MyApplication.getInstance().getCurrentActivity().getString(R.string.default_stock))
        :
        "";
  }

  public StockOrder findOrder(long orderId) {
    return DataManager.getInstance().getOrderManager().findStockOrder(orderId);
  }

  @Override
  public String getProviderName() {
    return OrderNameHelper.providerDisplayName(order);
  }
}
