/*
 * Binds the performance detail screen's views to fields of PerformanceAnalysisDetailActivity. The
 * constructor looks up each required view in source by id and assigns it, and unbind clears those
 * fields so the activity holds no view references. unbind may run only once per binding.
 */
package xyz.taldelia.biz.staff.performance;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/******************************************
 类说明: 员工业绩分析详情页 - View绑定
 ******************************************/
public class PerformanceAnalysisDetailActivity_ViewBinding extends BaseActivity_ViewBinding {

    private PerformanceAnalysisDetailActivity target;

    @UiThread
    public PerformanceAnalysisDetailActivity_ViewBinding(PerformanceAnalysisDetailActivity target, View source) {
        // The base binding is set up before this class assigns its own fields.
        super(target, source);

        this.target = target;

        // Each lookup finds the view by id inside source and casts it to the given class, and the
        // quoted field name appears in the error thrown when a required view is missing.
        target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simple_text_actionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
        target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
        target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb3, "field 'rb3'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.mChart = Utils.findRequiredViewAsType(source, R.id.sales_chart, "field 'mChart'", LineChart.class);
        target.tvAmounts = Utils.findRequiredViewAsType(source, R.id.tv_amounts, "field 'tvAmounts'", TextView.class);
        target.rlHighlight = Utils.findRequiredViewAsType(source, R.id.rl_highlight, "field 'rlHighlight'", LinearLayout.class);
        target.tvSalesMoney = Utils.findRequiredViewAsType(source, R.id.tv_sales_money, "field 'tvSalesMoney'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.tvNoDataHint = Utils.findRequiredViewAsType(source, R.id.tv_no_data_hint, "field 'tvNoDataHint'", TextView.class);
    }

    @Override
    public void unbind() {
        PerformanceAnalysisDetailActivity target = this.target;
        // target is nulled on the first call, so a second unbind fails here instead of clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleTextActionBar = null;
        target.rb1 = null;
        target.rb2 = null;
        target.rb3 = null;
        target.radioGroup = null;
        target.mChart = null;
        target.tvAmounts = null;
        target.rlHighlight = null;

        target.tvSalesMoney = null;
        target.tvDate = null;
        target.tvNoDataHint = null;

        // The base binding clears its fields last, reversing the order used in the constructor.
        super.unbind();
    }
}
