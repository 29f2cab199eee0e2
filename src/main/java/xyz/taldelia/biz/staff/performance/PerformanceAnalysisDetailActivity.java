/*
 * Shows one staff member's sales as a line chart with a total for the period, driven by a
 * presenter that it constructs with itself. The screen asks the presenter for sales and a total
 * over a negative day range, and the presenter answers through the view callbacks. showStartTime
 * sets the base time that chart x values and highlighted entries are measured from, showChart
 * replaces the plotted line and showTotal fills the total. Touching a point hands the entry to the
 * presenter; showEntryValue fills the highlight panel, and the end of any chart gesture hides it
 * again.
 */
package xyz.taldelia.biz.staff.performance;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kp.corporation.Staff;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.common.chart.ChartGestureAdapter;
import xyz.taldelia.common.chart.MarkerView;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class PerformanceAnalysisDetailActivity extends BaseActivity implements PerformanceAnalysisContract.PerformanceAnalysisView {

    @BindView(R.id.simple_text_actionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.tv_amounts)
    TextView tvAmounts;
    @BindView(R.id.rl_highlight)
    LinearLayout rlHighlight;
    @BindView(R.id.rl_chart)
    LineChart mChart;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_sales_money)
    TextView tvSalesMoney;

    @BindView(R.id.pie_chart_no_data)
    TextView tvNoDataHint;

    private PerformanceAnalysisContract.PerformanceAnalysisPresenter presenter;
    private long staffId;
    private long baseTime;

    /**
     * A negative day count passed to the presenter; -7 pairs with rb1 in the radio listener.
     */
    private int dayRange = -7;

    private SimpleDateFormat dayFormat, shortDateFormat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same appActive branch as on the ranking screen: when the flag is true, only
        // LoginActivity is started and none of the fields below are set.
        if (MyApplication.appActive){
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_performance_analysis_detail);
            dayFormat = new SimpleDateFormat(getString(R.string.month_day_format));
            shortDateFormat = new SimpleDateFormat("MM/dd");
            // A missing extra gives -1, which is then used for getStaffById; a null staff leaves
            // the title empty.
            staffId = getIntent().getLongExtra("staff_id", -1L);
            // The presenter field is only assigned in setPresenter, so setStaffId on the next line
            // relies on that callback having run during construction.
            new PerformanceAnalysisDetailPresenter(this);
            presenter.setStaffId(staffId);
            loadStaffInfo();
        }
    }

    private void loadStaffInfo() {
        Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(staffId);
        simpleTextActionBar.setTitle(staff != null ? staff.getName() : "");
        simpleTextActionBar.divider.setVisibility(View.GONE);

        // 初始化图表
        setupChart();

        // Sales and total are requested together here and on every radio change, so the chart and
        // the total cover the same range.
        presenter.loadSales(dayRange);
        presenter.loadTotal(dayRange);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        dayRange = -7;
                        break;
                    case R.id.rb2:
                        dayRange = -30;
                        break;
                    case R.id.rb3:
                        // The third option negates StatisticManager.getTotalSlots(); for example,
                        // 90 becomes -90.
                        dayRange = -StatisticManager.getTotalSlots();
                        break;
                }
                presenter.loadSales(dayRange);
                presenter.loadTotal(dayRange);
            }
        });
    }

    private void setupChart() {
        // X-Axis Style
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.light_gray));
        xAxis.setTextSize(8f);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.six_e));
        // X values are day offsets from baseTime
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase aAxis) {
                // Example: v = 2.5 lands 2.5 days (60 hours) after baseTime before formatting as
                // MM/dd; the long cast drops any fractional millisecond.
                Date gmt = new Date(baseTime + (long) ((double) v * DateUtils.DAY_MILLIS));
                return shortDateFormat.format(gmt);
            }
        });

        // Y-Axis Style
        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setGridLineWidth(.5f);
        axisLeft.enableGridDashedLine(10f, 10f, 0f);
        axisLeft.setTextColor(ContextCompat.getColor(this, R.color.light_gray));
        axisLeft.setGridColor(ContextCompat.getColor(this, R.color.six_e));

        axisLeft.setLabelCount(5);
        // The axis starts at zero with five labels; its labels use qualityPrecision, while the
        // total and the highlighted value use pricePrecision.
        axisLeft.setAxisMinimum(0f);

        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase aAxis) {
                return MoneyFormatter.format(v, qualityPrecision, true);
            }
        });

        YAxis axisRight = mChart.getAxisRight();
        axisRight.setEnabled(false);
        Description description = mChart.getDescription();
        description.setEnabled(false);
        mChart.setDrawBorders(false);
        mChart.setNoDataText(getString(R.string.loading_statistic_data));
        mChart.setNoDataTextColor(getResources().getColor(R.color.text_c2));

        mChart.setScaleEnabled(false);
        mChart.setOnChartGestureListener(new ChartGestureAdapter() {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // Ending any gesture clears the highlighted point and hides the panel that
                // showEntryValue opened, so the panel disappears once the touch ends.
                mChart.highlightValues((Highlight[]) null);
                rlHighlight.setVisibility(View.GONE);
            }
        });

        MarkerView markerView = new MarkerView(this, R.layout.custom_marker_view);
        markerView.setMarkerViewCallback(new MarkerView.MarkerViewCallback() {
            @Override
            public void onMarkerSelected(Entry e, Highlight highlight) {
                // The selected entry goes to the presenter instead of being formatted here; the
                // panel is filled through showEntryValue.
                presenter.onEntrySelected(e);
            }
        });
        markerView.setChartView(mChart);
        mChart.setMarker(markerView);

        com.github.mikephil.charting.components.Legend legend = mChart.getLegend();
        legend.setEnabled(false);
    }

    @Override
    public void setPresenter(PerformanceAnalysisContract.PerformanceAnalysisPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int resId) {
        showToastRes(resId);
    }

    @Override
    public void showChart(ArrayList<Entry> data) {
        // An empty list shows the no-data hint but still replaces the chart data with an empty
        // set, so the previous line is gone.
        tvNoDataHint.setVisibility(data.size() == 0 ? View.VISIBLE : View.GONE);

        LineDataSet lineDataSet = new LineDataSet(data, "");
        lineDataSet.setColor(ContextCompat.getColor(this, R.color.main_color));
        lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        LineData lineData = new LineData(lineDataSet);
        mChart.setData(lineData);
        // The line is redrawn with a 500 ms sweep along x each time data arrives.
        mChart.animateX(500);
    }

    @Override
    public void showStartTime(long startTime) {
        // The base time must be set before the chart is drawn or an entry is shown, because both
        // formatters add their offsets to baseTime; until then it is 0.
        this.baseTime = startTime;
    }

    @Override
    public void showEntryValue(double value, int stamp) {
        rlHighlight.setVisibility(View.VISIBLE);
        tvSalesMoney.setText(": " + MoneyFormatter.format(value, pricePrecision, true));

        // Example: stamp 3 gives the day three days after baseTime, formatted with the
        // month_day_format resource.
        Date gmt = new Date(baseTime + stamp * DateUtils.DAY_MILLIS);
        tvDate.setText(dayFormat.format(gmt));
    }

    @Override
    public void showTotal(double value) {
        tvAmounts.setText(MoneyFormatter.format(value, pricePrecision, true));
    }
}
