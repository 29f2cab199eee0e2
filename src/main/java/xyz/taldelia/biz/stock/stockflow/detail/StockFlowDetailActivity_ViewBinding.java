/*
 * Binds the nine detail views, including the action bar and the spec list, from the inflated
 * layout into the activity's fields by resource id, and clears them on unbind. Each lookup uses
 * ButterKnife's required-view helper, which fails when a view is absent or of another type and
 * names the field in its message. The remaining-stock field is bound from the left-stock snapshot
 * view's id.
 */
package xyz.taldelia.biz.stock.stockflow.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StockFlowDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null only between construction and unbind; null marks the bindings as cleared.
     */
    private StockFlowDetailActivity target;

    @UiThread
    public StockFlowDetailActivity_ViewBinding(StockFlowDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        // All nine lookups run at construction, so the layout must already be inflated into
        // source.
        target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvIdOrRemark = Utils.findRequiredViewAsType(source, R.id.tv_id_or_remark, "field 'tvIdOrRemark'", TextView.class);
        target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
        target.tvCreatorName = Utils.findRequiredViewAsType(source, R.id.tv_creator_name, "field 'tvCreatorName'", TextView.class);
        target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tvLeftStock = Utils.findRequiredViewAsType(source, R.id.tv_left_snapshot, "field 'tvLeftStock'", TextView.class);
    }

    @Override
    public void unbind() {
        StockFlowDetailActivity target = this.target;
        // Clearing twice throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleTextActionBar = null;
        target.listView = null;
        target.tvTime = null;
        target.tvIdOrRemark = null;
        target.tvChange = null;
        target.tvCreatorName = null;
        target.tvType = null;
        target.tvStatus = null;
        target.tvLeftStock = null;

        // Subclass fields are released before the base binding releases its own.
        super.unbind();
    }
}
