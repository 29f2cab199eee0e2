/*
 * Drives the product list screen from the product manager, using either the manager's full list or
 * the result of a keyword or tag search. List positions are turned into products with an order
 * reversal chosen by the sort field and the two filter orders. Quantity and amount totals are
 * computed off the main thread from a debounced refresh stream and pushed to the view, and cached
 * totals are reused when only the sort field changes. EventBus events about products, orders,
 * stock and corporation settings refresh counts, totals and precisions. onConfirm must run before
 * anything that uses the managers, and onCancel detaches the view, the event registration and the
 * stream.
 */
package xyz.taldelia.biz.product;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kp.corporation.Corporation;
import kp.corporation.Department;
import kp.product.Product;
import kp.product.Tag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.CustomerOwnService;
import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.OrderManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.FilterTab;

public class ProductListPresenter implements ProductListContract.Presenter {

    private final Context context;
    private ProductListContract.View2 view;
    private ProductManager productManager;
    private CustomerOwnService stockManager;
    private CorporationManager corporationManager;
    private boolean searchMode = false;
    /**
     * Holds the last keyword or tag search result; it is used instead of the manager's list only
     * while searchMode is true.
     */
    private List<Product> searchResults = new ArrayList<>();
    private Subscription subscription;
    private String keyword;
    /**
     * Cached result of the last totals run, ordered quantity, FIFO amount, amount; null until the
     * first run finishes.
     */
    private Double[] statsTotals;
    private ProductManager.ProductSortField sortField;
    private FilterTab.SortOrder primaryFilter;
    private FilterTab.SortOrder secondaryFilter;
    /**
     * Each onNext is a request to recompute totals; the emitted value itself is ignored.
     */
    private rx.subjects.PublishSubject<Long> refreshSubject = rx.subjects.PublishSubject.create();
    private long tagId;
    /**
     * Starts at -1, the same id given to the synthetic all-departments entry in loadDepartments.
     */
    private long statsId = -1;

