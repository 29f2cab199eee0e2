/*
 * Binds the seven summary views from the inflated layout into the activity's fields by resource
 * id, and clears them again on unbind. Each lookup uses ButterKnife's required-view helper, which
 * fails when a view is absent or of another type. The description string names the field in that
 * failure message.
 */
package xyz.taldelia.biz.stock.stockflow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class StockFlowSummaryActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null only between construction and unbind; null marks the bindings as cleared.
     */
    private StockFlowSummaryActivity target;

    @UiThread
    public StockFlowSummaryActivity_ViewBinding(StockFlowSummaryActivity target, View source) {
        // The base binding handles the base activity's views before the subclass fields are set.
        super(target, source);

        this.target = target;

        target.tvSales = Utils.findRequiredViewAsType(source, R.id.tv_sales, "field 'tvSales'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
        target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
        target.tvRequisitionOut = Utils.findRequiredViewAsType(source, R.id.tv_requisition_out, "field 'tvRequisitionOut'", TextView.class);
        target.rlRequisitionOut = Utils.findRequiredViewAsType(source, R.id.rl_requisition_out, "field 'rlRequisitionOut'", RelativeLayout.class);
        target.tvRequisitionIn = Utils.findRequiredViewAsType(source, R.id.tv_requisition_in, "field 'tvRequisitionIn'", TextView.class);
        target.rlRequisitionIn = Utils.findRequiredViewAsType(source, R.id.rl_requisition_in, "field 'rlRequisitionIn'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        StockFlowSummaryActivity target = this.target;
        // A second unbind call is rejected rather than silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSales = null;
        target.tvAdd = null;
        target.tvChange = null;
        target.tvRequisitionOut = null;
        target.rlRequisitionOut = null;
        target.tvRequisitionIn = null;
        target.rlRequisitionIn = null;

        // Subclass fields are cleared first, then the base binding releases its own.
        super.unbind();
    }
}
