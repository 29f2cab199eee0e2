/*
 * Runs the statistics screen's lifecycle against a StatisticContract.Presenter. onActivityCreated
 * sets up the action bar and chart, then asks the presenter to load data. onStart and onStop call
 * the presenter's onConfirm and onCancel, and onResume sets its title again. Clicks from the bound
 * rows all reach one onClick, which opens an income, revenue, stock-alarm, unsalable or order-list
 * screen, or shows a help dialog. Selecting a chart point starts a timer whose subscription is
 * shared with onDestroyView, which cancels it.
 */
package xyz.taldelia.biz.statistic;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import xyz.renranex.manager.ConfigManager;
import xyz.taldelia.R;
import xyz.taldelia.biz.income.IncomeActivity;
import xyz.taldelia.biz.order.OrderListActivity;
import xyz.taldelia.biz.statistic.chart.ChartMarkerView;
import xyz.taldelia.biz.statistic.chart.DayAxisFormatter;
import xyz.taldelia.biz.statistic.chart.LargeNumberFormatter;
import xyz.taldelia.biz.statistic.revenue.RevenueActivity;
import xyz.taldelia.biz.statistic.stockalarm.StockAlarmActivity;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Statistics screen with a seven-day line chart and entries that open detail screens. Its
 * StatisticPresenter is made in onActivityCreated, before initViews calls it.
 */
