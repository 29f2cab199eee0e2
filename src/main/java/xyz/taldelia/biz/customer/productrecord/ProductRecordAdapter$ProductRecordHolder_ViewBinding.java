/*
 * Binds the seven views of one product-record row to its view holder, and clears them again. The
 * constructor finds each view by id in the row layout; unbind nulls the same fields and can run
 * only once.
 */
package xyz.taldelia.biz.customer.productrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class ProductRecordAdapter$ProductRecordHolder_ViewBinding implements Unbinder {

    private ProductRecordAdapter.ProductRecordHolder target;

    @UiThread
    public ProductRecordAdapter$ProductRecordHolder_ViewBinding(ProductRecordAdapter.ProductRecordHolder target, View source) {
        this.target = target;

        // Each lookup fails if the row layout lacks the id or holds a different view type.
        target.ivProduct = Utils.findRequiredViewAsType(source, R.id.iv_product, "field 'ivProduct'", ImageView.class);
        target.tvProductDelDesc = Utils.findRequiredViewAsType(source, R.id.tv_product_del_desc, "field 'tvProductDelDesc'", TextView.class);
        target.tvProductTitle = Utils.findRequiredViewAsType(source, R.id.tv_product_title, "field 'tvProductTitle'", TextView.class);
        target.tvProductRecordDate = Utils.findRequiredViewAsType(source, R.id.tv_product_record_date, "field 'tvProductRecordDate'", TextView.class);
        target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tvProductPrice'", TextView.class);
        target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'tvTotalMoney'", TextView.class);
        target.tvProductCount = Utils.findRequiredViewAsType(source, R.id.tv_product_count, "field 'tvProductCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductRecordAdapter.ProductRecordHolder target = this.target;
        // A second call throws, because the target was set to null the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivProduct = null;
        target.tvProductDelDesc = null;
        target.tvProductTitle = null;
        target.tvProductRecordDate = null;
        target.tvProductPrice = null;
        target.tvTotalMoney = null;
        target.tvProductCount = null;
    }
}
