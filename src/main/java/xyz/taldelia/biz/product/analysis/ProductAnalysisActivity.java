/*
 * Shows a product ranking for one statistic and opens a product's sales trend on tap. A
 * RankListPresenter holds the sort type, the order and the sorted products. The adapter reads from
 * that same presenter, so row positions match getProductAt. loadStatistics pushes the chosen type
 * and order into the adapter and the presenter, then asks for a reload. The presenter answers
 * through refreshList and showLoading.
 */
package xyz.taldelia.biz.product.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.salestrend.SalesTrendActivity;
import xyz.taldelia.biz.rank.RankListAdapter;
import xyz.taldelia.biz.rank.RankListContract;
import xyz.taldelia.biz.rank.RankListPresenter;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.FilterTab;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 商品分析：近7天的商品排行，可按销量、销售额、毛利排序；点击商品查看其销售走势.
 * The values are the products' statistics held by StatisticManager (log ids 100000003 sales
 * amount, 100000004 sales money, 100000005 gross profit), loaded for the chosen type before the
 * presenter sorts the products.
 */
public class ProductAnalysisActivity extends BaseActivity implements RankListContract.View2 {

    private SimpleActionBar simpleTextActionBar;
    private FilterTab filterTab;
    private RecyclerView productRecyclerView;

    private RankListContract.Presenter presenter;
    private RankListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_product_analysis);
        simpleTextActionBar = (SimpleActionBar) findViewById(R.id.simpleTextActionBar);
        filterTab = (FilterTab) findViewById(R.id.filter_tab);
        productRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The presenter hands itself over through setPresenter before its constructor returns.
        new RankListPresenter(this);
        // initViews must run after the presenter exists, because the adapter is built around it.
        presenter.onConfirm();
        initViews();
        // The first load matches the first tab with descending order, the same state that
        // setInitOrder gives the tab bar.
        loadStatistics(100000003, FilterTab.SortOrder.DESC);
    }

    private void initViews() {
        simpleTextActionBar.setTitle(getString(R.string.days_7) + getString(R.string.sales_rank));
        simpleTextActionBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        filterTab.addTabs(
                getString(R.string.product_sales_amount),
                getString(R.string.product_sales_money),
                getString(R.string.product_gross_profit)
        );
        filterTab.setInitOrder(FilterTab.SortOrder.DESC);
        // The log id is derived from the tab index: tab 2 gives 100000003 + 2 = 100000005.
        filterTab.setOnFilterClickListener(new FilterTab.FilterClickListener() {
            @Override
            public void onFilterSelected(int index, FilterTab.SortOrder sortOrder) {
                // Tab order matches the statistic log ids: sales amount, sales money, gross profit.
                loadStatistics(100000003 + index, sortOrder);
            }
        });

        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is not attached here; refreshList attaches it on the first result.
        adapter = new RankListAdapter(presenter, pricePrecision, qualityPrecision);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is read from the presenter's own sorted list, which the adapter
                // draws.
                long productId = presenter.getProductAt(position).getProductId();
                Intent intent = new Intent(ProductAnalysisActivity.this, SalesTrendActivity.class);
                intent.putExtra("product_id", productId);
                startActivity(intent);
            }
        });
    }

    /**
     * Ranks the products by the last seven days of one statistic type; the presenter loads it
     * before it sorts.
     */
    private void loadStatistics(final int type, FilterTab.SortOrder sortOrder) {
        // The blocking tip goes up before the presenter reloads; it is hidden through
        // showLoading(false).
        showLoading(true);
        adapter.setSortType(type);
        presenter.setSalesType(type);
        presenter.setSortOrder(sortOrder);
        presenter.reloadData();
    }

    @Override
    public void setPresenter(RankListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshList() {
        // On the first call the adapter is attached, which already draws it; later calls only
        // notify it of new data.
        if (productRecyclerView.getAdapter() == null) {
            productRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showBlockingTipRes(R.string.loading);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onIndexSelected(int index) {
        showToastRes(index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter stays null when onCreate sent the user to login, hence the check.
        if (presenter != null) {
            presenter.onCancel();
        }
    }
}
