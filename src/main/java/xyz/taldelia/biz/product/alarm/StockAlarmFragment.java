/*
 * Builds a list of products whose stock is running low and orders them by how long that stock
 * would last. On activity creation it reads the corporation's product flag to choose between the
 * two tests in isLowStock, sets up the list, then scans every product on an io thread. Each hit is
 * recorded together with its stock-to-monthly-average ratio. The main-thread callback copies the
 * results into products and soldOutMap, sorts by that ratio and hands both to the adapter; item
 * clicks and openSearch read the same two fields.
 */
package xyz.taldelia.biz.product.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import kp.order.SpecsStock;
import kp.order.Stock;
import kp.product.Product;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.product.salestrend.SalesTrendActivity;
import xyz.taldelia.biz.statistic.stockalarm.StockAlarmListAdapter;
import xyz.taldelia.biz.statistic.stockalarm.StockAlarmSearchActivity;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StockAlarmFragment extends BaseFragment {

    @BindView(R.id.rv_product_list)
    SwipeMenuRecyclerView mRvProductList;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar actionBar;

    private StockAlarmListAdapter adapter;
    private BaseActivity activity;
    private ProductManager productManager = DataManager.getInstance().getProductManager();
    /**
     * Filled only on the main thread after the scan; positions match the adapter rows, which the
     * item click relies on.
     */
    private ArrayList<Product> products;
    private StatisticManager salesCalculator = StatisticManager.getInstance();
    /**
     * Maps product id to stock divided by monthly average sales; the comparator reads it, so every
     * product in products must have an entry here.
     */
    private HashMap<Long, Double> soldOutMap = new HashMap<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = ((BaseActivity) getActivity());
        products = new ArrayList<>();
        // Bit 0x40 of the corporation's product flag selects the stock-record test in isLowStock;
        // it is set before loadProducts because the scan reads it.
        stockMode = (DataManager.getInstance().getCorporationManager().getCorporation().getSetting().getProductFlag() & 0x40L) != 0;
        initRecyclerView();
        loadProducts();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.activity_sold_out_prediction, container, false);
    }

    private void loadProducts() {
        // Results are collected into locals on the worker thread and merged into the fields only
        // on the main thread, so the UI never sees a half-filled list.
        final ArrayList<Product> loaded = new ArrayList<>();
        final HashMap<Long, Double> ratios = new HashMap<>();
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, Object>() {
            @Override
            public Object call(Integer integer) {
                for (int i = 0; i < productManager.getProductCount(); i++) {
                    Product product = productManager.getProduct(i);
                    if (isLowStock(product)) {
                        loaded.add(product);
                        // Example: stock 12 with a monthly average of 4 gives 3.0, which sorts
                        // ahead of a product with ratio 5.0.
                        ratios.put(product.getProductId(), StockFlowUtils.getProductStock(product) / salesCalculator.getMonthlyAverage(product.getProductId()));
                    }
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                soldOutMap.putAll(ratios);
                products.addAll(loaded);
                Collections.sort(products, soldOutComparator);
                // With no hits the list view is hidden and the adapter is left empty.
                if (products.size() == 0) {
                    mRvProductList.setVisibility(View.GONE);
                } else {
                    adapter.setProducts(products);
                    adapter.setSoldOutMap(soldOutMap);
                }
            }
        });
    }

    /**
     * Ascending by the stored ratio, so products that would run out soonest come first; each
     * compared product needs an entry in soldOutMap.
     */
    private Comparator<Product> soldOutComparator = new Comparator<Product>() {
        @Override
        public int compare(Product o1, Product o2) {
            double soldOut1 = soldOutMap.get(o1.getProductId());
            double soldOut2 = soldOutMap.get(o2.getProductId());
            return Double.compare(soldOut1, soldOut2);
        }
    };

    /**
     * In stock mode the product's stock record is compared with its threshold; otherwise a product
     * qualifies when it is older than 30 days, has positive stock and sales, and its stock covers
     * less than 7 times its monthly average.
     */
    private boolean isLowStock(Product product) {
        if (stockMode) {
            Stock stock = DataManager.getInstance().getCustomerOwnService().getStock(product.getProductId());
            // Status bit 0x10000 switches to the per-spec check, and bit 0x20000 must be set for
            // the product to qualify in this mode at all.
            boolean specsUnitMode = (product.getStatus() & 0x10000L) != 0;
            boolean enableStock = (product.getStatus() & 0x20000L) != 0;
            if (stock == null || !enableStock) {
                return false;
            }
            if (specsUnitMode) {
                List<Stock.DepartmentStock> departmentStocks = StockFlowUtils.resolveStock(stock).getDepartmentStocks().getDepartmentStockList();
                // Only the last department entry of the resolved stock is examined.
                Stock.DepartmentStock departmentStock = departmentStocks.get(departmentStocks.size() - 1);
                List<SpecsStock> specsStockList = departmentStock.getSpecsStockList();
                if (specsStockList == null) return false;
                for (SpecsStock specsStock : specsStockList) {
                    // A single spec below the product's threshold is enough to mark the whole
                    // product low.
                    if (specsStock.getStock() < product.getStockThreshold()) {
                        return true;
                    }
                }
                return false;
            } else {
                return stock.getStock() < product.getStockThreshold();
            }
        } else {
            // In this mode, products created within the last 30 days are never flagged.
            boolean longtime = System.currentTimeMillis() - product.getCreateTime() > 30L * DateUtils.DAY_MILLIS;
            if (!longtime) {
                return false;
            }
            double stock = StockFlowUtils.getProductStock(product);
            // The negated comparison returns false for NaN as well as for zero or negative stock.
            if (!(stock > 0)) {
                return false;
            }
            // The count argument is passed to the date code unchanged; a result of zero or less
            // excludes the product.
            double sales = salesCalculator.getOrCreateGroup(product.getProductId(), 0).valueFor(DateCode.fromDaysAhead(-30).setCount(100000003));
            // Example: stock 20 with a monthly average of 4 gives 5, below 7, so it is flagged;
            // stock 40 gives 10 and is not.
            return sales > 0 &&
                    (stock / salesCalculator.getMonthlyAverage(product.getProductId())) < 7;
        }
    }

    /**
     * Stays false until onActivityCreated reads the corporation flag.
     */
    private boolean stockMode = false;

    private void initRecyclerView() {
        // This bar is hidden here; search reaches this fragment through openSearch, which the host
        // activity's icon calls.
        actionBar.setVisibility(View.GONE);
        actionBar.setTitle(getString(R.string.sell_within_seven));
        actionBar.rightIcon.setImageResource(R.mipmap.search_red);
        actionBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        adapter = new StockAlarmListAdapter(pricePrecision, qualityPrecision);
        mRvProductList.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvProductList.setHasFixedSize(true);
        mRvProductList.setItemAnimator(new DefaultItemAnimator());
        mRvProductList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes products, the same list given to the adapter.
                startActivity(new Intent(getActivity(), SalesTrendActivity.class).putExtra("product_id", products.get(position).getProductId()));
            }
        });
    }

    /**
     * Sends the current list and ratio map as extras; before the scan finishes, both are empty.
     */
    public void openSearch() {
        Intent intent = new Intent(getActivity(), StockAlarmSearchActivity.class);
        intent.putExtra("product_list", products);
        intent.putExtra("sold_out_map", soldOutMap);
        startActivity(intent);
    }
}
