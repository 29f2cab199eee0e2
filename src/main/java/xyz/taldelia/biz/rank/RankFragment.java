/*
 * Shows three horizontal bar charts of top-five entries for products, customers and staff (indices
 * 0, 1, 2), plus links to related analysis screens. A StatisticsChangedEvent redraws all three
 * charts on an EventBus background thread. Product, customer and staff list events instead push
 * their chart index into a subject, which releases them in batches after two quiet seconds.
 * refreshChart fetches entries, reshapes bar lengths and shortens names in ellipsizeLabels, then
 * builds BarData whose x positions the formatters map back to ranks. initViews must set up charts
 * before any refresh, and onDestroyView releases EventBus and the subscription.
 */
package xyz.taldelia.biz.rank;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.functions.Action1;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.ProductManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.analysis.CustomerAnalysisActivity;
import xyz.taldelia.biz.product.analysis.ProductAnalysisActivity;
import xyz.taldelia.biz.staff.performance.PerformanceAnalysisActivity;
import xyz.taldelia.biz.statistic.UnsalableActivity;
import xyz.taldelia.biz.statistic.stockalarm.StockAlarmActivity;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.common.chart.ChartTextUtils;
import xyz.taldelia.framework.base.BaseFragment;
import xyz.taldelia.framework.util.ScreenUtil;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

