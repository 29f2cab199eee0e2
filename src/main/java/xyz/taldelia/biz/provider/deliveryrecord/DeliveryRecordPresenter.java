/*
 * Loads the recent products delivered by one provider through the order manager, keeps the last
 * result, and feeds the view with records and new-product flags. loadProductRecords registers one
 * paged request at a time and the shared callback receives the results. search and refreshRecords
 * work only on the cached list. onConfirm must run before loading to register for product update
 * events, and onCancel undoes it and removes the pending request. Each display goes through
 * populateRecords, which sorts the records and flags every product unknown to the product manager.
 */
package xyz.taldelia.biz.provider.deliveryrecord;

import com.tencent.mars.xlog.Log;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.List;

import kp.order.ViewProviderRecentProductRes;
import kp.util.RequestHeader;
import kp.util.ViewRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.OrderManager;
import xyz.renranex.manager.ProductManager;
import xyz.taldelia.framework.util.ErrorMessageHandler;

/**
 * Description：商品记录处理
 *
 */

public class DeliveryRecordPresenter implements DeliveryRecordContract.Presenter {

    /**
     * The only request registered with the order manager; it is replaced on each load and removed
     * in onCancel.
     */
    private DataManager.ApiRequest<ViewProviderRecentProductRes.Product> pendingRequest;

    private OrderManager recordManager = DataManager.getInstance().getOrderManager();
    private ProductManager productManager = DataManager.getInstance().getProductManager();

    private DeliveryRecordContract.View2 view;
    private long providerId;
    /**
     * Last loaded list; search filters it and refreshRecords redraws it, and both see nothing new
     * until the next successful load.
     */
    private List<ViewProviderRecentProductRes.Product> products;

    public DeliveryRecordPresenter(DeliveryRecordContract.View2 view) {
        this.view = view;
        // This is how the view gets its presenter, so callers do not need to keep the new
        // instance.
        this.view.setPresenter(this);
    }

    @Override
    public void onConfirm() {
        // Registration lets updateProduct receive product events until onCancel unregisters.
        EventBus.getDefault().register(this);
        recordManager.publishPending();
        productManager.refresh();
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
        if (pendingRequest != null) {
            recordManager.removeProviderRecentProductViewOption(pendingRequest);
        }
    }

    @Override
    public void loadProductRecords(long providerId, long[] dateRange) {
        Log.d("DeliveryRecordPresenter", "loadProductRecord: begin");
        this.providerId = providerId;
        view.showLoading(true);
        // Asks for up to 20 records whose create time lies within the range, filtered by an option
        // of type 2 that carries the provider id as text.
        ViewRequest request = ViewRequest.newBuilder()
                .setMinCtime(dateRange[0])
                .setMaxCtime(dateRange[1])
                .setLimit(20)
                .addOption(ViewRequest.Option.newBuilder()
                        .setType(2)
                        .setValue("" + providerId)
                        .build())
                .build();
        // Removes the previous request first, so results for an older range stop arriving through
        // their old callback.
        if (pendingRequest != null) {
            recordManager.removeProviderRecentProductViewOption(pendingRequest);
        }
        pendingRequest = new DataManager.ApiRequest<>(request);

        recordManager.addProviderRecentProductViewOption(pendingRequest, new FetchCallback<DataManager.ApiRequest<ViewProviderRecentProductRes.Product>>() {
            @Override
            public void onSuccess(DataManager.ApiRequest<ViewProviderRecentProductRes.Product> response) {
                // The response items are copied so the cache does not share the response's list.
                products = new ArrayList<>(response.items);
                populateRecords(products, providerId, false);
                view.onEmptyState(response.isEmpty());
                view.showLoading(false);
                Log.d("DeliveryRecordPresenter", "loadProductRecord: end");
            }

            @Override
            public void onError(Status status, RequestHeader header, DataManager.ApiRequest<ViewProviderRecentProductRes.Product> ref) {
                ErrorMessageHandler.showSystemError(status, header);
                view.showLoading(false);
                Log.d("DeliveryRecordPresenter", "loadProductRecord: error");
            }
        });
        // Starts the fetch; results arrive in the callback registered just above.
        recordManager.reloadProviderRecentProductPage();
    }

    @Override
    public List<String> loadSearchHistory() {
        List<String> list = DataManager.getInstance().getLocalStore().getStringList("local.porduct.record.search");
        // Null or empty history hides the clear icon and switches the title to the no-history
        // text.
        view.setSearchHistoryVisible(list != null && list.size() > 0);
        return list;
    }

    @Override
    public void search(String condition) {
        List<ViewProviderRecentProductRes.Product> list = productManager.searchRecentProducts(condition, products, 0, false);
        populateRecords(list, providerId, false);
    }

    @Override
    public void clearSearchHistory() {
        DataManager.getInstance().getLocalStore().clear("local.porduct.record.search");
    }

    @Override
    public void refreshRecords() {
        // Does nothing until a load has succeeded, because there is no cached list yet.
        if (products == null) {
            return;
        }
        populateRecords(products, providerId, false);
    }

    @Override
    public void loadMoreRecords() {
        recordManager.reloadProviderRecentProductPage();
    }

    public void populateRecords(List<ViewProviderRecentProductRes.Product> products, long providerId, boolean append) {
        Log.d("DeliveryRecordPresenter", "initProductRecordAdapterDate: begin");
        recordManager.sortProviderRecentProducts(products, providerId);
        List<Boolean> newFlags = new ArrayList<>();
        for (ViewProviderRecentProductRes.Product product : products) {
            // A product counts as new when the product manager has no product with its id; for
            // three records where only the second is unknown, the flags are false, true, false.
            boolean newProductFlag = productManager.getProduct(product.getProduct().getProductId()) == null;
            newFlags.add(newProductFlag);
        }
        Log.d("DeliveryRecordPresenter", "initProductRecordAdapterDate: end");
        // append chooses between adding to the end of the list and replacing it; every call in
        // this class passes false.
        if (append) {
            view.appendRecords(products, newFlags);
        } else {
            view.showRecords(products, newFlags);
        }
    }

    @Subscribe
    public void updateProduct(ProductManager.ProductUpdateEvent event) {
        // A product update can change which products are known, so the cached list is redrawn with
        // recomputed flags.
        refreshRecords();
    }


}