@Deprecated
public class StatisticFragment extends BaseFragment implements StatisticContract.View2,
        OnChartValueSelectedListener {
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_sales_profit)
    TextView tvSalesProfit;
    @BindView(R.id.tv_sales_order_count)
    TextView tvSalesOrderCount;
    @BindView(R.id.tv_del_order_count)
    TextView tvDelOrderCount;
    @BindView(R.id.seven_days_chart)
    LineChart sevenDaysChart;
    @BindView(R.id.ll_funds_summary)
    LinearLayout llFundsSummary;
    @BindView(R.id.ll_performance_for_month)
    LinearLayout llPerformanceForMonth;
    @BindView(R.id.ll_sell_all)
    LinearLayout llSellAll;
    @BindView(R.id.ll_unsalable)
    LinearLayout llUnsalable;
    private YAxis leftAxis;
    /**
     * Pending timer that clears the chart highlight. onValueSelected cancels any earlier timer
     * before making a new one, so there is at most one. onDestroyView cancels it and sets it to
     * null, so the timer cannot reach a chart whose view is gone.
     */
    Subscription subscription;
    /**
     * Set only through setPresenter. onStart, onResume and onStop call it without a null check, so
     * it must be set during onActivityCreated.
     */
    StatisticContract.Presenter presenter;

    /**
     * Untyped entry from the listener interface. It casts and forwards to the typed overload, so
     * passing anything other than a StatisticContract.Presenter throws ClassCastException.
     */
    @Override
    public void setPresenter(Object presenter) {
        setPresenter((StatisticContract.Presenter) presenter);
    }

    public void setPresenter(StatisticContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view is created and bound, so the chart and action bar exist here. The
        // presenter hands itself over through setPresenter before initViews calls it.
        new StatisticPresenter(this);
        initViews();
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context and attachToRoot false, because the fragment
        // framework adds the returned view to the container itself.
        return LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_statistic, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onCancel in onStop, so the presenter's confirm and cancel calls follow the
        // fragment's started and stopped states.
        presenter.onConfirm();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again on every resume; initViews sets it only once, together with the
        // white background.
        simpleTextActionBar.setTitle(presenter.getTitle());
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onCancel();
    }

    @Override
    public void onDestroyView() {
        // Cancels before the view is torn down, so a pending timer cannot call highlightValue on a
        // destroyed chart.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, so this fragment handles none.
        return false;
    }

    private void initViews() {
        simpleTextActionBar.setBackgroundWhite(presenter.getTitle());
        simpleTextActionBar.divider.setVisibility(View.GONE);
        // The chart is configured before loadData, so whatever the presenter delivers lands on a
        // chart whose axes, formatters and marker are already set.
        setupChart();
        presenter.loadData();
    }

    private void setupChart() {
        sevenDaysChart.setOnChartValueSelectedListener(this);

        // Scaling and pinch zoom are off, which keeps all points in a fixed view.
        sevenDaysChart.setScaleEnabled(false);

        sevenDaysChart.getDescription().setEnabled(false);

        // MPAndroidChart draws value labels only while the entry count is below this maximum; with
        // 0, no point ever gets a printed value.
        sevenDaysChart.setMaxVisibleValueCount(0);
        sevenDaysChart.setPinchZoom(false);

        sevenDaysChart.setDrawGridBackground(false);

        // The legend sits at the top right, outside the plot area, with its entries in one row.
        Legend l = sevenDaysChart.getLegend();

        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);

        l.setFormSize(8f);
        l.setFormToTextSpace(4f);
        l.setXEntrySpace(6f);

        XAxis xAxis = sevenDaysChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Uses the axis's default granularity of 1, so x labels fall on whole indexes and each day
        // gets at most one label.
        xAxis.setGranularityEnabled(true);
        xAxis.setValueFormatter(new DayAxisFormatter(7));

        leftAxis = sevenDaysChart.getAxisLeft();
        leftAxis.setAxisLineWidth(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setXOffset(20f);
        leftAxis.setValueFormatter(new LargeNumberFormatter());
        leftAxis.setDrawGridLines(true);
        // Dashed grid lines: 4 px dash, then a 20 px gap, starting at phase 0.
        leftAxis.setGridDashedLine(new DashPathEffect(new float[]{4, 20}, 0f));

        YAxis rightAxis = sevenDaysChart.getAxisRight();
        // Only the left axis shows values; the right one is switched off.
        rightAxis.setEnabled(false);

        // pricePrecision is inherited from BaseFragment and handed to the marker shown for a
        // selected point.
        ChartMarkerView mv = new ChartMarkerView(this.getContext(), R.layout.custom_marker_view, pricePrecision);
        sevenDaysChart.setMarker(mv);

    }

    /**
     * One handler for six views. Each case starts the matching screen, except help, which opens a
     * dialog.
     */
    @OnClick({R.id.ll_funds_summary, R.id.ll_performance_for_month,
            R.id.ll_sell_all, R.id.ll_unsalable, R.id.rl_today_statistic, R.id.help})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_funds_summary:
                startActivity(new Intent(getContext(), IncomeActivity.class));
                break;
            case R.id.ll_performance_for_month:
                startActivity(new Intent(getContext(), RevenueActivity.class));
                break;
            case R.id.ll_sell_all:
                startActivity(new Intent(getContext(), StockAlarmActivity.class));
                break;
            case R.id.ll_unsalable:
                startActivity(new Intent(getContext(), UnsalableActivity.class));
                break;
            case R.id.rl_today_statistic:
                Intent intent = new Intent(getContext(), OrderListActivity.class);
                // Passes the epoch milliseconds of ConfigManager's calendar as the "time" extra.
                intent.putExtra("time", ConfigManager.getInstance().getCalendar().getTime().getTime());
                startActivity(intent);
                break;
            case R.id.help:
                // The dialog uses a custom layout; its confirm text view is its only close control
                // set up here.
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_statistic_help, null);
                builder.setView(rootView);
                final AlertDialog dialog = builder.create();

                TextView tvConfirm = (TextView) rootView.findViewById(R.id.confirm);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses only while the dialog is showing, so a repeated tap does not
                        // dismiss it twice.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Each new selection restarts the three-second countdown. Example: a point picked at t=0 and
     * another at t=2 cancels the first timer, so the highlight clears at t=5. observeOn moves the
     * callback to the main thread because Observable.timer emits on a background scheduler.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // clear the highlight again after three seconds
        if (subscription != null) {
            subscription.unsubscribe();
        }
        subscription = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        sevenDaysChart.highlightValue(null);
                    }
                });
    }

    /**
     * Does nothing on deselection; a pending timer still runs.
     */
    @Override
    public void onNothingSelected() {

    }

    /**
     * Does nothing on index selection.
     */
    @Override
    public void onIndexSelected(int i) {

    }

}
