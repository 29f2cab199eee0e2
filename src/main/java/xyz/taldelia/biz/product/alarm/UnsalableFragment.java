/*
 * Shows up to 20 products that have stock but no sales in the recent window, largest sales amount
 * first. On activity creation it sets up the list and starts a scan on an io thread while a
 * blocking loading tip is shown. The scan filters, sorts and trims unsalableProducts; the
 * main-thread callback hides the tip and hands the list to the nested adapter. The subscription is
 * kept so onDestroyView can cut off the callback, and item clicks open the sales trend for the
 * product in that row.
 */
package xyz.taldelia.biz.product.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kp.product.Product;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.product.CommonProductViewHolder;
import xyz.taldelia.biz.product.salestrend.SalesTrendActivity;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class UnsalableFragment extends BaseFragment {

    @BindView(R.id.rv_product_list)SwipeMenuRecyclerView mRvProductList;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar actionBar;

    private UnsalableProductAdapter adapter;
    private BaseActivity activity;
    /**
     * Assigned in loadUnsalableProducts and released in onDestroyView.
     */
    private Subscription subscription;

    private ProductManager productManager = DataManager.getInstance().getProductManager();
    private StatisticManager salesCalculator = StatisticManager.getInstance();

    /**
     * Filled on the io thread and may be replaced by a sublist when trimmed; the adapter and the
     * click handler use the list the field holds when the callback runs.
     */
    private List<Product> unsalableProducts;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = ((BaseActivity) getActivity());
        unsalableProducts = new ArrayList<>();
        initRecyclerView();
        loadUnsalableProducts();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.activity_unsalable, container, false);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing when the view is destroyed keeps the result callback from touching views
        // after they are gone.
        subscription.unsubscribe();
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    // 15 days
    private long unsalableThresholdMillis = 1296000000L;

    private void loadUnsalableProducts() {
        activity.showBlockingTipRes(R.string.loading);
        subscription = Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, Object>() {
            @Override
            public Object call(Integer integer) {
                for (int i = 0; i < productManager.getProductCount(); i++) {
                    Product product = productManager.getProduct(i);

                    // Example: a product created 10 days ago has createTime plus 15 days still in
                    // the future, so it is skipped.
                    boolean longtime = product.getCreateTime() + unsalableThresholdMillis <= System.currentTimeMillis();

                    // All three must hold: old enough, a sales value of exactly zero for the range
                    // starting 15 days back, and positive stock.
                    if (longtime
                            && salesCalculator.getOrCreateGroup(product.getProductId(), 0).valueFor(DateCode.fromDaysAhead(-15).setCount(100000003)) == 0
                            && StockFlowUtils.getProductStock(product) > 0) {
                        unsalableProducts.add(product);
                    }
                }

                // Sorting happens before trimming, so the 20 kept are those with the highest sales
                // amounts.
                Collections.sort(unsalableProducts, salesAmountComparator);
                if (unsalableProducts.size() > 20) {
                    // subList returns a view backed by the sorted list, holding only its first 20
                    // entries.
                    unsalableProducts = unsalableProducts.subList(0, 20);
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The loading tip is hidden before either branch, so it closes even when nothing
                // is found.
                activity.hideProgress();
                if (unsalableProducts.size() == 0) {
                    mRvProductList.setVisibility(View.GONE);
                } else {
                    adapter.setProducts(unsalableProducts);
                }
            }
        });
    }

    private static final Comparator<Product> salesAmountComparator = new Comparator<Product>() {
        @Override
        public int compare(Product o1, Product o2) {
            double amount1 = ProductFormatter.getSalesAmount(o1);
            double amount2 = ProductFormatter.getSalesAmount(o2);
            // Descending by sales amount; equal amounts compare as 0.
            return amount1 > amount2 ? -1 : amount1 < amount2 ? 1 : 0;
        }
    };

    private void initRecyclerView() {
        actionBar.setVisibility(View.GONE);
        // Created before the scan starts so the result callback can call setProducts on it.
        adapter = new UnsalableProductAdapter(pricePrecision, qualityPrecision);
        mRvProductList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvProductList.setHasFixedSize(true);
        mRvProductList.setItemAnimator(new DefaultItemAnimator());
        mRvProductList.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                startActivity(new Intent(getActivity(), SalesTrendActivity.class).putExtra("product_id", unsalableProducts.get(position).getProductId()));
            }
        });
    }

    public static class UnsalableProductAdapter extends BaseRecyclerAdapter {
        /**
         * Both default to 2 but are overwritten by the constructor.
         */
        private int pricePrecision = 2, qualityPrecision = 2;
        private List<Product> products = new ArrayList<>();

        public UnsalableProductAdapter(int pricePrecision, int qualityPrecision) {
            this.pricePrecision = pricePrecision;
            this.qualityPrecision = qualityPrecision;
        }

        @Override
        public int getItemCount() {
            return products.size();
        }


        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_large_product_list, parent, false);
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
            return newProductHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createViewHolder always returns a CommonProductViewHolder.
            bindProductHolder((CommonProductViewHolder) holder, position);
        }

        public void bindProductHolder(CommonProductViewHolder productHolder, int position) {
            // Every row binds with CREATE_TIME as the sort field and the precisions given at
            // construction.
            productHolder.bind(products.get(position), ProductManager.ProductSortField.CREATE_TIME, pricePrecision, qualityPrecision);
        }

        public CommonProductViewHolder newProductHolder(View itemView, int viewType) {
            return new CommonProductViewHolder(itemView);
        }

        public void setProducts(List<Product> products) {
            // Keeps the caller's list reference rather than copying it, then redraws every row.
            this.products = products;
            notifyDataSetChanged();
        }
    }
}
