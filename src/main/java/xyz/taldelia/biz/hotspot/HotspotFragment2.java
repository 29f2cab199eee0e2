/*
 * Shows a sales summary screen: a company name, money totals, and a list of orders with sticky
 * per-day headers. Creating the fragment's activity builds a SummaryPresenter, starts it with
 * onConfirm, and onDestroy stops it with onCancel. The presenter calls back through
 * setTotalAmount, setReceivedAmount, setUnpaidAmount and showOrders to fill the views. Choosing a
 * period in the options popup, or a month in the date picker, turns it into yyyyMM00 integers and
 * passes them to presenter.showCounts. Taps on the summary views open other activities.
 */
package xyz.taldelia.biz.hotspot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kp.order.Order;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.OnItemClickListener;
import xyz.renranex.widget.sticky.HeaderProvider;
import xyz.renranex.widget.sticky.StickyHeaderDecoration;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.CustomerListActivity;
import xyz.taldelia.biz.finance.ReceivedFinanceActivity;
import xyz.taldelia.biz.order.orderDetail.OrderDetailActivity;
import xyz.taldelia.biz.shop.share.StoreActivity;
import xyz.taldelia.biz.statistic.revenue.RevenueActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.util.DatePickerHelper;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.DateFilterPopup;

/**
 * Implements the presenter-side callbacks of SalesSummaryContract and keeps the SalesSummaryView
 * it is handed in the presenter field.
 */
