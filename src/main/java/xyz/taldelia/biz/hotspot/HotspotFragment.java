/*
 * Shows one day's sales and finance figures as two cards in vpSummary above two scrolling lists in
 * vpDetail, with a two-tab bar kept in step with both pagers. The presenter object it gets through
 * setPresenter is confirmed in onActivityCreated, gets showLoading then hideLoading in onStart and
 * onCancel in onDestroy, and is sent the first visible position whenever a list stops scrolling.
 * Results come back through setItems and appendItems for the sales and finance rows, and through
 * addDailySales and removeDailySales for the sales and finance summaries. Taps on a card or a row
 * start the matching activity.
 */
package xyz.taldelia.biz.hotspot;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kp.finance.Finance;
import kp.order.Order;

import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.finance.FinanceDetailActivity;
import xyz.taldelia.biz.income.IncomeActivity;
import xyz.taldelia.biz.order.OrderListActivity;
import xyz.taldelia.biz.order.orderDetail.OrderDetailActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.model.TabItem;

@Deprecated
public class HotspotFragment extends BaseFragment implements SalesListContract.SalesListPresenter {
    @BindView(R.id.tab_layout)
    CommonTabLayout tabLayout;

    @BindView(R.id.vp_summary)
    ViewPager vpSummary;

    @BindView(R.id.vp_detail)
    ViewPager vpDetail;

    /**
     * Set only through setPresenter; it receives the lifecycle calls and the list positions.
     */
    private SalesListContract.SalesListView presenter;

    /**
     * Last sales summary shown, or null; the sales card ignores taps while it is null.
     */
    private DailySales salesSummary;
    /**
     * Last finance summary shown, or null; the finance card ignores taps while it is null.
     */
    private DailySales financeSummary;

    private RecyclerView salesRecycler;
    private RecyclerView financeRecycler;

    private SalesSummaryListAdapter salesAdapter;
    private FinanceSummaryListAdapter financeAdapter;

    private TextView daySalesLabel;
    private TextView orderCountText;
    private TextView productCountText;
    private TextView salesAmountText;

    private TextView financeLabel;
    private TextView financeAmountText;
    private TextView customerAmountText;

    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyDDD");
    /**
     * M has no leading zero but dd pads the day, so the fifth of March shows as 3月05日.
     */
    private static SimpleDateFormat dateLabelFormat = new SimpleDateFormat("M月dd日");

    private View salesSummaryView;
    private View financeSummaryView;

    /**
     * Both list pages inflate the same layout, so each one's recycler_view is found by the same id
     * inside its own page.
     */
    private View salesListView;
    private View financeListView;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter field is assigned only in setPresenter, so the HotspotPresenter built here
        // must have called it before onConfirm() runs.
        new HotspotPresenter(this);
        presenter.onConfirm();