@Deprecated
public class RankFragment extends BaseFragment {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.ll_sold_out)
    RelativeLayout llSoldOut;
    @BindView(R.id.ll_unsalable)
    RelativeLayout llUnsalable;

    @BindView(R.id.iv_more_product)
    ImageView ivMoreProduct;
    @BindView(R.id.chart_product)
    HorizontalBarChart chartProduct;
    @BindView(R.id.iv_more_customer)
    ImageView ivMoreCustomer;
    @BindView(R.id.chart_customer)
    HorizontalBarChart chartCustomer;
    @BindView(R.id.iv_more_staff)
    ImageView ivMoreStaff;
    @BindView(R.id.chart_staff)
    HorizontalBarChart chartStaff;
    StatisticManager statisticManager = StatisticManager.getInstance();
    private ChartTextUtils.LeftAxisRenderer renderer;
    /**
     * Carries chart indices (0 product, 1 customer, 2 staff) from the list-update handlers into
     * the debounced refresh built in subscribeRefresh.
     */
    rx.subjects.PublishSubject<Integer> subject = rx.subjects.PublishSubject.create();
    private Subscription subscription;
    /**
     * Latest top entries per chart, indexed like charts. refreshChart replaces them and both
     * formatters read them by rank.
     */
    List<StatisticManager.RankEntry> chartData[] = new List[3];
    HorizontalBarChart charts[] = new HorizontalBarChart[3];
    /**
     * Query for each chart, in the same index order. Each starts from DateCode.fromDaysAhead(-7)
     * with its own count value.
     */
    DateCode chartTypes[] = new DateCode[]{
            DateCode.fromDaysAhead(-7).setCount(100000004),
            DateCode.fromDaysAhead(-7).setCount(100000011),
            DateCode.fromDaysAhead(-7).setCount(100000002)
    };

    /**
     * Text size in dp, shared by the x-axis labels and paint, so names measured in ellipsizeLabels
     * match the size they are drawn at.
     */
    private float textSize = 10;
    private int chartWidth;
    TextPaint paint = new TextPaint();

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_analysis, container, false);
    }



    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews comes first because refreshChart needs charts[] and chartWidth. Registering or
        // subscribing before it could start a refresh against empty slots.
        initViews();
        EventBus.getDefault().register(this);
        subscribeRefresh();
        // Runs after register, so an event posted during this call can reach onStatisticUpdate.
        StatisticManager.getInstance().onStatisticUpdate(null);
    }

    private void subscribeRefresh() {
        // Update handlers push a chart index into subject, and the requested charts are redrawn here.
        subscription = subject.buffer(subject.debounce(2, TimeUnit.SECONDS)).subscribe(new Action1<List<Integer>>() {
            @Override
            public void call(List<Integer> indices) {
                for (int i = 0; i < 3; i++) {
                    if (indices.contains(i)) refreshChart(i);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Stops both refresh paths so nothing redraws charts whose views are gone.
        subscription.unsubscribe();
    }

    /**
     * Runs on an EventBus background thread and redraws all three charts without reading the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onStatisticUpdate(StatisticManager.StatisticsChangedEvent event) {
        for (int i = 0; i < 3; i++) {
            refreshChart(i);
        }
    }

    private void refreshChart(int i) {
        // Callers include the EventBus async thread and the Rx debounce thread (RxJava's
        // computation scheduler by default). The lock keeps one chart's fetch, reshaping and data
        // swap from interleaving with another's.
        synchronized (this) {
            chartData[i] = statisticManager.getTopItems(chartTypes[i], 5);
            ellipsizeLabels(chartData[i]);
            com.orhanobut.logger.Logger.d("chartData size %s", chartData[i].size());
            BarData chartData = createChartData(i);
            if (chartData.getEntryCount() > 0) {
                charts[i].setData(chartData);
                charts[i].postInvalidate();
            }
        }
    }

    @Subscribe
    public void onProductUpdate(ProductManager.ProductUpdateEvent event) {
        com.orhanobut.logger.Logger.i("onProductUpdate");
        subject.onNext(0);
    }

    @Subscribe
    public void onCustomerUpdate(CorporationManager.CustomerListEvent event) {
        com.orhanobut.logger.Logger.i("onCustomerUpdate");
        subject.onNext(1);
    }

    @Subscribe
    public void onStaffUpdate(CorporationManager.StaffListEvent event) {
        com.orhanobut.logger.Logger.i("onStaffUpdate");
        subject.onNext(2);
    }


    /**
     * Uses the first entry's value as the scale and rewrites total, the bar length that
     * createEntries draws. Entries before the first one below 30% of the scale keep their total.
     * That entry gets 30% of the scale, and every later entry gets 90% of the one before, so short
     * bars keep room for a label. Example: values 100, 50, 10, 5, 1 give totals unchanged,
     * unchanged, 30, 27, 24.3. An empty list returns at once, and a single entry is only
     * truncated.
     */
    private void ellipsizeLabels(List<StatisticManager.RankEntry> data) {
        if (data.size() == 0) return;
        double max = data.get(0).value;
        if (data.size() >= 2) {
            double s = max * 0.3;
            boolean offsetSet = true;
            for (int i = 1; i < data.size(); i++) {
                if (data.get(i).value / max >= 0.3 && offsetSet) {
                    continue;
                }
                if (offsetSet) {
                    data.get(i).total = s;
                    offsetSet = false;
                } else {
                    data.get(i).total = s * 0.9;
                    s *= 0.9;
                }
            }
        }
        // Room for the name is the bar's pixel length minus the width of the formatted value plus
        // "..." and another 10 px. Example: chartWidth 600 and total/max 0.3 give 180 px. If the
        // value text measures 50 px, the name is cut to fit 120 px with a trailing ellipsis.
        for (int i = 0; i < data.size(); i++) {
            float maxWidth = (float) (chartWidth * (data.get(i).total / max) -
                    paint.measureText(MoneyFormatter
                            .format(data.get(i).value, pricePrecision, true) + "...") - 10);
            // The empty-string prefix turns the CharSequence from ellipsize back into a String.
            data.get(i).name = "" +
                    TextUtils.ellipsize(data.get(i).name, paint, maxWidth, TextUtils.TruncateAt.END);

        }
    }


    /**
     * Makes the chart static and bare: no touch, zoom, legend, description or y axes. White x-axis
     * labels are drawn inside the bars through ChartTextUtils' renderer.
     */
    private void setupChart(final int index) {
        HorizontalBarChart chart = charts[index];
        renderer = new ChartTextUtils.LeftAxisRenderer(chart);
        chart.setDrawValueAboveBar(false);
        chart.setDrawGridBackground(false);
        chart.setFitBars(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.animateX(1000);
        chart.getDescription().setEnabled(false);
        chart.setPinchZoom(false);
        chart.setTouchEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawBarShadow(false);
        chart.getLegend().setEnabled(false);
        chart.setXAxisRenderer(renderer);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setZeroLineColor(0);
        leftAxis.setZeroLineWidth(0f);
        leftAxis.setEnabled(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisMinimum(0f);
        rightAxis.setZeroLineColor(0);
        rightAxis.setZeroLineWidth(0f);
        rightAxis.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextSize(textSize);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(1);
        xAxis.setEnabled(true);
        xAxis.setGranularityEnabled(true);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Bars sit at x = 4 - rank (see createEntries), so this inverts the mapping: x 4
                // is rank 0 and x 0 is rank 4. Ranks past the fetched list get an empty label.
                int rank = (int) (4.0f - value);
                String label;
                if (rank >= chartData[index].size())
                    label = "";
                else
                    label = chartData[index].get(rank).name;
                return label;
            }
        });
    }


    public void initViews() {
        simpleTextActionBar.setBackgroundWhite(getString(R.string.rank));
        charts[0] = chartProduct;
        charts[1] = chartCustomer;
        charts[2] = chartStaff;
        for (int i = 0; i < 3; i++) {
            setupChart(i);
        }
        // Pixel width of a full-scale bar: screen width less the p60 margin. ellipsizeLabels
        // scales it by each bar's share.
        chartWidth = ScreenUtil.getScreenWidth(getActivity()) - getResources().getDimensionPixelSize(R.dimen.p60);
        // Converted to pixels so that measureText uses the same size the axis labels are drawn at.
        paint.setTextSize(Utils.convertDpToPixel(textSize));
    }

    private BarData createChartData(final int index) {
        ArrayList<BarEntry> entries = createEntries(index);
        BarDataSet set1;
        set1 = new BarDataSet(entries, "1");
        set1.setValueTextColor(Color.WHITE);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                String label;
                // Zero-length slots for missing ranks show no value text.
                if (value < 0.001)
                    label = "";
                else {
                    int rank = (int) (4.0f - entry.getX());
                    if (rank >= chartData[index].size())
                        return "";
                    // Shows the entry's real value, not the reshaped total that sets the bar
                    // length.
                    label = MoneyFormatter
                            .format(chartData[index].get(rank).value, pricePrecision, true);
                }
                return label;
            }
        });
        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);
        data.setBarWidth(0.7f);
        return data;
    }

    @NonNull
    private ArrayList<BarEntry> createEntries(final int index) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Always yields five entries: rank i goes to x = 4 - i, and ranks beyond the list get
        // length 0. Example: with three items, x 4, 3, 2 hold ranks 0, 1, 2 and x 1, 0 are empty.
        for (int i = 4; i >= 0; i--) {
            float val = 0;
            if (i < chartData[index].size()) {
                // Bar length comes from total, which ellipsizeLabels may have changed, not from
                // value.
                val = (float) chartData[index].get(i).total;
            }
            entries.add(new BarEntry(4 - i, val));
        }
        return entries;
    }

    @OnClick
    public void onViewClicked(View view) {
        // Each clickable area opens its matching screen; any other id does nothing.
        switch (view.getId()) {
            case R.id.rl_product:
                startActivity(new Intent(getActivity(), ProductAnalysisActivity.class));
                break;
            case R.id.rl_customer:
                startActivity(new Intent(getActivity(), CustomerAnalysisActivity.class));
                break;
            case R.id.rl_staff:
                startActivity(new Intent(getActivity(), PerformanceAnalysisActivity.class));
                break;
            case R.id.ll_sold_out:
                startActivity(new Intent(getActivity(), StockAlarmActivity.class));
                break;
            case R.id.ll_unsalable:
                startActivity(new Intent(getActivity(), UnsalableActivity.class));
                break;
        }
    }
}