public class HotspotFragment2 extends BaseFragment
        implements SalesSummaryContract.SalesSummaryPresenter {

    @BindView(R.id.tv_corporation)
    TextView tvCorporation;
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_sales_label)
    TextView tvSalesLabel;
    @BindView(R.id.tv_total_sales)
    AppCompatTextView tvTotalSales;
    @BindView(R.id.iv_jump)
    ImageView ivJump;
    @BindView(R.id.tv_customer_own)
    TextView tvCustomerOwn;
    @BindView(R.id.tv_today_finance)
    TextView tvTodayFinance;
    @BindView(R.id.rv_orders)
    SwipeMenuRecyclerView rvOrders;
    @BindView(R.id.pb_loading)
    AVLoadingIndicatorView pbLoading;
    @BindView(R.id.tv_loading)
    TextView tvLoading;

    private SalesSummaryContract.SalesSummaryView presenter;
    private SalesListAdapter salesAdapter;
    private DateFilterPopup optionsPopup;
    private PopupWindow datePopup;

    /**
     * Called when "other" is chosen and then a month is picked. It relies on datePopup having been
     * set by showDatePicker.
     */
    private cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener datePickListener = new cn.qqtheme.framework.picker.DatePicker.OnYearMonthPickListener() {
        @Override
        public void onDatePicked(String year, String month) {
            // Builds a yyyyMM00 integer whose day digits are zero, so month 12 adds 1200 to year
            // times 10000.
            int date = Integer.valueOf(year) * 10000 + Integer.valueOf(month) * 100;
            // Start and end are the same value, so the range is the single picked month.
            presenter.showCounts(date, date);
            datePopup.dismiss();
            tvSalesLabel.setText(DateUtils.formatYearMonth(Integer.valueOf(year), Integer.valueOf(month), getContext()) + getString(R.string.sales));
        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The new object is not kept here. The presenter field is filled only by setPresenter,
        // which must already have run before presenter is used on the next line.
        new SummaryPresenter(this);
        // Starts the presenter before the list and popups exist, so its callbacks must not touch
        // the adapter until initOrderList has created it.
        presenter.onConfirm();
        initOrderList();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context, so container must not be null here. Passing false
        // leaves attaching the view to the fragment.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_hotspot2, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with onConfirm() in onActivityCreated.
        presenter.onCancel();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns false so key events are never consumed here.
        return false;
    }

    @Override
    public void onIndexSelected(int index) {

    }

    /**
     * Sets the company name, builds the adapter and its click handling, then adds the decorations
     * and the period options popup.
     */
    private void initOrderList() {

        tvCorporation.setText(DataManager.getInstance().getCorporationManager().getCorporation().getCorpName());
        salesAdapter = new SalesListAdapter(pricePrecision, qualityPrecision, getContext());
        salesAdapter.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The adapter can hold items that are not orders. The instanceof check skips
                // those, and it also rejects null.
                Object item = salesAdapter.getItem(position);
                if(item != null && item instanceof Order){
                    Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                    // The detail screen receives the order id under the extra key "orderId".
                    intent.putExtra("orderId", ((Order) item).getOrderId());
                    startActivity(intent);
                }
            }
        });
        rvOrders.setHasFixedSize(true);
        rvOrders.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOrders.setAdapter(salesAdapter);
        // The sticky header decoration is added before the divider, and RecyclerView draws
        // decorations in the order they were added.
        rvOrders.addItemDecoration(createHeaderDecoration());
        rvOrders.addItemDecoration(createDivider());

        initTimeOptions();
    }


    private void initTimeOptions() {
        // The popup is created before its items and listener are set. tvSalesLabel opens it
        // through showSalesPopup.
        optionsPopup = new DateFilterPopup(getActivity(), 2);
        List<String> options = Arrays.asList(getString(R.string.this_month),
                getString(R.string.last_month),
                getString(R.string.this_year), getString(R.string.other));
        // The four options map to indices 0 to 3 in the switch below, and index 0 ("this month")
        // starts selected.
        optionsPopup.setItems(options, 0);
        optionsPopup.setListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                // Indices 0 to 2 set the label from the option text straight away. Index 3 leaves
                // the label until datePickListener sets it from the picked month.
                if (integer < 3) {
                    tvSalesLabel.setText(optionsPopup.getAdapter().getItem(integer) + getString(R.string.sales));
                }
                // The current month as yyyyMM00, for example month 7 gives a value ending in 0700.
                int date = Integer.parseInt(DateUtils.format(new Date(), "yyyyMM00"));
                switch (integer) {
                    case 0:
                        presenter.showCounts(date, date);
                        break;

                    case 1:
                        int lastMonth, lastMonthEnd;
                        // date % 10000 is MM00, so a value above 100 means a month after January.
                        // Month 7 gives 700, so the result is date - 100, which is month 6.
                        if (date % 10000 > 100) {
                            lastMonth = date - 100;
                            lastMonthEnd = date -100;
                        } else {
                            // In January, MM00 is exactly 100, so the range wraps to December of
                            // the previous year: (year - 1) * 10000 + 1200.
                            lastMonth = (date / 10000 - 1) * 10000 + 12 * 100;
                            lastMonthEnd= lastMonth;
                        }
                        presenter.showCounts(lastMonth, lastMonthEnd);
                        break;

                    case 2:
                        // Integer division drops the MM00 part, so the range runs from month 00 of
                        // this year to the current month.
                        int year = date / 10000 * 10000;
                        presenter.showCounts(year, date);

                        break;

                    case 3:
                        // No counts are requested here; datePickListener requests them once a
                        // month is picked.
                        showDatePicker();
                        break;
                }
                // The Kotlin Function1 interface needs a Unit return even though nothing is
                // produced.
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Anchors the shared options popup to the sales label.
     */
    private void showSalesPopup(boolean isShow) {
        ScreenUtil.showPopupWindow(getActivity(), tvSalesLabel, optionsPopup.getPopupWindow());
    }

    private void showDatePicker() {
        // Offers months from DateUtils.getStartDate() up to now. The returned popup is stored so
        // datePickListener can dismiss it.
        datePopup = DatePickerHelper.showSingleDatePopup(getActivity(), DateUtils.getStartDate(), new Date(), datePickListener);
        ScreenUtil.showPopupWindow(getActivity(), tvSalesLabel, datePopup);
    }

    private RecyclerView.ItemDecoration createDivider() {
        // Orientation 1 is DividerItemDecoration.VERTICAL, which matches the vertical
        // LinearLayoutManager.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        dividerItemDecoration.setDrawable(getContext().getResources().getDrawable(R.drawable.list_divider));
        return dividerItemDecoration;
    }

    /**
     * Both the header text and the header view for each position come from salesAdapter, so the
     * decoration must only be used after the adapter is set.
     */
    private StickyHeaderDecoration createHeaderDecoration() {
        StickyHeaderDecoration sticky = StickyHeaderDecoration.Builder
                .of(new HeaderProvider() {
                    @Override
                    public String getHeaderText(int position) {
                        return salesAdapter.formatOrderDate(position);
                    }

                    @Override
                    public View getHeaderView(int position) {
                        // Inflates a new header view on each call, with no parent.
                        View headerView = getActivity().getLayoutInflater().inflate(R.layout.order_item_sales_header2, null, false);
                        DailySales sales = salesAdapter.getDailySales(position);
                        // The day's total uses the same pricePrecision as the adapter rows.
                        String sumText = getString(R.string.sales) + " " + MoneyFormatter.format(sales.getAmount(), pricePrecision);
                        ((TextView) headerView.findViewById(R.id.tv_order_date)).setText(sales.getLabel());
                        ((TextView) headerView.findViewById(R.id.tv_sales)).setText(sumText);
                        return headerView;
                    }
                })
                .setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.p70))
                .build();
        return sticky;
    }

    ////////////////////////////presenter/////////////////////////////////

    @Override
    public void setPresenter(SalesSummaryContract.SalesSummaryView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrders(List<Order> orders, List<DailySales> summaries) {

        // Loading ends whether or not any orders came back.
        pbLoading.setVisibility(View.INVISIBLE);

        // With no orders, the empty message is shown and the adapter is left as it was. It is only
        // updated when orders exist.
        if(orders.size() == 0){
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(getString(R.string.recent_3month_no_data));
        }else {
            tvLoading.setVisibility(View.GONE);
            salesAdapter.setOrdersAndSummaries(orders, summaries);
        }

    }

    @Override
    public void setTotalAmount(double amount) {
        // The presenter's total amount is shown in tvCustomerOwn with default formatting.
        tvCustomerOwn.setText(MoneyFormatter.format(amount));
    }

    @Override
    public void setReceivedAmount(double amount) {
        tvTodayFinance.setText(MoneyFormatter.format(amount));
    }

    @Override
    public void setUnpaidAmount(double amount) {
        // The unpaid amount fills tvTotalSales, formatted with pricePrecision.
        tvTotalSales.setText(MoneyFormatter.format(amount, pricePrecision, true));
    }


    /**
     * HotspotFragment2_ViewBinding wires these ids to this method. Each label and its value view
     * share one branch.
     */
    @OnClick({R.id.iv_qrcode, R.id.rl_tv_total_sales, R.id.tv_today_finance_label, R.id.tv_today_finance,
            R.id.tv_customer_own_label, R.id.tv_customer_own, R.id.tv_sales_label})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //二维码
            case R.id.iv_qrcode:
                startActivity(new Intent(getActivity(), StoreActivity.class));
                break;

            case R.id.rl_tv_total_sales:
                startActivity(new Intent(getActivity(), RevenueActivity.class));
                break;

            //今日收款
            case R.id.tv_today_finance_label:
            case R.id.tv_today_finance:
                startActivity(new Intent(getActivity(), ReceivedFinanceActivity.class));
                break;

            //欠款金额
            case R.id.tv_customer_own_label:
            case R.id.tv_customer_own:
                startActivity(new Intent(getActivity(), CustomerListActivity.class));
                break;

            case R.id.tv_sales_label:
                showSalesPopup(true);
                break;
        }
    }


    /**
     * Jumps to the first row at once, without animating the scroll.
     */
    public void scrollToTop() {
        rvOrders.scrollToPosition(0);
    }
}
