/*
 * Shows one product's sales history as a line chart with totals, acting as the view half of a
 * view–presenter pair. onCreate builds the presenter, which registers itself through setPresenter.
 * It then loads the product from the intent and hands it to the presenter before the views read
 * it. The presenter pushes results back through setStartTime, showChartData, showTotals and
 * showHighlight, and the stored startTime lets axis labels and the highlight date turn a point
 * index into a day. Checking a range button or selecting a chart point calls back into the
 * presenter, which answers through those same view methods.
 */
package xyz.taldelia.biz.product.salestrend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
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

import kp.filestorage.FileType;
import kp.product.Product;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.ProductFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.product.ProductDetailActivity;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.common.chart.ChartGestureAdapter;
import xyz.taldelia.common.chart.MarkerView;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

public class SalesTrendActivity extends BaseActivity implements SalesTrendContract.View2 {

    /**
     * Day offset passed to the presenter, where a negative value means that many days back. It
     * starts at -7 to match the first range button and is replaced when another button is checked.
     */
    private int dayRange = -7;
    private SalesTrendContract.Presenter presenter;
    /**
     * Millisecond time of the chart's first point (index 0), set by the presenter before each
     * showChartData. Both the x-axis labels and the highlight date add whole days to it.
     */
    private long startTime;
    private SimpleDateFormat monthDayFormat, shortDateFormat;
    @BindView(R.id.iv_product)
    ImageView ivProduct;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_stock)
    TextView tvStock;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.sales_chart)
    LineChart mChart;
    @BindView(R.id.tv_total_sales_amount)
    TextView tvTotalSalesAmount;
    @BindView(R.id.tv_total_sales_money)
    TextView tvTotalSalesMoney;
    @BindView(R.id.tv_no_data_hint)
    TextView tvNoDataHint;
    @BindView(R.id.tv_sales_money)
    TextView tvSalesMoney;
    @BindView(R.id.tv_sales_amount)
    TextView tvSalesAmount;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.rl_highlight)
    RelativeLayout rlHighlight;
    @BindView(R.id.rl_product)
    RelativeLayout rlProduct;
    private long productId;
    /**
     * Looked up in loadProduct and read later by setupViews and by the product row's click
     * handler.
     */
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When appActive is true, the login screen is started and onCreate returns before
        // setContentView, so this instance gets no views, presenter or product.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
            return;
        }
        setContentView(R.layout.activity_sales_trend);
        // The resource-defined month_day_format is used for the highlight date, while the fixed
        // MM/dd format is used for the compact x-axis labels.
        monthDayFormat = new SimpleDateFormat(getString(R.string.month_day_format));
        shortDateFormat = new SimpleDateFormat("MM/dd");
        // the presenter hands itself back through setPresenter
        new SalesTrendPresenter(this);
        // loadProduct calls the presenter, which the constructor above has just assigned through
        // setPresenter. setupViews then reads the product, so these two calls must stay in this
        // order.
        loadProduct();
        setupViews();
    }

    /**
     * Fills the product header, configures the chart, requests the initial seven-day data, then
     * wires the range buttons and the product row. The chart must be configured before loadTrend,
     * because the presenter answers within that call through setStartTime and showChartData.
     */
    private void setupViews() {
        actionBar.setTitle(getString(R.string.sales_trend));
        tvName.setText(ProductFormatter.getName(product));
        tvStock.setText(getString(R.string.stock) + ":" + StockFlowUtils.formatStock(product, pricePrecision));
        ImageLoader.getInstance().showImage(FileType.PRODUCT, ProductFormatter.getImagePath(product), ivProduct);
        setupChart();
        // loadTotals sums the series that loadTrend has just stored in the presenter, so it must
        // come after loadTrend; the listener below keeps the same order.
        presenter.loadTrend(dayRange);
        presenter.loadTotals(dayRange);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Maps the checked button to a negated day count: rb1 gives 7 days, rb2 gives 30,
                // and rb3 gives StatisticManager's total slot count. An unlisted id leaves
                // dayRange unchanged but still triggers a reload.
                switch (checkedId) {
                    case R.id.rb1:
                        dayRange = -7;
                        break;
                    case R.id.rb2:
                        dayRange = -30;
                        break;
                    case R.id.rb3:
                        dayRange = -StatisticManager.getTotalSlots();
                        break;
                }
                presenter.loadTrend(dayRange);
                presenter.loadTotals(dayRange);
            }
        });
        rlProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalesTrendActivity.this, ProductDetailActivity.class);
                // Sends the stored product's id under the same product_id key that loadProduct
                // reads on this screen.
                intent.putExtra("product_id", product.getProductId());
                startActivity(intent);
            }
        });
    }

    private void setupChart() {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.light_gray));
        xAxis.setTextSize(8f);
        xAxis.setAxisLineColor(ContextCompat.getColor(this, R.color.six_e));
        (xAxis).setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Date date = new Date((long) (startTime + DateUtils.dayMillis * value));
                return shortDateFormat.format(date);
            }
        });
        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setDrawAxisLine(false);
        axisLeft.setGridLineWidth(0.5f);
        axisLeft.enableGridDashedLine(10f, 10f, 0f);
        axisLeft.setTextColor(ContextCompat.getColor(this, R.color.light_gray));
        axisLeft.setGridColor(ContextCompat.getColor(this, R.color.six_e));
        axisLeft.setLabelCount(5);
        // Keeps zero as the bottom of the y axis regardless of the smallest value in the data.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return MoneyFormatter.format(value, qualityPrecision, true);
            }
        });
        mChart.getAxisRight().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.setDrawBorders(false);
        mChart.setNoDataText(getString(R.string.loading_statistic_data));
        mChart.setNoDataTextColor(getResources().getColor(R.color.text_c2));
        // When any touch gesture ends, both the highlighted point and the detail panel are
        // cleared, so the panel stays visible only while the chart is being touched.
        mChart.setOnChartGestureListener(new ChartGestureAdapter() {
            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                mChart.highlightValues((Highlight[]) null);
                rlHighlight.setVisibility(View.GONE);
            }
        });
        mChart.setScaleEnabled(false);
        MarkerView markerView = new MarkerView(this, R.layout.custom_marker_view);
        // Selecting a point sends the entry to the presenter, which reads that index from both
        // series and calls showHighlight back on this activity.
        markerView.setMarkerViewCallback(new MarkerView.MarkerViewCallback() {
            @Override
            public void onMarkerSelected(Entry entry, Highlight highlight) {
                presenter.selectEntry(entry);
            }
        });

        markerView.setChartView(mChart);
        mChart.setMarker(markerView); // Set the marker to the chart
        mChart.getLegend().setEnabled(false);
    }

    @Override
    public void showHighlight(double salesMoney, double salesAmount, int index) {
        rlHighlight.setVisibility(View.VISIBLE);
        tvSalesMoney.setText(": " + MoneyFormatter.format(salesMoney, pricePrecision, true));
        tvSalesAmount.setText(": " + MoneyFormatter.format(salesAmount, qualityPrecision, true));
        // index is the entry's x position, so index 2 shows the date two days after startTime.
        Date date = new Date(startTime + index * DateUtils.dayMillis);
        tvDate.setText(monthDayFormat.format(date));
    }

    @Override
    public void onIndexSelected(int index) {

    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setPresenter(SalesTrendContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showChartData(ArrayList<Entry> chartData) {
        // An empty list shows the no-data hint, but the chart data is still replaced with an empty
        // set.
        tvNoDataHint.setVisibility(chartData.size() == 0 ? View.VISIBLE : View.GONE);
        // The empty label is never visible, because setupChart disables the legend.
        LineDataSet set1 = new LineDataSet(chartData, "");
        set1.setColor(ContextCompat.getColor(this, R.color.main_color));
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setLineWidth(1.5f);
        set1.setDrawHighlightIndicators(false);
        set1.setDrawFilled(false);
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        LineData data = new LineData(set1);
        // New data replaces the previous range's line, and animateX replays the left-to-right draw
        // on each range change.
        mChart.setData(data);
        mChart.animateX(500);
    }

    @Override
    public void showTotals(double salesMoney, double salesAmount) {
        tvTotalSalesMoney.setText(MoneyFormatter.format(salesMoney, pricePrecision, true));
        tvTotalSalesAmount.setText(MoneyFormatter.format(salesAmount, qualityPrecision, true));
    }

    private void loadProduct() {
        // A missing extra yields -1. Whatever the product manager returns for that id is passed
        // on, and the presenter's setProduct reads its id at once, so the lookup must return a
        // product.
        productId = getIntent().getLongExtra("product_id", -1L);
        product = DataManager.getInstance().getProductManager().getProduct(productId);
        presenter.setProduct(product);
    }
}
