/*
 * Connects ProductDetailActivity's fields to the views of its inflated layout and routes taps on
 * the image, share row and stock-flow row to its onViewClicked. The constructor must run on the UI
 * thread and fills the fields in one pass. The share and stock-flow rows are looked up only to
 * receive a listener and are not stored in the activity. unbind clears every field and detaches
 * all three listeners once, then lets the base binding release its own.
 */
package xyz.taldelia.biz.product;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.renranex.widget.MultiplePriceView;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Product详情页 ViewBinding
 */
public class ProductDetailActivity_ViewBinding extends BaseActivity_ViewBinding{

    /**
     * Set to null by unbind, which makes a second unbind call throw.
     */
    private ProductDetailActivity target;

    /**
     * Three views are kept only so unbind can remove the listeners that capture the activity; the
     * two rows have no field in the activity to clear.
     */
    private View ivProductClickView;
    private View shareView;
    private View stockFlowView;

    @UiThread
    public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.simpleTextActionBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        // One lookup serves both as the typed ivProduct field and as the raw view that gets the
        // click listener.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_product, "field 'ivProduct' and method 'onViewClicked'");
        target.ivProduct = butterknife.internal.Utils.castView(view, R.id.iv_product, "field 'ivProduct'", ImageView.class);
        ivProductClickView = view;
        // Each debouncing listener ignores further taps until its re-enable task runs on the main
        // thread, so a double tap opens one screen.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvStockCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_stock_count, "field 'tvStockCount'", TextView.class);
        target.tvCost = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_cost, "field 'tvCost'", TextView.class);
        target.tvRemark = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
        // line stays a plain View, so no type cast or type check is done for it.
        target.line = butterknife.internal.Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.llStocks = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_stocks, "field 'llStocks'", LinearLayout.class);
        target.multiplePriceView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.multiple_price_view, "field 'multiplePriceView'", MultiplePriceView.class);
        // Listener-only binding: a missing id still throws, naming the method instead of a field.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_share, "method 'onViewClicked'");
        shareView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_stock_flow, "method 'onViewClicked'");
        stockFlowView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ProductDetailActivity target = this.target;
        // The first call clears target, so a repeat call fails here before touching released
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleTextActionBar = null;
        target.ivProduct = null;
        target.tvName = null;
        target.tvStockCount = null;
        target.tvCost = null;
        target.tvRemark = null;
        target.line = null;
        target.llStocks = null;
        target.multiplePriceView = null;
        // Listeners are detached before the view references are dropped; otherwise the views would
        // keep the activity alive through them.
        ivProductClickView.setOnClickListener(null);
        ivProductClickView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        stockFlowView.setOnClickListener(null);
        stockFlowView = null;

        super.unbind();
    }
}
