/*
 * Connects an OrderViewHolder of SalesSummaryListAdapter to its row layout through ButterKnife.
 * The constructor looks up eleven views by id: time, customer name and corporation, receivable,
 * the names, quantities and prices of two product slots, and the container of the second slot.
 * unbind sets all of them back to null.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class SalesSummaryListAdapter$OrderViewHolder_ViewBinding implements Unbinder {
	private SalesSummaryListAdapter.OrderViewHolder target;

	@UiThread
	public SalesSummaryListAdapter$OrderViewHolder_ViewBinding(SalesSummaryListAdapter.OrderViewHolder target, View source) {
		this.target = target;

		// Each lookup fails with an error naming the quoted field when the layout lacks that id or
		// the view has another type, so a layout change must keep these ids and types.
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		target.tvCustomerCorporation = Utils.findRequiredViewAsType(source, R.id.tv_customer_corporation, "field 'tvCustomerCorporation'", TextView.class);
		target.tvCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_customer_name, "field 'tvCustomerName'", TextView.class);
		target.tvReceivable = Utils.findRequiredViewAsType(source, R.id.tv_receivable, "field 'tvReceivable'", TextView.class);
		target.tvProductName1 = Utils.findRequiredViewAsType(source, R.id.tv_product_name1, "field 'tvProductName1'", TextView.class);
		target.tvProductQty1 = Utils.findRequiredViewAsType(source, R.id.tv_product_qty1, "field 'tvProductQty1'", TextView.class);
		target.tvProductName2 = Utils.findRequiredViewAsType(source, R.id.tv_product_name2, "field 'tvProductName2'", TextView.class);
		target.tvProductQty2 = Utils.findRequiredViewAsType(source, R.id.tv_product_qty2, "field 'tvProductQty2'", TextView.class);
		target.tvProductPrice1 = Utils.findRequiredViewAsType(source, R.id.tv_product_price1, "field 'tvProductPrice1'", TextView.class);
		target.tvProductPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_product_price2, "field 'tvProductPrice2'", TextView.class);
		target.rlProduct2 = Utils.findRequiredViewAsType(source, R.id.rl_product2, "field 'rlProduct2'", RelativeLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		// The target is copied to a local and the field is cleared before the views are released,
		// so a repeated unbind hits the null check and throws instead of clearing twice.
		SalesSummaryListAdapter.OrderViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTime = null;
		target.tvCustomerCorporation = null;
		target.tvCustomerName = null;
		target.tvReceivable = null;
		target.tvProductName1 = null;
		target.tvProductQty1 = null;
		target.tvProductName2 = null;
		target.tvProductQty2 = null;
		target.tvProductPrice1 = null;
		target.tvProductPrice2 = null;
		target.rlProduct2 = null;
	}
}
