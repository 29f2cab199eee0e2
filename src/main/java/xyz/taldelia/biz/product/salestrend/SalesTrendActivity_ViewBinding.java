/*
 * Connects SalesTrendActivity's annotated view fields to views in the inflated layout and clears
 * them again. The constructor lets the base binding run first, then finds each id in source and
 * casts it to the field's type. Butter Knife's findRequiredViewAsType throws if an id is absent or
 * has another type, naming the quoted field in its message. unbind clears the same sixteen fields
 * before the base class clears its own.
 */
package xyz.taldelia.biz.product.salestrend;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class SalesTrendActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Lets unbind reach the activity; set to null on unbind to mark this binding as cleared.
     */
    private SalesTrendActivity target;

    @UiThread
    public SalesTrendActivity_ViewBinding(SalesTrendActivity target, View source) {
        // The base binding runs first, so the base class's views are bound before these fields.
        super(target, source);

        this.target = target;

        target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tvStock'", TextView.class);
        target.rb1 = Utils.findRequiredViewAsType(source, R.id.rb1, "field 'rb1'", RadioButton.class);
        target.rb2 = Utils.findRequiredViewAsType(source, R.id.rb2, "field 'rb2'", RadioButton.class);
        target.rb3 = Utils.findRequiredViewAsType(source, R.id.rb3, "field 'rb3'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
        target.mChart = Utils.findRequiredViewAsType(source, R.id.sales_chart, "field 'mChart'", LineChart.class);
        target.tvTotalSalesAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_sales_amount, "field 'tvTotalSalesAmount'", TextView.class);
        target.tvTotalSalesMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_sales_money, "field 'tvTotalSalesMoney'", TextView.class);
        target.tvNoDataHint = Utils.findRequiredViewAsType(source, R.id.tv_no_data_hint, "field 'tvNoDataHint'", TextView.class);
        target.tvSalesMoney = Utils.findRequiredViewAsType(source, R.id.tv_sales_money, "field 'tvSalesMoney'", TextView.class);
        target.tvSalesAmount = Utils.findRequiredViewAsType(source, R.id.tv_sales_amount, "field 'tvSalesAmount'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
        target.rlHighlight = Utils.findRequiredViewAsType(source, R.id.rl_highlight, "field 'rlHighlight'", RelativeLayout.class);
        target.rlProduct = Utils.findRequiredViewAsType(source, R.id.rl_product, "field 'rlProduct'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SalesTrendActivity target = this.target;
        // A second unbind call fails immediately instead of touching the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references lets the views be released even while the activity object
        // stays alive.
        target.ivProduct = null;
        target.tvName = null;
        target.tvStock = null;
        target.rb1 = null;
        target.rb2 = null;
        target.rb3 = null;
        target.radioGroup = null;
        target.mChart = null;
        target.tvTotalSalesAmount = null;
        target.tvTotalSalesMoney = null;
        target.tvNoDataHint = null;
        target.tvSalesMoney = null;
        target.tvSalesAmount = null;
        target.tvDate = null;
        target.rlHighlight = null;
        target.rlProduct = null;

        // The base class's fields are cleared last, reversing the constructor's order.
        super.unbind();
    }
}
