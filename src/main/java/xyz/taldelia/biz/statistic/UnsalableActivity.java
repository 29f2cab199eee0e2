/*
 * Lists up to 20 products that have not sold in 15 days and are still in stock, highest profit
 * first. onCreate either opens LoginActivity or sets up the list and starts loadProducts.
 * loadProducts scans every product on an io thread, fills the shared products list, then hands it
 * to the adapter on the main thread. The item click handler indexes that same list.
 */
package xyz.taldelia.biz.statistic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.product.Product;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.CommonProductViewHolder;
import xyz.taldelia.biz.product.salestrend.SalesTrendActivity;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class UnsalableActivity extends BaseActivity {
    /**
     * Filled on the io thread, then given by reference to the adapter; the click handler reads the
     * same list, so adapter positions and list indexes match.
     */
    private List<Product> products;
    private ProductAdapter adapter;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    // 15 days in milliseconds
    private long period = 1296000000L;
    /**
     * Product source; each product in it is checked in the background scan.
     */
    private ProductManager productManager = DataManager.getInstance().getProductManager();
    private StatisticManager statisticsService = StatisticManager.getInstance();
    private Subscription loadSubscription;
    @BindView(R.id.rv_product_list)
    SwipeMenuRecyclerView mRvProductList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MyApplication.appActive is true, it only opens LoginActivity and sets no content
        // view, so no binding or loading happens.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_unsalable);
            ButterKnife.bind(this);

            // Must exist before loadProducts, because the background step adds to it.
            products = new ArrayList<>();
            setupRecyclerView();
            loadProducts();
        }


    }

    @Override
    protected void onDestroy() {
        // Null-checked because the login branch never subscribes. Unsubscribing stops the
        // main-thread callback from touching views after destroy.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void loadProducts() {
        // The blocking tip stays until hideProgress runs in the subscriber.
        showBlockingTipRes(R.string.loading);
        // just(0) only triggers the work. The map returns null, and the subscriber ignores that
        // value and reads products.
        loadSubscription = Observable.just(0)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Integer, Object>() {
                    @Override
                    public Object call(Integer integer) {
                        for (int i = 0; i < productManager.getProductCount(); i++) {
                            Product product = productManager.getProductAt(i);
                            // All three must hold: created at least 15 days ago, a statistics
                            // value of 0.0 for the DateCode built from -15 days, and stock above
                            // zero. Example: a product created 10 days ago has createTime plus 15
                            // days in the future, so it is skipped.
                            if (product.getCreateTime() + period <= System.currentTimeMillis()
                                    && statisticsService.getOrCreateGroup(product.getProductId(), 0)
                                            .valueFor(DateCode.fromDaysAhead(-15).setCount(100000003)) == 0.0
                                    && StockFlowUtils.getStockCount(product) > 0.0) {
                                products.add(product);
                            }
                        }
                        // Sorts by profit, highest first, before trimming, so the cap keeps the
                        // most profitable matches.
                        Collections.sort(products, profitComparator);
                        if (products.size() > 20) {
                            // Example: 35 matches leave the 20 most profitable; subList is a view
                            // backed by the sorted list.
                            products = products.subList(0, 20);
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        hideProgress();
                        // With no matches the list is hidden and the adapter keeps its empty list.
                        if (products.size() == 0) {
                            mRvProductList.setVisibility(View.GONE);
                        } else {
                            adapter.setProducts(products);
                        }
                    }
                });

    }

    private void setupRecyclerView() {
        // actionBar, qualityPrecision and pricePrecision come from BaseActivity.
        actionBar.setTitle(getString(R.string.poor_sales_15));
        // qualityPrecision fills the countMode parameter and pricePrecision fills priceMode,
        // matching the constructor's order.
        adapter = new ProductAdapter(qualityPrecision, pricePrecision);
        mRvProductList.setLayoutManager(new LinearLayoutManager(this));
        mRvProductList.setHasFixedSize(true);
        mRvProductList.setItemAnimator(new DefaultItemAnimator());
        mRvProductList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes products, the list the adapter shows after loading.
                startActivity(new Intent(UnsalableActivity.this, SalesTrendActivity.class)
                        .putExtra("product_id", products.get(position).getProductId()));
            }
        });
    }

    /**
     * Starts with an empty list, so getItemCount is 0 until setProducts. The defaults of 2 are
     * always replaced by the constructor's values.
     */
    public static class ProductAdapter extends BaseRecyclerAdapter<CommonProductViewHolder> {
        private List<Product> products;
        private int priceMode = 2;
        private int countMode = 2;

        public ProductAdapter(int countMode, int priceMode) {
            products = new ArrayList<>();
            this.countMode = countMode;
            this.priceMode = priceMode;
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_item_large_product_list, parent, false);
        }

        @Override
        public void onBindViewHolder(CommonProductViewHolder holder, int position) {
            // Each row is bound with the CREATE_TIME sort field and the count and price modes
            // given at construction.
            holder.bind(products.get(position), ProductManager.ProductSortField.CREATE_TIME,
                    countMode, priceMode);
        }

        @Override
        public CommonProductViewHolder createViewHolder(View itemView, int viewType) {
            return new CommonProductViewHolder(itemView);
        }

        /**
         * Stores the caller's list without copying it and redraws every row.
         */
        public void setProducts(List<Product> products) {
            this.products = products;
            notifyDataSetChanged();
        }
    }

    /**
     * Orders higher profit first and returns 0 on equal profit; Collections.sort is stable, so
     * ties keep their scan order.
     */
    private static final Comparator<Product> profitComparator = new Comparator<Product>() {

        @Override
        public int compare(Product p1, Product p2) {
            double profitPrice1 = ProductFormatter.getProfitPrice(p1);
            double profitPrice2 = ProductFormatter.getProfitPrice(p2);
            if (profitPrice1 > profitPrice2) {
                return -1;
            } else if (profitPrice1 < profitPrice2) {
                return 1;
            } else {
                return 0;
            }
        }
    };

}
