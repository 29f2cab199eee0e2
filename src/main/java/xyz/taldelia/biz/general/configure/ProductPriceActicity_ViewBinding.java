/*
 * Looks up the action bar and recycler view of the price type screen by id and stores them in the
 * activity's fields; the base activity's views are left to the superclass binding, and unbind
 * clears everything once.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProductPriceActicity_ViewBinding extends BaseActivity_ViewBinding {
    private ProductPriceActicity target;

    @UiThread
    public ProductPriceActicity_ViewBinding(ProductPriceActicity target2, View source) {
        super(target2, source);
        this.target = target2;

        target2.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target2.orderRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'orderRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProductPriceActicity target2 = this.target;
        // A second unbind finds target null and throws, because the field is cleared before the
        // views are.
        if (target2 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target2.simpleTextActionBar = null;
        target2.orderRecyclerView = null;

        // The superclass unbinds its own views last, after this class's fields are cleared.
        super.unbind();
    }
}