    public ProductListPresenter(ProductListContract.View2 view) {
        this.view = view;
        this.context = view.getContext();
        view.setPresenter(this);
        // The event handlers use productManager, which is only set in onConfirm.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onConfirm() {
        // The managers are fetched here and not in the constructor, so every method that uses them
        // depends on onConfirm having run.
        productManager = DataManager.getInstance().getProductManager();
        stockManager = DataManager.getInstance().getCustomerOwnService();
        corporationManager = DataManager.getInstance().getCorporationManager();
        // debounce waits until 2 seconds pass with no new request, so a burst collapses into one
        // run: requests at 0 s, 1 s and 2.5 s give a single computation at about 4.5 s. The map
        // step runs off the main thread, and the result is delivered on the main thread.
        subscription = refreshSubject.debounce(2L, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Long, Double[]>() {
                    @Override
                    public Double[] call(Long inteval) {
                        double quantityTotal = 0;
                        double fifoAmountTotal = 0;
                        double amountTotal = 0;
                        Product product;
                        // Mode and list reference are read once, so the loop counts and indexes
                        // the same source even if a search replaces searchResults meanwhile.
                        boolean inSearch = searchMode;
                        List<Product> results = searchResults;
                        int count = inSearch ? results.size() : productManager.getProductCount();
                        for (int i = 0; i < count; i++) {
                            if (inSearch) {
                                product = results.get(i);
                            } else {
                                product = productManager.getProductAt(i);
                            }
                            // Each product adds its values for the stats department current at
                            // computation time.
                            quantityTotal += StockFlowUtils.getQuantity(product, statsId);
                            fifoAmountTotal += ProductFormatter.getFifoAmount(product, statsId);
                            amountTotal += ProductFormatter.getAmount(product, statsId);
                        }
                        return new Double[]{quantityTotal, fifoAmountTotal, amountTotal};
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Double[]>() {
                    @Override
                    public void onCompleted() {
                        // 不需要
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After onError the Rx chain ends, so later requests on refreshSubject
                        // produce no further totals.
                        DataManager.getInstance().handleException(e);
                    }

                    @Override
                    public void onNext(Double[] results) {
                        updateStatistics(results);
                    }

                    private void updateStatistics(Double[] resultsParam) {
                        // Stored before the view check, so setSortField can still show these
                        // totals later.
                        statsTotals = resultsParam;
                        if (view == null || statsTotals == null) {
                            return;
                        }
                        // Index 0 is always shown; the second value is the amount total for these
                        // two fields and the FIFO amount total for any other.
                        if (sortField == ProductManager.ProductSortField.MODIFY_TIME || sortField == ProductManager.ProductSortField.TRADE_PRICE) {
                            // 按更新时间或批发价排序时显示第三项统计
                            view.showStatistics(statsTotals[0], statsTotals[2]);
                        } else {
                            view.showStatistics(statsTotals[0], statsTotals[1]);

                        }
                    }
                });
        // The full list count is shown at once, while the first totals arrive about 2 seconds
        // later through the debounce.
        view.showCount(productManager.getProductCount());
        refreshSubject.onNext(1L);
    }

    @Override
    public void loadDepartments() {
        List<Department> departments = corporationManager.getActiveDepartmentsByType(0);
        boolean isMulti = corporationManager.hasMultipleDepartments();
        // The all-departments entry, id -1, is prepended only when at least two departments are
        // listed; with zero or one, the list is shown as returned.
        if (departments.size() >= 2) {
            Department all = Department.newBuilder()
                    .setName(context.getString(R.string.all_department))
                    .setDepartmentId(-1)
                    .build();
            departments.add(0, all);
        }

        view.showDepartments(departments, isMulti);
    }

    @Override
    public void setPrimaryFilter(FilterTab.SortOrder primaryFilter) {
        this.primaryFilter = primaryFilter;
    }

    @Override
    public void setSecondaryFilter(FilterTab.SortOrder secondaryFilter) {
        this.secondaryFilter = secondaryFilter;
    }

    @Override
    public void onCancel() {
        view = null;
        EventBus.getDefault().unregister(this);
        // The view is cleared first, then events and the totals stream stop, so no later result
        // reaches the detached view.
        subscription.unsubscribe();
    }

    @Override
    public Product getProduct(int pos) {
        // The total comes from the same source the item is taken from, so the mirrored index stays
        // in range.
        int total = 0;
        if (searchMode) {
            total = searchResults.size();
        } else {
            total = productManager.getProductCount();
        }
        // For TRADE_PRICE and STOCK_MONEY the list is read backwards when the two filter orders
        // differ; for any other field, or none, it is read backwards when they are equal. With a
        // total of 10, position 0 maps to index 9 and 9 to 0. Both filters start null, so the
        // default is backwards.
        if (sortField == null || (sortField != ProductManager.ProductSortField.TRADE_PRICE && sortField != ProductManager.ProductSortField.STOCK_MONEY)) {
            if (primaryFilter == secondaryFilter) {
                pos = total - 1 - pos;
            }
        } else if (primaryFilter != secondaryFilter) {
            pos = total - 1 - pos;
        }
        return searchMode ? searchResults.get(pos) : productManager.getProductAt(pos);
    }

    @Override
    public void setSortField(ProductManager.ProductSortField sortField) {
        // In search mode the stored results are sorted in place and the count refreshed, and an
        // empty result is left alone; otherwise the manager's own list is sorted.
        this.sortField = sortField;
        if (!searchMode) {
            productManager.sortBy(sortField);
        } else {
            if (searchResults.size() != 0) {
                productManager.sortList(searchResults, sortField, 0);
                view.showCount(searchResults.size());
            }
        }

        // Totals are not recomputed, because the field only picks which cached total is shown
        // beside the quantity.
        if (statsTotals != null) {
            if (sortField == ProductManager.ProductSortField.MODIFY_TIME || sortField == ProductManager.ProductSortField.TRADE_PRICE) {
                // 按更新时间或批发价排序时显示第三项统计
                view.showStatistics(statsTotals[0], statsTotals[2]);
            } else {
                view.showStatistics(statsTotals[0], statsTotals[1]);

            }
        }
    }

    @Override
    public Tag getTag(long tagId) {
        Tag tag = null;
        // Positive ids are real tags, while -1, -2 and -100 get synthetic tags of type NULL named
        // from string resources; 0 and any other negative id give null.
        if (tagId > 0) {
            tag = productManager.getTag(tagId);
        } else if (tagId == -1L) {
            tag = Tag.newBuilder().setTagId(-1L).setName(context.getString(R.string.filter_stock)).setType(Tag.TagType.NULL).build();
        } else if (tagId == -2L) {
            tag = Tag.newBuilder().setTagId(-2L).setName(context.getString(R.string.filter_stock1)).setType(Tag.TagType.NULL).build();
        } else if (tagId == -100L) {
            tag = Tag.newBuilder().setTagId(-100L).setName(context.getString(R.string.filter_not_tag)).setType(Tag.TagType.NULL).build();
        }
        return tag;
    }

    @Override
    public List<String> getTagPath(Tag tag) {
        List<Tag> tags = new ArrayList<>();
        List<String> names = new ArrayList<>();
        tags.add(tag);
        // Walks up parents until one has parent id 0 or cannot be found, prepending each one, so
        // names run from root to the given tag. Tag C with parent B, whose parent A has parent 0,
        // yields [A, B, C].
        while (tag != null && tag.getParentId() != 0) {
            tag = productManager.getTag(tag.getParentId());
            if (tag != null) {
                tags.add(0, tag);
            }
        }
        for (Tag t : tags) {
            names.add(t.getName());
        }
        return names;
    }

    @Override
    public void setTagId2(long tagId) {
        this.tagId = tagId;

    }

    @Override
    public long getTagId() {
        return tagId;
    }

    @Override
    public void loadProducts(boolean includeSubTags) {
        // A nonzero tag id takes precedence over searchMode and runs a tag search that also
        // applies the keyword; searchMode itself is not changed here.
        if (tagId != 0) {
            searchResults = productManager.searchByTag(keyword, tagId, includeSubTags);
            view.showCount(searchResults.size());
        } else {
            if (searchMode) {
                searchResults = productManager.search(keyword);
                view.showCount(searchResults.size());
            } else {
                view.showCount(productManager.getProductCount());
            }
        }
        // Totals are requested before sorting. The sort applies only to the manager's list, so new
        // search results keep the order the search returned until setSortField.
        refreshSubject.onNext(1L);
        productManager.sortBy(sortField);
    }

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;

    }

    @Override
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    @Override
    public void setStatsId(long statsId) {
        // Repeating the current id does nothing, which skips a redundant re-sort.
        if (statsId != this.statsId) {
            this.statsId = statsId;
            // After the manager switches department, the list is re-sorted with the current field;
            // counts and totals are not refreshed here.
            productManager.setStatsId(statsId);
            productManager.sortBy(sortField);
        }
    }

    @Override
    public long getStatsId() {
        return statsId;
    }

    /**
     * Default EventBus delivery runs on the posting thread, unlike onStockUpdate, which is
     * delivered on the main thread.
     */
    @Subscribe
    public void updateData(ProductManager.ProductUpdateEvent event) {
        productManager.refresh();
        // Each of these handlers shows the count for the current source and then requests totals,
        // which the debounce merges when events arrive together.
        view.showCount(searchMode ? searchResults.size() : productManager.getProductCount());
        refreshSubject.onNext(1L);
    }

    @Subscribe
    public void updateOrder(OrderManager.OrderUpdateEvent event) {
        // 商品统计数据可能变化，
        DataManager.getInstance().getOrderManager().publishPending();
        view.showCount(searchMode ? searchResults.size() : productManager.getProductCount());
        refreshSubject.onNext(1L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockUpdate(CustomerOwnService.StockUpdateEvent event) {
        // 商品统计数据可能变化，
        DataManager.getInstance().getCustomerOwnService().refresh();
        view.showCount(searchMode ? searchResults.size() : productManager.getProductCount());
        refreshSubject.onNext(1L);
    }

    @Subscribe
    public void updateSettingData(CorporationManager.CorporationChangedEvent event) {
        // Nothing happens when there is no corporation manager or no corporation.
        if (DataManager.getInstance().getCorporationManager() != null) {
            Corporation corporation = DataManager.getInstance().getCorporationManager().getCorporation();
            if (corporation != null) {
                // Both precisions are narrowed with an int cast before they reach the view.
                int pricePrecision = (int) corporation.getSetting().getProductPricePrecision();
                int quantityPrecision = (int) corporation.getSetting().getProductQualityPrecision();
                view.setPrecision(pricePrecision, quantityPrecision);
            }
        }
    }
}
