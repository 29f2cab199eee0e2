/*
 * Connects an OrderViewHolder of SalesListAdapter to its row layout through ButterKnife. The
 * constructor looks up five views by id and stores them in the holder's fields, and unbind clears
 * them again. Each instance serves one holder and can be unbound once.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class SalesListAdapter$OrderViewHolder_ViewBinding implements Unbinder {
	private SalesListAdapter.OrderViewHolder target;

	@UiThread
	public SalesListAdapter$OrderViewHolder_ViewBinding(SalesListAdapter.OrderViewHolder target, View source) {
		this.target = target;

		// Each lookup requires a view with this id and type; the quoted text names the field in
		// the error raised when it is missing, so layout edits must keep these ids.
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		target.tvCustomerInfo = Utils.findRequiredViewAsType(source, R.id.tv_customer_info, "field 'tvCustomerInfo'", TextView.class);
		target.tvReceivable = Utils.findRequiredViewAsType(source, R.id.tv_receivable, "field 'tvReceivable'", TextView.class);
		target.llProducts = Utils.findRequiredViewAsType(source, R.id.ll_products, "field 'llProducts'", LinearLayout.class);
		target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SalesListAdapter.OrderViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTime = null;
		target.tvCustomerInfo = null;
		target.tvReceivable = null;
		target.llProducts = null;
		target.tvMore = null;
	}
}
