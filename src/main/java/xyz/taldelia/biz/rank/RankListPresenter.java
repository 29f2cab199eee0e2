/*
 * Ranks all products by one statistic over a date window and serves the ranked list to the view.
 * The criteria object holds the type code, and is also stamped with a product id for each value
 * lookup. reloadData asks the statistic manager to load the values. On success or failure it
 * copies the products on a background thread, sorts them highest value first, and swaps the result
 * in on the UI thread before refreshing the view. Ascending order reads that same list backwards.
 * Product, statistic and stock events each trigger a reload, but nothing loads until onConfirm has
 * fetched the managers.
 */
package xyz.taldelia.biz.rank;

import io.grpc.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.product.Product;
import kp.util.RequestHeader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.log.util.LogUtil;

import xyz.renranex.manager.CustomerOwnService;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.FetchCallback;
import xyz.renranex.manager.ProductManager;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.widget.FilterTab;

@Deprecated
public class RankListPresenter implements RankListContract.Presenter {

    private final RankListContract.View2 view;

    private ProductManager productManager;

    private StatisticManager salesStatistics;

    private FilterTab.SortOrder sortOrder = FilterTab.SortOrder.DESC;

    /**
     * Empty until the first sort, so the count is 0 before then. It is only ever replaced whole,
     * on the UI thread.
     */
    private List<Product> products = new ArrayList<>();

    private DateCode criteria;

    public RankListPresenter(RankListContract.View2 view) {
        // Last 7 days, sales amount
        this.criteria = DateCode.fromDaysAhead(-7).setCount(100000003);
        this.view = view;
        // The view is given this presenter before any event can arrive.
        this.view.setPresenter(this);

        // Stays registered until onCancel; until then every subscribed event after onConfirm
        // triggers a reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConfirm() {
        productManager = DataManager.getInstance().getProductManager();
        salesStatistics = StatisticManager.getInstance();
    }

    @Override
    public void setSalesType(int type) {
        // Only changes the type in the criteria. The caller must call reloadData for the list to
        // follow.
        criteria.setCount(type);
    }

    @Override
    public void setSortOrder(FilterTab.SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The products are ranked by the statistics of the chosen type and period, loaded first; a
     * failed load ranks them by what is already held.
     */
    @Override
    public void reloadData() {
        // Before onConfirm this returns without loading. Events or reloads that come earlier are
        // dropped, not queued.
        if (salesStatistics == null || productManager == null) {
            return;
        }
        salesStatistics.loadStatistics(criteria, new FetchCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean loaded) {
                sortProducts();
            }

            @Override
            public void onError(Status status, RequestHeader header, Boolean loaded) {
                // A failed load still sorts, using whatever values the statistic manager already
                // holds.
                sortProducts();
            }
        });
    }

    private void sortProducts() {
        final long startTime = System.currentTimeMillis();
        productManager.refresh();

        DataManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                // The sort works on a fresh copy, so the list the adapter reads stays unchanged
                // until the swap below.
                final List<Product> sorted = new ArrayList<>();
                for (int i = 0; i < productManager.getProductCount(); i++) {
                    sorted.add(productManager.getProduct(i));
                }
                Collections.sort(sorted, productComparator);
                DataManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.log("sort cost:" + (System.currentTimeMillis() - startTime));
                        // Swapping in the new list and refreshing on the same thread keeps the
                        // count and the rows consistent for the adapter.
                        products = sorted;
                        view.refreshList();
                        view.showLoading(false);
                    }
                });
            }
        });
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Product getProductAt(int position) {
        // The list is sorted descending; other orders read it from the end
        if (sortOrder != FilterTab.SortOrder.DESC) {
            // For example, with 5 products and an ascending order, position 0 reads index 4, which
            // is the lowest value.
            position = products.size() - 1 - position;
        }
        return products.get(position);
    }

    @Override
    public int getProductCount() {
        return products.size();
    }

    @Override
    public double getSalesAmount(long productId) {
        return statisticValue(productId);
    }

    private synchronized double statisticValue(long productId) {
        // Lookups stamp the shared criteria with the product id. The method is synchronized so
        // that stamping and reading for one product are not interleaved with another lookup.
        return salesStatistics.getValue(criteria.setStamp(productId));
    }

    @Subscribe
    public void onProductUpdate(ProductManager.ProductUpdateEvent productUpdateEvent) {
        reloadData();
    }

    @Subscribe
    public void onStatisticUpdate(StatisticManager.StatisticsChangedEvent e) {
        reloadData();
    }

    @Subscribe
    public void onStockUpdate(CustomerOwnService.StockUpdateEvent stockUpdate) {
        reloadData();
    }

    /**
     * Orders products by higher value first. For example, values 12.5 and 3 give -1, so 12.5 comes
     * first. Equal values return 0, and Collections.sort keeps such products in the order the
     * product manager gave them.
     */
    Comparator<Product> productComparator = new Comparator<Product>() {
        @Override
        public int compare(Product a, Product b) {
            double valueA = statisticValue(a.getProductId());
            double valueB = statisticValue(b.getProductId());
            if (valueA > valueB) {
                return -1;
            }
            if (valueA < valueB) {
                return 1;
            }
            return 0;
        }
    };

}
