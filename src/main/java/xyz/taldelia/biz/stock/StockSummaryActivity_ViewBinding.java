/*
 * Binds the eighteen widgets of the stock summary layout to the fields of StockSummaryActivity and
 * later clears them. It builds on the base activity binding: the constructor lets the superclass
 * bind first, then looks up each of this screen's ids in source. unbind clears this screen's
 * fields before handing over to the superclass. A binding can be unbound once; a second call
 * throws.
 */
package xyz.taldelia.biz.stock;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class StockSummaryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind so the same activity's fields can be nulled; null afterwards.
   */
  private StockSummaryActivity target;

  @UiThread
  public StockSummaryActivity_ViewBinding(StockSummaryActivity target, View source) {
    // The base binding runs first, so whatever BaseActivity_ViewBinding sets up exists before this
    // class's lookups.
    super(target, source);

    // Stored only after super returns; if the base binding throws, this binding never holds the
    // activity.
    this.target = target;

    // Each lookup throws if source has no view with the id or the view is not of the given class,
    // so all eighteen ids must be in the view tree passed as source.
    target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'tvStock'", TextView.class);
    target.tvStockCount = Utils.findRequiredViewAsType(source, R.id.tv_stock_count, "field 'tvStockCount'", TextView.class);
    target.tvThisMonth = Utils.findRequiredViewAsType(source, R.id.tv_this_month, "field 'tvThisMonth'", TextView.class);
    target.tvThisMonthStart = Utils.findRequiredViewAsType(source, R.id.tv_this_month_start, "field 'tvThisMonthStart'", TextView.class);
    target.tvThisMonthEnd = Utils.findRequiredViewAsType(source, R.id.tv_this_month_end, "field 'tvThisMonthEnd'", TextView.class);
    target.tvThisMonthStockStart = Utils.findRequiredViewAsType(source, R.id.tv_this_month_stock_start, "field 'tvThisMonthStockStart'", TextView.class);
    target.tvThisMonthStockEnd = Utils.findRequiredViewAsType(source, R.id.tv_this_month_stock_end, "field 'tvThisMonthStockEnd'", TextView.class);
    target.tvLastMonth = Utils.findRequiredViewAsType(source, R.id.tv_last_month, "field 'tvLastMonth'", TextView.class);
    target.tvLastMonthStart = Utils.findRequiredViewAsType(source, R.id.tv_last_month_start, "field 'tvLastMonthStart'", TextView.class);
    target.tvLastMonthEnd = Utils.findRequiredViewAsType(source, R.id.tv_last_month_end, "field 'tvLastMonthEnd'", TextView.class);
    target.tvLastMonthStockStart = Utils.findRequiredViewAsType(source, R.id.tv_last_month_stock_start, "field 'tvLastMonthStockStart'", TextView.class);
    target.tvLastMonthStockEnd = Utils.findRequiredViewAsType(source, R.id.tv_last_month_stock_end, "field 'tvLastMonthStockEnd'", TextView.class);
    target.tvThisMonthChange = Utils.findRequiredViewAsType(source, R.id.tv_this_month_change, "field 'tvThisMonthChange'", TextView.class);
    target.tvLastMonthChange = Utils.findRequiredViewAsType(source, R.id.tv_last_month_change, "field 'tvLastMonthChange'", TextView.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
    target.tvStockBottom = Utils.findRequiredViewAsType(source, R.id.tv_stock_bottom, "field 'tvStockBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    StockSummaryActivity target = this.target;
    // target is nulled below, so a repeated unbind ends here with an exception and super.unbind is
    // not reached twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProduct = null;
    target.tvName = null;
    target.tvStock = null;
    target.tvStockCount = null;
    target.tvThisMonth = null;
    target.tvThisMonthStart = null;
    target.tvThisMonthEnd = null;
    target.tvThisMonthStockStart = null;
    target.tvThisMonthStockEnd = null;
    target.tvLastMonth = null;
    target.tvLastMonthStart = null;
    target.tvLastMonthEnd = null;
    target.tvLastMonthStockStart = null;
    target.tvLastMonthStockEnd = null;
    target.tvThisMonthChange = null;
    target.tvLastMonthChange = null;
    target.llBottom = null;
    target.tvStockBottom = null;

    // The superclass clears its own bindings last, after this class's fields are released.
    super.unbind();
  }
}
