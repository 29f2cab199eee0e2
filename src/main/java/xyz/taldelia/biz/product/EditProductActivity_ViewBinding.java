/*
 * Connects EditProductActivity's fields to views of an already-inflated layout and later releases
 * them. The constructor must run on the UI thread: it looks up each view by id in source and
 * writes it into the activity, and the order-quantity unit label also forwards taps to the
 * activity's onViewClicked. unbind reverses this once: it clears the fields and the listener, then
 * lets the base binding release its own.
 */
package xyz.taldelia.biz.product;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.renranex.widget.AddImageView;
import xyz.renranex.widget.MultiplePriceView;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Product编辑页 ViewBinding
 */
public class EditProductActivity_ViewBinding extends BaseActivity_ViewBinding{


    /**
     * Activity whose fields are filled; unbind sets it to null, so a second unbind is detected and
     * rejected.
     */
    private EditProductActivity target;

    /**
     * Kept only so unbind can detach the click listener from the unit label; nulling the activity
     * field alone would leave the listener, and the activity it captures, attached to the view.
     */
    private View orderQuantityUnitView;

    @UiThread
    public EditProductActivity_ViewBinding(final EditProductActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the quoted field, when the id is absent from
        // source or the view has another type, so layout ids and field types must stay in step.
        target.simpleTextActionBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.etCost = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_cost, "field 'etCost'", EditText.class);
        target.tvCostUnit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_cost_unit, "field 'tvCostUnit'", TextView.class);
        target.llCost = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_cost, "field 'llCost'", LinearLayout.class);
        target.etMinPrice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_min_price, "field 'etMinPrice'", EditText.class);
        target.tvMinPriceUnit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_min_price_unit, "field 'tvMinPriceUnit'", TextView.class);
        target.llMinPrice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_min_price, "field 'llMinPrice'", LinearLayout.class);
        target.addImageView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.add_image_view, "field 'addImageView'", AddImageView.class);
        target.etStockThreshold = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_stock_threshold, "field 'etStockThreshold'", EditText.class);
        target.tvStockThresholdUnit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_stock_threshold_unit, "field 'tvStockThresholdUnit'", TextView.class);
        target.llStockThreshold = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_stock_threshold, "field 'llStockThreshold'", LinearLayout.class);
        target.llOrderQuantityThreshold = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_order_quantity_threshold, "field 'llOrderQuantityThreshold'", LinearLayout.class);
        target.etOrderQuantityThreshold = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_order_quantity_threshold, "field 'etOrderQuantityThreshold'", EditText.class);
        // A plain lookup followed by castView, because the same view is needed both as a typed
        // field and as a raw View for the listener.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_order_quantity_threshold_unit, "field 'tvOrderQuantityThresholdUnit' and method 'onViewClicked'");
        target.tvOrderQuantityThresholdUnit = butterknife.internal.Utils.castView(view, R.id.tv_order_quantity_threshold_unit, "field 'tvOrderQuantityThresholdUnit'", TextView.class);
        orderQuantityUnitView = view;
        // ButterKnife's debouncing listener drops further taps until its re-enable task has run on
        // the main thread, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.multiplePriceView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.multiple_price_view, "field 'multiplePriceView'", MultiplePriceView.class);
    }

    @Override
    public void unbind() {
        EditProductActivity target = this.target;
        // Makes unbind single-use: after the first call target is null and any later call throws
        // instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleTextActionBar = null;
        target.etCost = null;
        target.tvCostUnit = null;
        target.llCost = null;
        target.etMinPrice = null;
        target.tvMinPriceUnit = null;
        target.llMinPrice = null;
        target.addImageView = null;
        target.etStockThreshold = null;
        target.tvStockThresholdUnit = null;
        target.llStockThreshold = null;
        target.llOrderQuantityThreshold = null;
        target.etOrderQuantityThreshold = null;
        target.tvOrderQuantityThresholdUnit = null;
        target.multiplePriceView = null;
        // The listener is removed before the reference is dropped; otherwise the view would keep
        // the anonymous listener that captures target.
        orderQuantityUnitView.setOnClickListener(null);
        orderQuantityUnitView = null;

        super.unbind();
    }
}
