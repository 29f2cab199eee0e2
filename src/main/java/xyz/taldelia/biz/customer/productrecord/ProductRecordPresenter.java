/*
 * Drives the customer's recent-products screen: loadRecentProducts sends one paged request for a
 * customer and time range through the order manager, keeps the returned items, and passes them
 * with a flag per item to the view. search and showHistory redisplay from that kept list without
 * fetching again, and a product update event redisplays it too. onConfirm registers for events and
 * refreshes products, and onCancel unregisters and drops any pending request, so the two calls
 * must be paired.
 */
package xyz.taldelia.biz.customer.productrecord;

import com.tencent.mars.xlog.Log;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kp.order.ViewRecentProductRes;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.OrderManager;
import xyz.renranex.manager.ProductManager;
import xyz.taldelia.framework.util.ErrorMessageHandler;

public class ProductRecordPresenter implements ProductRecordContract.Presenter {

  private OrderManager recordManager = DataManager.getInstance().getOrderManager();
  private ProductManager productManager = DataManager.getInstance().getProductManager();
  private ProductRecordContract.View2 view;
  private List<ViewRecentProductRes.Product> productList;
  private long customerId;
  /**
   * The request currently registered with the order manager, kept so that a new load or onCancel
   * can remove it from the manager.
   */
  private DataManager.ApiRequest<ViewRecentProductRes.Product> pendingCall;

  public ProductRecordPresenter(ProductRecordContract.View2 view) {
    this.view = view;
    this.view.setPresenter(this);
  }

  @Override
  public void onConfirm() {
    // EventBus rejects registering the same subscriber twice, so onConfirm must not run again
    // before onCancel.
    EventBus.getDefault().register(this);
    recordManager.publishPending();
    productManager.refresh();
  }

  @Override
  public void onCancel() {
    EventBus.getDefault().unregister(this);
    if (pendingCall != null) {
      recordManager.removeCustomerRecentProductViewOption(pendingCall);
    }
  }

  @Override
  public void loadRecentProducts(final long customerId, long[] ctimeRange) {
    Log.d("ProductRecordPresenter", "loadProductRecord: begin");
    // Drops the previous request first, so only the newest load's callback stays registered with
    // the manager.
    if (pendingCall != null) {
      recordManager.removeCustomerRecentProductViewOption(pendingCall);
    }
    this.customerId = customerId;
    view.showLoading(true);
    // ctimeRange must hold at least two values, with index 0 as the lower bound and index 1 as the
    // upper. The customer id goes in as a string option, and at most 20 items are requested.
    ViewRequest viewRequest = ViewRequest.newBuilder().setMinCtime(ctimeRange[0])
        .setMaxCtime(ctimeRange[1])
        .addOption(ViewRequest.Option.newBuilder().setType(4)
            .setValue(customerId + "").build())
        .setLimit(20).build();
    pendingCall = new DataManager.ApiRequest<>(viewRequest);
    recordManager.addCustomerRecentProductViewOption(pendingCall,
        new FetchCallback<DataManager.ApiRequest<ViewRecentProductRes.Product>>() {
          @Override
          public void onSuccess(
              DataManager.ApiRequest<ViewRecentProductRes.Product> request) {
            // Copies the items into a list this presenter owns. search and showHistory reuse it
            // later.
            productList = new ArrayList<>(request.items);
            initAdapterData(productList, customerId);
            view.showEmptyState(request.isEmpty());
            view.showLoading(false);
            Log.d("ProductRecordPresenter", "loadProductRecord: end");
          }

          @Override
          public void onError(Status status, RequestHeader requestHeader,
              DataManager.ApiRequest<ViewRecentProductRes.Product> request) {
            ErrorMessageHandler.showSystemError(status, requestHeader);
            view.showLoading(false);
            Log.d("ProductRecordPresenter", "loadProductRecord: error");
          }
        });
    // Runs only after the request and its callback are registered with the manager.
    recordManager.reloadCustomerRecentProductPage();
  }

  @Override
  public List<String> getSearchHistory() {
    List<String> list = DataManager.getInstance().getLocalStore()
        .getStringList("local.porduct.record.search");
    // History counts as present only for a non-null, non-empty list, and a null list is still
    // returned as it is.
    view.setHistoryState(list != null && list.size() > 0);
    return list;
  }

  @Override
  public void search(String text) {
    // Filters the list kept from the last load instead of fetching again. The kept list stays
    // unfiltered, so showHistory can show everything again.
    List<ViewRecentProductRes.Product> productList =
        productManager.searchRecentProducts(text, this.productList, 0, false);
    initAdapterData(productList, customerId);
  }

  @Override
  public void clearHistory() {
    DataManager.getInstance().getLocalStore().clear("local.porduct.record.search");
  }

  @Override
  public void showHistory() {
    initAdapterData(this.productList, customerId);
  }

  @Override
  public Date getMinDate() {
    // Date(long) reads the corporation's create time as milliseconds since the epoch.
    return new Date(DataManager.getInstance().getCorporationManager().getCorporation()
        .getCreateTime());
  }

  public void initAdapterData(List<ViewRecentProductRes.Product> recentProducts,
      long customerId) {
    Log.d("ProductRecordPresenter", "initProductRecordAdapterDate: begin");
    //sort
    recordManager.sortRecentProducts(recentProducts, customerId);
    List<Boolean> onSales = new ArrayList<>();
    for (ViewRecentProductRes.Product product : recentProducts) {
      // onSales lines up with recentProducts index by index, and an entry is true when the product
      // manager has no product for that id. For ids [7, 9] where only 9 is known, it gives [true,
      // false].
      onSales.add(productManager.getProduct(product.getProduct().getProductId()) == null);
    }
    Log.d("ProductRecordPresenter", "initProductRecordAdapterDate: end");
    //Show products
    this.view.showRecentProducts(recentProducts, onSales);
  }

  @Subscribe
  public void updateProduct(ProductManager.ProductUpdateEvent event) {
    // Before the first successful load there is no kept list, so an update event shows nothing.
    if (productList != null) {
      showHistory();
    }
  }
}
