/*
 * Connects a DateViewHolder of SalesSummaryListAdapter to its layout through ButterKnife. The
 * constructor requires a TextView with id tv_date and stores it in the holder, and unbind clears
 * it.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class SalesSummaryListAdapter$DateViewHolder_ViewBinding implements Unbinder {
	private SalesSummaryListAdapter.DateViewHolder target;

	@UiThread
	public SalesSummaryListAdapter$DateViewHolder_ViewBinding(SalesSummaryListAdapter.DateViewHolder target, View source) {
		this.target = target;

		target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SalesSummaryListAdapter.DateViewHolder target = this.target;
		// A second unbind fails here, because the first one already dropped the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvDate = null;
	}
}
