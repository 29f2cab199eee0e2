/*
 * Shows a list of orders for a chosen day or store, driven by an OrderSelectContract presenter.
 * onActivityCreated reads the selected time, store id and optional revenue totals from the host
 * activity's intent, attaches the presenter, and then lets setupViews build the list, the filter
 * bar and the load-more hook. Every query goes through loadOrders. It stores the filter state
 * (state index, staff id, keyword) in fields and turns it into a ViewRequest for the presenter,
 * which reports back through showOrders, showLoading, setLoadingMore and setPrecision. A flag set
 * through setLoading switches between the normal titled list and a filter mode, in which
 * filter-bar picks load only once a keyword is set.
 */
package xyz.taldelia.biz.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kp.corporation.Staff;
import kp.order.Order;
import kp.util.ViewRequest;

import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.LanguageSetting;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.OnItemClickListener;
import xyz.renranex.widget.sticky.HeaderProvider;
import xyz.renranex.widget.sticky.StickyHeaderDecoration;
import xyz.taldelia.R;
import xyz.taldelia.biz.order.orderDetail.OrderDetailActivity;
import xyz.taldelia.biz.statistic.revenue.Revenue;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.base.LoadingView;
import xyz.taldelia.framework.widget.FilterView;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * 订单列表
 */

public class OrderListFragment extends BaseFragment implements OrderSelectContract.OrderSelectView, LoadingView {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.order_recyclerview)
    SwipeMenuRecyclerView orderRecyclerView;
    @BindView(R.id.empty_content)
    TextView emptyContent;
    @BindView(R.id.ptr_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.filter_view)
    FilterView filterView;
    @BindView(R.id.view_loading)
    View viewLoading;
    @BindView(R.id.list_header)
    View listHeader;
    @BindView(R.id.tv_total_sales)
    TextView tvTotalSales;
    @BindView(R.id.tv_total_profit)
    TextView tvTotalProfit;
    @BindView(R.id.tv_sales_volume)
    TextView tvSalesVolume;

    private OrderSelectContract.OrderSelectPresenter presenter;

    /**
     * Both the title and each query's time range come from this date. onActivityCreated seeds it
     * from the intent's selectTime, and the month picker resets it to the first day of the picked
     * month.
     */
    private Date selectedDate;
    private PopupWindow datePopup;
    private OrderListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Mirrors the presenter's last setLoadingMore call; the load-more listener asks for another
     * page only while this is true.
     */
    private boolean loadMoreEnabled;
    /**
     * "-1" means no staff filter; loadOrders adds a staff option only for other values.
     */
    private String staffId = "-1";
    /**
     * Index into the state list built in setupFilterView. It picks the branch in loadOrders, and
     * at 0 it also turns on the client-side filtering in showOrders.
     */
    private int filterIndex = 0;
    //是否显示单据筛选栏
    private boolean filterMode;
    //门店id
    private long departmentId;
    private String keyword;
    private String title;
    /**
     * Last request built by loadOrders, which reloadOrders sends again.
     */
    private ViewRequest viewRequest;

    private cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener datePickListener = new cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener() {
        @Override
        public void onDatePicked(String year, String month) {
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, so a picked month "3" is set as 2; the day is fixed at
            // 1.
            calendar.set(Integer.valueOf(year), Integer.valueOf(month) - 1, 1);
            selectedDate = calendar.getTime();
            presenter.setStartDate(selectedDate);
            updateTitle(title, selectedDate);
            // An empty keyword means a month pick drops any customer search while keeping the
            // state and staff filters.
            loadOrders(filterIndex, staffId, "");
            datePopup.dismiss();
        }
    };

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int i) {
            List<Order> orders = adapter.getOrders();
            // If the tapped index is past the adapter's current list, the list is only redrawn and
            // no detail screen opens.
            if (orders == null || i >= orders.size()) {
                adapter.notifyDataSetChanged();
                return;
            }
            Order order = orders.get(i);
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("orderId", order.getOrderId());
            startActivityForResult(intent, 5);//回调Fragment
        }
    };

    @Override
    public View createContentView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orderlist, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing extras default to now and to -1; a store id of -1 keeps the selected day's range
        // in loadOrders.
        long time = getActivity().getIntent().getLongExtra("selectTime", System.currentTimeMillis());
        departmentId = getActivity().getIntent().getLongExtra("department_id", -1L);
        selectedDate = new Date(time);

        //presenter会通过setPresenter关联到此界面
        new SelectCustomerPresenter(OrderListFragment.this, time);
        // onConfirm runs before setupViews, which reads presenter state (order flag, staff list,
        // store name) and so needs the presenter already attached.
        if (presenter != null) {
            presenter.onConfirm();
        }
        setupViews();
        // Filter mode loads nothing up front and waits for a keyword or a filter pick.
        if (!filterMode) {
            reloadOrders();
        }
    }

    private void setupViews() {
        // Pull-to-refresh is turned off; the refresh layout is used only for load-more.
        disableRefresh();

        if (filterMode) {
            //筛选模式，隐藏标题栏和列表头
            simpleTextActionBar.setVisibility(View.GONE);
            listHeader.setVisibility(View.GONE);
            filterView.setVisibility(View.VISIBLE);
        } else {
            filterView.setVisibility(View.GONE);
        }

        Revenue revenue = getActivity().getIntent().getParcelableExtra("revenue");
        // Revenue totals are optional; without the extra, the header text views keep their layout
        // text.
        if (revenue != null) {
            tvTotalSales.setText(MoneyFormatter.format(revenue.getSales().doubleValue()));
            tvTotalProfit.setText(MoneyFormatter.format(revenue.getProfit().doubleValue()));
            // Sales volume is formatted with 0 decimal places, unlike the two money totals.
            tvSalesVolume.setText(MoneyFormatter.format(revenue.getSalesVolume().doubleValue(), 0, false));
        }

        //单据列表的adapter
        adapter = new OrderListAdapter(presenter.isOrderFlagOn());
        // pricePrecision may be updated later by setPrecision, which pushes it to this adapter
        // again.
        adapter.setDecimalPlaces(pricePrecision);
        adapter.setOnItemClickListener(itemClickListener);

        //定义RecyclerView的Manager
        layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.list_divider));

        orderRecyclerView.setLayoutManager(layoutManager);
        orderRecyclerView.setHasFixedSize(true);
        orderRecyclerView.setItemAnimator(new DefaultItemAnimator());
        orderRecyclerView.addItemDecoration(itemDecoration);
        // Only filter mode gets sticky date headers; the normal list shows a single day anyway.
        if (filterMode) {
            orderRecyclerView.addItemDecoration(createTimeHeaderDecoration());
        }
        orderRecyclerView.setAdapter(adapter);

        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // When the presenter has reported no further pages, the footer is closed at once
                // rather than left spinning.
                if (loadMoreEnabled) {
                    presenter.refresh();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });

        // The title is stored for later use by the month picker, which calls updateTitle again.
        updateTitle(getString(R.string.order_list_title), selectedDate);
        setupFilterView();

        //显示门店名称
        simpleTextActionBar.setRightViewTitle(presenter.getDepartmentName(departmentId));
        simpleTextActionBar.rightTitle.setTextColor(getResources().getColor(R.color.text_gray));
    }

    private StickyHeaderDecoration createTimeHeaderDecoration() {
        // Both the header text and the inflated header view take the adapter's formatted creation
        // date at the given position. A new header view is inflated on each call, with its height
        // fixed to the p60 dimension.
        return StickyHeaderDecoration.Builder.of(new HeaderProvider() {
            @Override
            public String getHeaderText(int position) {
                return adapter.formatCreateDate(position);
            }

            @Override
            public View getHeaderView(int position) {
                View header = getActivity().getLayoutInflater().inflate(R.layout.order_item_time_header, null, false);
                TextView tvDate = (TextView) header.findViewById(R.id.tv_order_date);
                tvDate.setText(adapter.formatCreateDate(position));
                return header;
            }
        }).setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.p60)).build();
    }

    private void setupFilterView() {
        // The order of this list fixes the index meaning used by the switch in loadOrders: 0 all,
        // 1 draft, 2 cloud, 3 not shipped, 4 shipped, 5 return or exchange, 6 voided.
        filterView.setData(Arrays.asList(getString(R.string.all), getString(R.string.draft_order),
                getString(R.string.cloud_order), getString(R.string.no_shipping), getString(R.string.shipped),
                getString(R.string.return_exchange_order), getString(R.string.obseleted_order))
                , presenter.getStaffs());
        filterView.setOnFilterItemClickListener(new FilterView.FilterItemClickListener() {
            @Override
            public void onItemSelected1(int pos, Object o) {
                // In filter mode a pick is ignored until a keyword exists; outside filter mode
                // every pick reloads.
                if (!filterMode || !TextUtils.isEmpty(keyword)) {
                    loadOrders(pos, staffId, keyword);
                }
            }

            @Override
            public void onItemSelected2(int pos, Object o) {
                if (!filterMode || !TextUtils.isEmpty(keyword)) {
                    // A staff pick keeps the current state index and passes the staff id as text.
                    loadOrders(filterIndex, "" + ((Staff) o).getStaffId(), keyword);
                }
            }
        });
    }

    private void disableRefresh() {
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * 设置订单列表的标题
     *
     * @param title    保存的标题
     * @param selected 选中的时间，按月日格式显示并加上后缀
     */
    private void updateTitle(String title, Date selected) {
        // The shown title is the formatted date plus the order_ suffix; the stored title text is
        // not displayed here.
        this.title = title;
        SimpleDateFormat monthFormat = new SimpleDateFormat(getString(R.string.month_day_format), LanguageSetting.getLocale(getContext()));
        String summary = monthFormat.format(selected) + getString(R.string.order_);
        simpleTextActionBar.setTitle(summary);
    }

    @Override
    public void setPresenter(final OrderSelectContract.OrderSelectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(final int index) {
        showToastRes(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onCancel();
        }
    }

    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
        return false;
    }

    @Override
    public void showOrders(List<Order> orders, boolean loadMore) {
        // emptyContent is null once the bindings are cleared, so results arriving after that are
        // dropped. Each call replaces the adapter's whole list, and loadMore is not read.
        if (emptyContent != null) {
            List<Order> displayedOrders = new ArrayList<>();
            // Outside filter mode, the unfiltered list (state "all") drops orders failing
            // isDisplayable; a chosen state (draft, voided ...) and filter mode show every order
            // returned.
            if (!filterMode && filterIndex == 0) {
                for (Order o : orders) {
                    if (isDisplayable(o)) {
                        displayedOrders.add(o);
                    }
                }
            } else {
                displayedOrders.addAll(orders);
            }
            // The empty text shows when nothing survives the filtering; for example, at index 0, a
            // result of three drafts shows the empty text.
            emptyContent.setVisibility(displayedOrders.size() > 0 ? View.GONE : View.VISIBLE);
            orderRecyclerView.setHasFixedSize(true);
            adapter.setOrders(displayedOrders);
        }
    }

    @Override
    public void showLoading(boolean isloading) {
        viewLoading.setVisibility(isloading ? View.VISIBLE : View.GONE);
        if (!isloading) {
            // Closes the load-more footer with no delay whenever loading ends.
            refreshLayout.finishLoadmore(0);
        }
    }

    @Override
    public void setLoadingMore(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
        refreshLayout.setEnableLoadmore(loadMoreEnabled);
        // Marking load-more finished when it is disabled shows that there is no more data, instead
        // of an idle footer.
        refreshLayout.setLoadmoreFinished(!loadMoreEnabled);
    }

    @Override
    public void setPrecision(int pricePrecision, int qualityPrecision) {
        this.pricePrecision = pricePrecision;
        this.qualityPrecision = qualityPrecision;
        // The adapter is null before setupViews runs; in that case setupViews applies
        // pricePrecision itself.
        if (adapter != null) {
            adapter.setDecimalPlaces(pricePrecision);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setLoading(boolean orderMode) {
        // Stores the filter-mode flag. It must be set before onActivityCreated runs setupViews,
        // because the layout reads the flag only once.
        this.filterMode = orderMode;
    }

    @Override
    public void showMessage(String msg) {
        // An empty message only stores the keyword: nothing reloads and the adapter keeps its
        // previous highlight.
        this.keyword = msg;
        if (!TextUtils.isEmpty(msg)) {
            String key = msg;
            //匹配 个体户
            if (getString(R.string.individual_traveler).contains(key)) {
                // A keyword that is part of that label is sent as 131072 instead, while the
                // adapter still highlights the typed text.
                key = String.valueOf(131072);
            }
            adapter.setKeyword(msg);
            loadOrders(filterIndex, staffId, key);
        }
    }

    @Override
    public void hideLoading() {
        // Clears the highlight and empties the list without telling the presenter.
        adapter.setKeyword("");
        adapter.setOrders(new ArrayList<Order>());
    }

    private void loadOrders(int pos, String staffId, String customerName) {
        // The filter state is saved first so that later month picks, reloads and filter picks
        // reuse it. The state index then picks the base options, and staff, store and keyword
        // options are appended in that order.
        filterIndex = pos;
        this.staffId = staffId;
        this.keyword = customerName;

        // Index 0 is the minimum and index 1 the maximum creation time for the day of
        // selectedDate.
        long[] ctime = DateUtils.getTimeRange(selectedDate);
        switch (pos) {
            case 0:
                viewRequest = ViewRequest.newBuilder()
                        .setMinCtime(ctime[0])
                        .setMaxCtime(ctime[1])
                        .addOption(ViewRequest.Option.newBuilder().setType(1).build())
                        .build();
                break;
            case 1:
                viewRequest = ViewRequest.newBuilder()
                        .setMinCtime(ctime[0])
                        .setMaxCtime(ctime[1])
                        .addOption(ViewRequest.Option.newBuilder().setType(5).setValue("1").build())
                        .addOption(ViewRequest.Option.newBuilder().setType(7).build())
                        .build();
                break;
            //云Type读取
            case 2:
                viewRequest = ViewRequest.newBuilder()
                        .setMinCtime(ctime[0])
                        .setMaxCtime(ctime[1])
                        .addOption(ViewRequest.Option.newBuilder().setType(5).setValue("4").build())
                        .addOption(ViewRequest.Option.newBuilder().setType(7).build())
                        .build();
                break;
            //未发货标记
            case 3:
                viewRequest = ViewRequest.newBuilder()
                        .setMinCtime(ctime[0])
                        .setMaxCtime(ctime[1])
                        .addOption(ViewRequest.Option.newBuilder().setType(8).build())
                        .build();
                break;
            case 4:/*已送货*/
                viewRequest = ViewRequest.newBuilder()
                        .setMinCtime(ctime[0])
                        .setMaxCtime(ctime[1])
                        .addOption(ViewRequest.Option.newBuilder().setType(6).setValue("65536").build())
                        .build();
                break;
            case 5://退换货
                viewRequest = ViewRequest.newBuilder()
                        .setMinCtime(ctime[0])
                        .setMaxCtime(ctime[1])
                        .addOption(ViewRequest.Option.newBuilder().setType(6).setValue("262144").build())
                        .build();
                break;
            case 6://已作废
                viewRequest = ViewRequest.newBuilder()
                        .setMinCtime(ctime[0])
                        .setMaxCtime(ctime[1])
                        .addOption(ViewRequest.Option.newBuilder().setType(6).setValue("131072").build())
                        .build();
                break;
            // An index outside 0 to 6 leaves the previously built request in place, with its old
            // time range.
            default:
                break;
        }

        /*销售员*/
        if (staffId != null && !staffId.equals("-1")) {
            viewRequest = viewRequest.toBuilder()
                    .addOption(ViewRequest.Option.newBuilder().setType(3).setValue(staffId).build())
                    .build();
        }

        // A store filter widens the time range to 0 through now, replacing the selected day's
        // range.
        if (departmentId != -1L) {
            viewRequest = viewRequest.toBuilder()
                    .setMinCtime(0L)
                    .setMaxCtime(new Date().getTime())
                    .addOption(ViewRequest.Option.newBuilder().setType(2).setValue("" + departmentId).build())
                    .build();
        }

        // The keyword becomes a request option only in filter mode, where it also widens the range
        // to the span from 0 to now. Outside filter mode it only sets the adapter highlight.
        if (filterMode && !TextUtils.isEmpty(customerName)) {
            viewRequest = viewRequest.toBuilder()
                    .setMinCtime(0L)
                    .setMaxCtime(new Date().getTime())
                    .addOption(ViewRequest.Option.newBuilder().setType(0).setValue(customerName).build())
                    .build();
        }

        presenter.loadOrders(viewRequest);
    }

    /**
     * 重新加载单据列表
     */
    public void reloadOrders() {
        // loadOrders rebuilds the request from the saved fields and sends it, so no state changes
        // here.
        loadOrders(filterIndex, staffId, keyword);
        if (presenter != null) {
            presenter.loadOrders(viewRequest);
        }
    }

    /**
     * 刷新业务员列表
     */
    @Override
    public void refreshStaffList() {
        // filterView is null once the bindings are cleared, so a late staff update is skipped.
        if (filterView != null) {
            filterView.setData2(presenter.getStaffs());
        }
    }

    /**
     * 获取单据列表总数
     */
    public int getOrderCount() {
        // Counts what the adapter holds after showOrders has filtered the list.
        return adapter.getItemCount();
    }

    /**
     * 非作废和草稿
     */
    private boolean isDisplayable(Order order) {
        // 0x20000 is 131072. An order with that status bit set, or of any type other than NORMAL
        // or CLOUD, is left out; for example, status 0x20001 fails.
        return ((order.getStatus() & 0x20000L) == 0L &&
                (order.getType() == Order.Type.NORMAL ||
                        order.getType() == Order.Type.CLOUD));
    }

}
