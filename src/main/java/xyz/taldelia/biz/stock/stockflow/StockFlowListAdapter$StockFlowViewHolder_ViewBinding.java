/*
 * Fills the view fields of one stock-flow list row holder from its inflated item view and clears
 * them again in unbind. Each field is looked up by id as a required view, so a layout missing any
 * of these ids fails at bind time instead of on first use. unbind can run once; a second call
 * throws.
 */
package xyz.taldelia.biz.stock.stockflow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class StockFlowListAdapter$StockFlowViewHolder_ViewBinding implements Unbinder {
  private StockFlowListAdapter.StockFlowViewHolder target;

  @UiThread
  public StockFlowListAdapter$StockFlowViewHolder_ViewBinding(StockFlowListAdapter.StockFlowViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvIdOrRemark = Utils.findRequiredViewAsType(source, R.id.tv_id_or_remark, "field 'tvIdOrRemark'", TextView.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.tvCreatorName = Utils.findRequiredViewAsType(source, R.id.tv_creator_name, "field 'tvCreatorName'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // The field named tvLeftStock is bound to the id tv_left_snapshot.
    target.tvLeftStock = Utils.findRequiredViewAsType(source, R.id.tv_left_snapshot, "field 'tvLeftStock'", TextView.class);
    // Bound as a plain View, with no cast, because the row only toggles its visibility.
    target.viewModifyStockMark = Utils.findRequiredView(source, R.id.view_modify_stock_mark, "field 'viewModifyStockMark'");
    target.tvCustomerOrProvider = Utils.findRequiredViewAsType(source, R.id.tv_customer_or_provider, "field 'tvCustomerOrProvider'", TextView.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.tv_department, "field 'tvDepartment'", TextView.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StockFlowListAdapter.StockFlowViewHolder target = this.target;
    // target is nulled first, so a repeated call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvIdOrRemark = null;
    target.tvChange = null;
    target.tvCreatorName = null;
    target.tvType = null;
    target.tvStatus = null;
    target.tvLeftStock = null;
    target.viewModifyStockMark = null;
    target.tvCustomerOrProvider = null;
    target.tvDepartment = null;
    target.rlRoot = null;
  }
}
