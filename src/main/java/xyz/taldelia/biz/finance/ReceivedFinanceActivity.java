/*
 * Lists recent received payments grouped under per-day headers, with a card above the list showing
 * the total amount and payment count of the day at the top of the visible list. The activity is
 * the passive side of ReceivedFinanceContract: ReceivedFinancePresenter fetches and groups the
 * data and pushes it back through showFinances and showSummary. When scrolling stops, the activity
 * reports the first visible position back to the presenter. Tapping a payment opens
 * FinanceDetailActivity, and tapping the card opens IncomeActivity for the shown day, while
 * onDestroy cancels the presenter so late results stop reaching the screen.
 */
package xyz.taldelia.biz.finance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kp.finance.Finance;

import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.widget.OnItemClickListener;
import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.DailySales;
import xyz.taldelia.biz.hotspot.FinanceSummaryListAdapter;
import xyz.taldelia.biz.income.IncomeActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

public class ReceivedFinanceActivity extends BaseActivity implements ReceivedFinanceContract.View2 {

    @BindView(R.id.tv_finance_label)
    TextView tvFinanceLabel;
    @BindView(R.id.tv_finance_amount)
    TextView tvFinanceAmount;
    @BindView(R.id.tv_finance_count)
    TextView tvFinanceCount;
    @BindView(R.id.card_finance)
    CardView cardFinances;
    @BindView(R.id.rv_finances)
    SwipeMenuRecyclerView rvFinances;

    /**
     * Set only through setPresenter, which the presenter's constructor calls; it stays null until
     * then and in the login branch of onCreate.
     */
    private ReceivedFinanceContract.Presenter presenter;
    private FinanceSummaryListAdapter adapter;
    /**
     * Last value handed to showSummary, possibly null; the card click reads it to pick the day and
     * does nothing while it is null.
     */
    private DailySales summary;
    /**
     * "yyyyDDD" is the year and the day of the year. "M月dd日" gives, for example, 3月05日.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyDDD");
    private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("M月dd日");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In this branch no presenter is created, which is why onDestroy checks presenter for
        // null.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_received_finance);
            // Views are bound and the adapter is created before the presenter exists, because
            // results go to the adapter. The presenter's constructor hands itself back through
            // setPresenter, which sets the presenter field, so onConfirm and load must come
            // after it.
            ButterKnife.bind(this);
            initViews();
            new ReceivedFinancePresenter(this);
            presenter.onConfirm();
            presenter.load();
        }
    }

    private void initViews() {
        actionBar.setTitle(getString(R.string.receiver));
        actionBar.rightContainer.setVisibility(View.GONE);
        adapter = new FinanceSummaryListAdapter(pricePrecision, qualityPrecision);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Items mix DailySales headers with Finance entries; only Finance entries react to
                // a tap, and headers are ignored.
                Object data = adapter.getItem(position);
                if (data != null && data instanceof Finance) {
                    Finance finance = (Finance) data;
                    // entries carrying this status flag do not open a detail page
                    if((finance.getStatus() & 0x80000L) == 0L){
                        Intent intent = new Intent(ReceivedFinanceActivity.this, FinanceDetailActivity.class);
                        // The Finance is passed whole as a Serializable extra under "finance", the
                        // key FinanceDetailActivity reads.
                        intent.putExtra("finance", finance);
                        startActivity(intent);
                    }
                }
            }
        });
        rvFinances.setHasFixedSize(true);
        rvFinances.setLayoutManager(new LinearLayoutManager(this));
        rvFinances.setAdapter(adapter);
        // The summary is refreshed only once scrolling stops, using the index from
        // layoutManager.findFirstVisibleItemPosition().
        rvFinances.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) for an
                    // empty list, and the presenter shows nothing for a negative index.
                    int index = layoutManager.findFirstVisibleItemPosition();
                    presenter.showSummaryAt(index);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onCancel();
        }
    }


    @Override
    public void setPresenter(ReceivedFinanceContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showFinances(List<Object> financeList) {
        adapter.setItems(financeList);
    }

    @Override
    public void showSummary(DailySales summary) {
        // Stored even when null so a later card tap sees the current state.
        this.summary = summary;
        if (summary != null) {
            tvFinanceLabel.setVisibility(View.VISIBLE);
            tvFinanceCount.setVisibility(View.VISIBLE);
            String dateLabel = formatDateLabel(summary);
            tvFinanceLabel.setText(dateLabel + getString(R.string.finance_amount));
            tvFinanceAmount.setText(getString(R.string.money_label) + " " + MoneyFormatter.format(summary.getAmount(), pricePrecision));
            // The count goes through MoneyFormatter with the quantity precision, not the price
            // precision.
            tvFinanceCount.setText(getString(R.string.received_finance_count) + " " + MoneyFormatter.format(summary.getOrderCount(), qualityPrecision));
        } else {
            // INVISIBLE rather than GONE keeps the card's layout size while the amount field
            // carries the no-data text.
            tvFinanceLabel.setVisibility(View.INVISIBLE);
            tvFinanceCount.setVisibility(View.INVISIBLE);
            tvFinanceAmount.setText(getString(R.string.recent_3month_no_data));
        }
    }

    @Override
    public void onIndexSelected(int index) {
    }

    /**
     * Compares the year and the day of the year. An entry of today reads "today", one of the
     * calendar day before (31 Dec on 1 Jan too) reads "yesterday", any other its month and day.
     */
    private String formatDateLabel(DailySales summary) {
        Date now = new Date();
        // yyyyDDD puts the zero-padded day of the year after the year, so the parsed int is year
        // times 1000 plus day; day 45 of year Y gives Y*1000+45, and equal ints mean the same
        // calendar day.
        int currentDay = Integer.valueOf(dayFormat.format(now));
        int day = Integer.valueOf(dayFormat.format(new Date(summary.getDate())));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (day == currentDay) {
            return getString(R.string.today);
        } else if (day == Integer.valueOf(dayFormat.format(yesterday.getTime()))) {
            return getString(R.string.yesterday);
        } else {
            // Any other day, earlier or later, falls through to month and day only, without the
            // year.
            return monthDayFormat.format(new Date(summary.getDate()));
        }
    }

    @OnClick({R.id.card_finance})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.card_finance:
                // The chosen day goes over as the summary's date under "selectTime", next to a
                // fixed "receive_inti_type" of 1.
                if (summary != null) {
                    startActivity(new Intent(this, IncomeActivity.class).putExtra("receive_inti_type", 1).
                            putExtra("selectTime", summary.getDate()));
                }
                break;
            default:
                break;
        }
    }
}
