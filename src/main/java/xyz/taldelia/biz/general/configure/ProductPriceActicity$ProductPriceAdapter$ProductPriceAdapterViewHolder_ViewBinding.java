/*
 * Connects one price row holder to its row layout: the constructor looks up five views by id and
 * stores each in a field of the holder, and unbind later clears them. ButterKnife.bind in the
 * holder's constructor creates this object, so those fields are set before that constructor
 * attaches its listeners.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class ProductPriceActicity$ProductPriceAdapter$ProductPriceAdapterViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled; it becomes null once unbind has run, which is how a
     * second unbind is detected.
     */
    private ProductPriceActicity.ProductPriceAdapter.ProductPriceAdapterViewHolder target;

    @UiThread
    public ProductPriceActicity$ProductPriceAdapter$ProductPriceAdapterViewHolder_ViewBinding(ProductPriceActicity.ProductPriceAdapter.ProductPriceAdapterViewHolder target, View source) {
        this.target = target;

        // Each lookup is required: if the id is missing from the row or the view has another type,
        // ButterKnife throws and names the field in the message.
        target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tvProductPrice'", TextView.class);
        target.etProductPrice = Utils.findRequiredViewAsType(source, R.id.et_product_price, "field 'etProductPrice'", EditText.class);
        target.ivProductPrice = Utils.findRequiredViewAsType(source, R.id.iv_product_price, "field 'ivProductPrice'", ImageView.class);
        target.tbProductPrice = Utils.findRequiredViewAsType(source, R.id.tb_product_price, "field 'tbProductPrice'", SwitchCompat.class);
        target.llProductPrice = Utils.findRequiredViewAsType(source, R.id.ll_product_price, "field 'llProductPrice'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProductPriceActicity.ProductPriceAdapter.ProductPriceAdapterViewHolder target2 = this.target;
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target2.tvProductPrice = null;
        target2.etProductPrice = null;
        target2.ivProductPrice = null;
        target2.tbProductPrice = null;
        target2.llProductPrice = null;
    }
}