        // Creates every adapter and TextView the presenter callbacks write to. It runs only after
        // onConfirm returns, so results must not be delivered synchronously inside onConfirm.
        initViews();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_hotspot, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.showLoading();
        presenter.hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onCancel();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Inflated with a null parent because the pager adapters add these views to their containers
     * later; the root layout params from the XML are not applied.
     */
    private void initViews() {
        salesSummaryView = LayoutInflater.from(getContext()).inflate(R.layout.view_day_sales_summary, null);
        financeSummaryView = LayoutInflater.from(getContext()).inflate(R.layout.view_day_finance_summary, null);

        salesListView = LayoutInflater.from(getContext()).inflate(R.layout.view_day_sales_list, null);
        financeListView = LayoutInflater.from(getContext()).inflate(R.layout.view_day_sales_list, null);
        // Opens the order list for the card's day, passing the summary's date as the selectTime
        // extra.
        salesSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(salesSummary != null) {
                    startActivity(new Intent(getActivity(), OrderListActivity.class).putExtra("selectTime", salesSummary.getDate()));
                }
            }
        });

        // Opens the income screen with receive_inti_type 1 and the summary's date as selectTime.
        financeSummaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(financeSummary != null) {
                    startActivity(new Intent(getActivity(), IncomeActivity.class).putExtra("receive_inti_type", 1).putExtra("selectTime", financeSummary.getDate()));
                }
            }
        });

        //销售单列表
        salesRecycler = (RecyclerView) salesListView.findViewById(R.id.recycler_view);

        //财务单列表
        financeRecycler = (RecyclerView) financeListView.findViewById(R.id.recycler_view);

        // These TextViews are filled by addDailySales and removeDailySales.
        daySalesLabel = (TextView) salesSummaryView.findViewById(R.id.tv_day_sales_label);
        orderCountText = (TextView) salesSummaryView.findViewById(R.id.tv_order_count);
        productCountText = (TextView) salesSummaryView.findViewById(R.id.tv_product_count);
        salesAmountText = (TextView) salesSummaryView.findViewById(R.id.tv_sales_amount);

        financeLabel = (TextView) financeSummaryView.findViewById(R.id.tv_finance_label);
        customerAmountText = (TextView) financeSummaryView.findViewById(R.id.tv_customer_amount);
        financeAmountText = (TextView) financeSummaryView.findViewById(R.id.tv_finance_amount);


        // Both adapters take pricePrecision as their amount digits and qualityPrecision as their
        // count digits.
        salesAdapter = new SalesSummaryListAdapter(pricePrecision, qualityPrecision);
        salesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int index) {
                Object item = salesAdapter.getItem(index);
                // Only Order rows open the order detail, keyed by the orderId extra; other rows
                // are ignored.
                if(item != null && item instanceof Order) {
                    Intent intent = new Intent(HotspotFragment.this.getContext(), OrderDetailActivity.class);
                    intent.putExtra("orderId", ((Order) item).getOrderId());
                    startActivity(intent);
                }
            }
        });
        // Tells RecyclerView that changes to the adapter do not change the list's own size, so it
        // can skip relayout of the list itself.
        salesRecycler.setHasFixedSize(true);
        salesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        salesRecycler.setAdapter(salesAdapter);
        // When a drag or fling settles, the first visible position goes to
        // presenter.setSelectedTab; it is RecyclerView.NO_POSITION, -1, when the list has no rows.
        salesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    presenter.setSelectedTab(index);
                }
            }
        });

        financeAdapter = new FinanceSummaryListAdapter(pricePrecision, qualityPrecision);
        financeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int index) {
                Object item = financeAdapter.getItem(index);
                // Only Finance rows open the detail. The record travels as an intent extra, so
                // Finance must be Parcelable or Serializable for this putExtra overload.
                if(item != null && item instanceof Finance) {
                    Intent intent = new Intent(HotspotFragment.this.getContext(), FinanceDetailActivity.class);
                    intent.putExtra("finance", (Finance) item);
                    startActivity(intent);
                }
            }
        });
        financeRecycler.setHasFixedSize(true);
        financeRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        financeRecycler.setAdapter(financeAdapter);
        // Same settling rule as the sales list, but the position goes to presenter.setSortOrder.
        financeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int index = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    presenter.setSortOrder(index);
                }
            }
        });

        // The pagers get their adapters before the tabs that move them are set up.
        initPagers();
        initTabs();
    }

    /**
     * Keeps vpSummary, vpDetail and tabLayout on the same page. While one pager scrolls, it
     * scrolls the other by pixels, mirrors its selected page onto the tab, and once idle snaps the
     * other to that page with setCurrentItem.
     */
    private void initPagers() {
        vpSummary.setAdapter(new SummaryPagerAdapter());
        vpDetail.setAdapter(new DetailPagerAdapter());

        // Gap between the summary cards, in pixels, from the p20 dimension.
        vpSummary.setPageMargin(getContext().getResources().getDimensionPixelOffset(R.dimen.p20));
        vpSummary.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Holds the last position passed to onPageSelected(). vpDetail is snapped to it once this pager is
            // idle.
            private int currentPage = 0;
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Detail pages are one vpDetail width apart, so position plus offset times that
                // width is the matching scroll; for example width 1080, position 0 and offset 0.25
                // give scrollTo(270).
                int width = vpDetail.getWidth();
                vpDetail.scrollTo((int)(width * positionOffset + width * position), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    // scrollTo moves pixels only and leaves vpDetail's current item unchanged, so
                    // this settles it on the page selected here.
                    vpDetail.setCurrentItem(currentPage, true);
                }
            }
        });

        vpDetail.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Same role as the summary listener's currentPage; here it is the page vpSummary is
            // snapped to.
            private int currentPage = 0;
            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The stride is the vpDetail width minus twice p30; for example 1080 and a p30 of
                // 40 give 1000, so halfway from page 0 scrolls vpSummary to 500.
                int width = vpDetail.getWidth() - getResources().getDimensionPixelOffset(R.dimen.p30) * 2;
                vpSummary.scrollTo((int)(width * positionOffset + width * position), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    vpSummary.setCurrentItem(currentPage, true);
                }
            }
        });
    }

    @Override
    public void setPresenter(SalesListContract.SalesListView presenter) {
        // The only place presenter is assigned; every lifecycle and scroll call above needs it to
        // have run.
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void setItems(List<Object> items) {
        // Replaces the rows of the sales list.
        salesAdapter.setItems(items);
    }

    @Override
    public void appendItems(List<Object> items) {
        // Replaces the finance list with items; nothing from the previous list is kept.
        financeAdapter.setItems(items);
    }

    /**
     * Fills the sales card. A non-null summary shows the label and both counts. Null hides them
     * with INVISIBLE, which keeps their space, and puts the no-data text in the amount view, the
     * only one left visible.
     */
    @Override
    public void addDailySales(DailySales dailySales) {
        this.salesSummary = dailySales;

        if(dailySales != null) {
            daySalesLabel.setVisibility(View.VISIBLE);
            orderCountText.setVisibility(View.VISIBLE);
            productCountText.setVisibility(View.VISIBLE);

            String dayLabel = formatDayLabel(dailySales);
            // A summary dated today, for example, gives the today string followed by
            // product_sales_money.
            daySalesLabel.setText(dayLabel + getString(R.string.product_sales_money));
            salesAmountText.setText(getString(R.string.money_label) + " " + MoneyFormatter.format(dailySales.getAmount(), pricePrecision));
            orderCountText.setText(getString(R.string.order_amount) + " " + MoneyFormatter.format(dailySales.getOrderCount(), qualityPrecision));
            productCountText.setText(getString(R.string.order_product_amount) + " " + MoneyFormatter.format(dailySales.getDiscount(), qualityPrecision));
        } else {
            daySalesLabel.setVisibility(View.INVISIBLE);
            orderCountText.setVisibility(View.INVISIBLE);
            productCountText.setVisibility(View.INVISIBLE);
            salesAmountText.setText(getString(R.string.recent_3month_no_data));
        }
    }

    @Override
    public void removeDailySales(DailySales dailySales) {
        // Fills the finance card the same way: a null summary hides the label and customer count
        // and puts the no-data text in the amount view.
        this.financeSummary = dailySales;

        if(dailySales != null) {
            financeLabel.setVisibility(View.VISIBLE);
            customerAmountText.setVisibility(View.VISIBLE);

            String dayLabel = formatDayLabel(dailySales);
            financeLabel.setText(dayLabel + getString(R.string.finance_amount));
            financeAmountText.setText(getString(R.string.money_label) + " " + MoneyFormatter.format(dailySales.getAmount(), pricePrecision));
            customerAmountText.setText(getString(R.string.pay_customer_count) + " " + MoneyFormatter.format(dailySales.getOrderCount(), qualityPrecision));
        } else {
            financeLabel.setVisibility(View.INVISIBLE);
            customerAmountText.setVisibility(View.INVISIBLE);
            financeAmountText.setText(getString(R.string.recent_3month_no_data));
        }
    }

    /**
     * "yyyyDDD" formats the year and the day of the year, and that number is compared. A date on
     * today reads "today", the calendar day before (31 December on 1 January too) reads
     * "yesterday", and anything else is shown like "3月14日".
     */
    private String formatDayLabel(DailySales dailySales) {
        String dayLabel;
        Date today = new Date();
        // DDD is padded to three digits, so the fifth day of a year parses to the year times 1000
        // plus 5, and two dates match only on the same calendar day.
        int todayIndex = Integer.valueOf(dayFormat.format(today));
        int index = Integer.valueOf(dayFormat.format(new Date(dailySales.getDate())));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if(index == todayIndex) {
            dayLabel = getString(R.string.today);
        } else if(index == Integer.valueOf(dayFormat.format(yesterday.getTime()))) {
            dayLabel = getString(R.string.yesterday);
        } else {
            dayLabel = dateLabelFormat.format(new Date(dailySales.getDate()));
        }
        return dayLabel;
    }

    /**
     * Tab order matches page order in both pagers: index 0 is sales and 1 is receiver.
     */
    private void initTabs() {
        ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
        tabItems.add(new TabItem(getString(R.string.sales_text)));
        tabItems.add(new TabItem(getString(R.string.receiver)));
        tabLayout.setTabData(tabItems);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                // Moving both pagers directly fires their page listeners, which then set the tab
                // back to this index.
                vpSummary.setCurrentItem(index);
                vpDetail.setCurrentItem(index);
            }

            @Override
            public void onTabReselect(int index) {
            }
        });
    }

    /**
     * Always two fixed pages: the sales card at 0 and the finance card otherwise. The prebuilt
     * views are reused, and each page object is the view itself, which isViewFromObject checks by
     * identity.
     */
    class SummaryPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;

            if(position == 0) {
                container.addView(salesSummaryView);
                view = salesSummaryView;
            } else {
                container.addView(financeSummaryView);
                view = financeSummaryView;
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Same scheme for the two list pages: the sales list at 0 and the finance list otherwise.
     */
    class DetailPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;

            if(position == 0) {
                container.addView(salesListView);
                view = salesListView;
            } else {
                container.addView(financeListView);
                view = financeListView;
            }
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
