/*
 * Shows one product's stock movements for a chosen month, grouped under sticky day headers, and
 * lets the user narrow them by movement type, store and month. onCreate builds the views, asks the
 * presenter to load the current month's flows and the department list, and the presenter answers
 * through showFlows and showDepartments. Changes are pushed to the presenter as they happen: tabs
 * through setFilterType, the store popup through setDepartmentId2, and the month picker by issuing
 * a new load request. Item clicks read flows back from the adapter, while the summary screen is
 * handed the presenter's list.
 */
package xyz.taldelia.biz.stock.stockflow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.CommonTabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kp.corporation.Department;
import kp.order.StockFlow;
import kp.util.ViewRequest;

import xyz.renranex.utils.DateUtils;
import xyz.renranex.widget.GeneralListPopupWindow;
import xyz.renranex.widget.OnItemClickListener;
import xyz.renranex.widget.sticky.HeaderProvider;
import xyz.renranex.widget.sticky.StickyHeaderDecoration;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.stock.stockflow.detail.StockFlowDetailActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.util.DatePickerHelper;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.model.TabItem;

public class StockFlowActivity extends BaseActivity implements StockFlowContract.StockFlowView {
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.stockflow_recyclerview)
    SwipeMenuRecyclerView recycleView;
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;
    @BindView(R.id.pb_loading)
    AVLoadingIndicatorView pbLoading;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.ll_left)
    LinearLayout llLeft;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    /**
     * Visible only after showDepartments reports that departments exist.
     */
    @BindView(R.id.tv_choose_stock)
    TextView tvChooseStock;

    /**
     * Assigned only through setPresenter; stays null when appActive was true in onCreate.
     */
    private StockFlowContract.StockFlowPresenter presenter;
    private StockFlowListAdapter adapter;
    /**
     * Null until the first setupTabs call, which uses that to tell the first build from a rebuild.
     */
    private ArrayList tabTitles;
    /**
     * Any instant inside the month to show; loadData widens it to the month's range and the picker
     * always sets it to the 1st.
     */
    private Date date;
    /**
     * Recreated on every tap of the date row and dismissed by DatePickListener once a month is
     * picked.
     */
    private PopupWindow datePopup;
    private GeneralListPopupWindow.StockAdapter stockPopupAdapter;

    private boolean loaded;

    /**
     * Stays -1 when the intent has no "product_id" extra, and that -1 is still sent as the product
     * filter.
     */
    private long productId;
    private GeneralListPopupWindow stockPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is true only the login screen is started and nothing else is built, which
        // is why onDestroy checks the same flag before calling the presenter.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            this.setContentView(R.layout.activity_stock_flow);
            date = new Date();
            productId = getIntent().getLongExtra("product_id", -1);
            // The presenter field is set only in setPresenter, and the next line dereferences it,
            // so it must be assigned by the time this constructor returns.
            new StockFlowPresenterImpl(this, productId, qualityPrecision);
            presenter.onConfirm();

            // initView runs before any load because the adapter it builds reads the unit name from
            // the presenter and must exist to receive flows.
            initView();
            loadData();

            presenter.loadDepartments();
        }
    }

    /**
     * Builds a request bounded to the month of date, with array[0] as the lower and array[1] as
     * the upper create time, plus one option of type 1 carrying the product id as text (productId
     * 42 is sent as "42").
     */
    private void loadData() {
        long[] array = DateUtils.getMonthRange(date);
        ViewRequest request = ViewRequest.newBuilder().setMinCtime(array[0]).setMaxCtime(array[1]).addOption(
                ViewRequest.Option.newBuilder().setType(1).setValue(String.valueOf(productId)).build()).build();
        presenter.loadFlows(request);
    }

    private void initView() {
        simpleTextActionBar.setTitle(getString(R.string.stock_flow));
        tvDate.setText(DateUtils.formatDate(date, "yyyy-MM"));
        initRecyclerView();
        setupTabs(false);
        initStockPopup();
    }

    private void initRecyclerView() {
        // Headers take their text from the adapter's MM-dd date for each row, so consecutive rows
        // on the same day share a header; each header view is inflated anew on every call.
        StickyHeaderDecoration decoration = StickyHeaderDecoration.Builder.of(new HeaderProvider() {
            @Override
            public String getHeaderText(int position) {
                return adapter.getDateText(position);
            }

            @Override
            public View getHeaderView(int position) {
                View view = getLayoutInflater().inflate(R.layout.order_item_time_header, null, false);
                TextView tv_order_date = (TextView) view.findViewById(R.id.tv_order_date);
                tv_order_date.setText(adapter.getDateText(position));
                return view;
            }
        })
                .setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.p60))
                .build();

        recycleView.addItemDecoration(decoration);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.list_divider));
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        recycleView.setHasFixedSize(true);
        recycleView.setItemAnimator(new DefaultItemAnimator());
        recycleView.addItemDecoration(itemDecoration);

        // qualityPrecision becomes the adapter's decimal places for quantity text; the adapter
        // constructor calls presenter.getUnitName, so presenter must already be set.
        adapter = new StockFlowListAdapter(presenter, qualityPrecision);
        adapter.setOnItemClickListener(itemClickListener);
        recycleView.setAdapter(adapter);

        // Only load-more is switched off; setRefreshing still calls finishLoadmore when told
        // loading has stopped.
        disableRefresh();
    }

    private void initStockPopup() {
        stockPopup = new GeneralListPopupWindow(this);
        stockPopupAdapter = new GeneralListPopupWindow.StockAdapter(this);
        stockPopup.setAdapter(stockPopupAdapter);
        stockPopup.setOnItemSelectedListener(new GeneralListPopupWindow.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                selectStock(position);
            }
        });
    }

    private void selectStock(int position) {
        Department department = stockPopupAdapter.getItem(position);
        tvChooseStock.setText(department.getName());
        // The department is handed to the presenter before the tabs are rebuilt, so the
        // filterByTab(0) inside setupTabs runs after the new department is set.
        presenter.setDepartmentId2(department.getDepartmentId());
        if (department.getDepartmentId() == -1) { // 全部的时候tab退回全部
            setupTabs(false);
        } else { // 某个department的时候tab需要加入requisition的type
            setupTabs(true);
        }
    }

    private void disableRefresh() {
        refreshLayout.setEnableLoadmore(false);
    }

    /**
     * The tab index doubles as the filter type sent to the presenter: 0 all, 1 stock change, 2
     * sale, 3 stock-in, and 4 requisition only when isRequisition is true, so reordering these
     * adds changes the filters.
     */
    private void setupTabs(boolean isRequisition) {
        if (tabTitles != null) {  // 第一次调用的时候不执行
            // Moves the selection between tabs 0 and 1 before new data is set; e.g. a selection on
            // the requisition tab (index 4) is moved to 0 before the list shrinks to four tabs.
            if (tabLayout.getCurrentTab() == 0) {
                tabLayout.setCurrentTab(1);
            } else {
                tabLayout.setCurrentTab(0);
            }
        }
        tabTitles = new ArrayList();
        tabTitles.add(new TabItem(getString(R.string.all)));
        tabTitles.add(new TabItem(getString(R.string.modify_stock)));
        tabTitles.add(new TabItem(getString(R.string.stock_type_sale)));
        tabTitles.add(new TabItem(getString(R.string.stock_type_add)));
        if (isRequisition) {
            tabTitles.add(new TabItem(getString(R.string.requisition)));
        }

        tabLayout.setTabData(tabTitles);

        // The listener is set again on every rebuild; reselecting the current tab does nothing.
        initTabListener();

        // Selecting tab 0 and then calling filterByTab(0) directly sends filter 0 to the presenter
        // here, whether or not the listener fires.
        tabLayout.setCurrentTab(0);
        filterByTab(0);
    }

    private void initTabListener() {
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                filterByTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void filterByTab(int position) {
        presenter.setFilterType(position);
    }

    @Override
    public void setPresenter(StockFlowContract.StockFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int position) {
        showToastRes(position);
    }

    @Override
    public void showFlows(List<StockFlow> list, String summary, boolean reset) {
        pbLoading.setVisibility(View.GONE);
        adapter.setFlows(list);
        if (!reset) {
            recycleView.smoothScrollToPosition(0);
        }
        tvTotal.setText(summary);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loaded = loading;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Only the false case acts, ending any pending load-more with no delay.
        if (!refreshing) {
            refreshLayout.finishLoadmore(0);
        }
    }

    @Override
    public void showDepartments(List<Department> list, boolean hasDepartment) {
        // The chooser is hidden when there are no departments; otherwise the popup's items are
        // replaced with list.
        if (hasDepartment) {
            tvChooseStock.setVisibility(View.VISIBLE);
            stockPopupAdapter.clear();
            stockPopupAdapter.addAll(list);
        } else {
            tvChooseStock.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the check in onCreate: the presenter is only created, and so only cancelled,
        // when appActive was false.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    private DatePickListener datePickListener = new DatePickListener();

    private class DatePickListener implements cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener {
        @Override
        public void onDatePicked(String year, String month) {
            Calendar now = Calendar.getInstance();
            // Calendar months are 0-based, so a picked month "3" becomes index 2; the day is fixed
            // to the 1st.
            now.set(Integer.valueOf(year), Integer.valueOf(month) - 1, 1);
            date = now.getTime();
            loadData();
            // The label uses the picker's strings as given, whereas initView formats it with
            // "yyyy-MM".
            tvDate.setText(year + "-" + month);
            tabLayout.setCurrentTab(0); // 选择时间的时候总是使用全部的filter
            filterByTab(0);
            datePopup.dismiss();
        }
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int index) {
            // index addresses the adapter's current list; flows whose spec-stock count is zero
            // open nothing.
            StockFlow flow = adapter.getFlows().get(index);
            int specsStockCount = flow.getSpecsStocks().getSpecsStockCount();
            if (specsStockCount != 0) {
                Intent intent = new Intent(StockFlowActivity.this, StockFlowDetailActivity.class);
                // The flow travels as its serialized byte form together with the presenter's unit
                // name.
                intent.putExtra("stock_flow", flow.toByteArray());
                intent.putExtra("unitName", presenter.getUnitName());
                startActivity(intent);
            }
        }
    };

    @OnClick({R.id.ll_left, R.id.tv_choose_stock, R.id.tv_total})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_left: // 选择时间
                // The popup is built from the presenter's getCreateTime2 value and the currently
                // shown date, and the picked month comes back through datePickListener.
                datePopup = DatePickerHelper.showSingleDatePopup(this, presenter.getCreateTime2(), date, datePickListener);
                ScreenUtil.showPopupWindow(this, llLeft, datePopup);
                break;
            case R.id.tv_choose_stock: // 按库存
                ScreenUtil.showPopupWindow(this, simpleTextActionBar, stockPopup.getPopupWindow());
                break;
            case R.id.tv_total: // 进出存统计
                // The summary screen gets the presenter's flow list cast to Serializable, the
                // presenter's department id and the date label's text rather than the Date itself.
                startActivity(new Intent(this, StockFlowSummaryActivity.class)
                .putExtra("stock_flow_list", (Serializable) presenter.getFlows())
                        .putExtra("department_id", presenter.getDepartmentId())
                        .putExtra("date", tvDate.getText().toString()));
                break;
        }
    }
}
