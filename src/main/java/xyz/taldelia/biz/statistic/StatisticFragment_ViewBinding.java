/*
 * Binds StatisticFragment's views and click handling. The constructor assigns the action bar, four
 * text views, the chart and four row layouts to the fragment's fields. It also gives six views a
 * debouncing listener that forwards to the fragment's single onClick, where the view id chooses
 * the action. The clickable views are kept in private fields so unbind can detach their listeners
 * after clearing the fragment's fields. Each instance is bound once and unbound once.
 */
package xyz.taldelia.biz.statistic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StatisticFragment_ViewBinding implements Unbinder {
    private StatisticFragment target;

    /**
     * Keeps every view that got a click listener, including the today-statistic and help views,
     * which have no field on the fragment, so unbind can remove each listener.
     */
    private View viewTodayStatistic;
    private View viewUnsalable;
    private View viewFundsSummary;
    private View viewPerformanceForMonth;
    private View viewSellAll;
    private View viewHelp;

    @UiThread
    public StatisticFragment_ViewBinding(final StatisticFragment target, View source) {
        this.target = target;

        target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
        target.tvSalesProfit = Utils.findRequiredViewAsType(source, R.id.tv_sales_profit, "field 'tvSalesProfit'", TextView.class);
        target.tvSalesOrderCount = Utils.findRequiredViewAsType(source, R.id.tv_sales_order_count, "field 'tvSalesOrderCount'", TextView.class);
        target.tvDelOrderCount = Utils.findRequiredViewAsType(source, R.id.tv_del_order_count, "field 'tvDelOrderCount'", TextView.class);
        target.sevenDaysChart = Utils.findRequiredViewAsType(source, R.id.seven_days_chart, "field 'sevenDaysChart'", LineChart.class);
        // Reused for each clickable view: first looked up untyped, then cast to the field type
        // where the fragment has a field.
        View view;
        // The description names both the field and the method, so an error for a missing view
        // names what needed it.
        view = Utils.findRequiredView(source, R.id.ll_funds_summary, "field 'llFundsSummary' and method 'onClick'");
        target.llFundsSummary = Utils.castView(view, R.id.ll_funds_summary, "field 'llFundsSummary'", LinearLayout.class);
        viewFundsSummary = view;
        // ButterKnife's debouncing listener ignores further clicks until the current one has been
        // handed off, so a double tap does not start two screens. The anonymous class holds the
        // fragment through target.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_performance_for_month, "field 'llPerformanceForMonth' and method 'onClick'");
        target.llPerformanceForMonth = Utils.castView(view, R.id.ll_performance_for_month, "field 'llPerformanceForMonth'", LinearLayout.class);
        viewPerformanceForMonth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_sell_all, "field 'llSellAll' and method 'onClick'");
        target.llSellAll = Utils.castView(view, R.id.ll_sell_all, "field 'llSellAll'", LinearLayout.class);
        viewSellAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_unsalable, "field 'llUnsalable' and method 'onClick'");
        target.llUnsalable = Utils.castView(view, R.id.ll_unsalable, "field 'llUnsalable'", LinearLayout.class);
        viewUnsalable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Has a click handler only, so no field on the fragment is set.
        view = Utils.findRequiredView(source, R.id.rl_today_statistic, "method 'onClick'");
        viewTodayStatistic = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The help view, like the today-statistic view, is bound only for its click.
        view = Utils.findRequiredView(source, R.id.help, "method 'onClick'");
        viewHelp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        StatisticFragment target = this.target;
        // A second unbind throws instead of clearing nulls.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.simpleTextActionBar = null;
        target.tvSales = null;
        target.tvSalesProfit = null;
        target.tvSalesOrderCount = null;
        target.tvDelOrderCount = null;
        target.sevenDaysChart = null;
        target.llFundsSummary = null;
        target.llPerformanceForMonth = null;
        target.llSellAll = null;
        target.llUnsalable = null;
        // Removing each listener drops the anonymous classes that hold the fragment, so the views
        // no longer reference it after unbinding.
        viewFundsSummary.setOnClickListener(null);
        viewFundsSummary = null;
        viewPerformanceForMonth.setOnClickListener(null);
        viewPerformanceForMonth = null;
        viewSellAll.setOnClickListener(null);
        viewSellAll = null;
        viewUnsalable.setOnClickListener(null);
        viewUnsalable = null;
        viewTodayStatistic.setOnClickListener(null);
        viewTodayStatistic = null;
        viewHelp.setOnClickListener(null);
        viewHelp = null;
    }
}
