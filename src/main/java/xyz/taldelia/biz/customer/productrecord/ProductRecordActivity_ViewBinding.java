/*
 * Binds the product-record screen's view fields and its clear-history click, and releases them
 * again. The constructor looks up each required view in the source and assigns it to the
 * activity's fields. It also wraps the clear button's click into a call to the activity's onClick.
 * unbind undoes all of this once.
 */
package xyz.taldelia.biz.customer.productrecord;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class ProductRecordActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private ProductRecordActivity target;

    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View viewClearData;

    @UiThread
    public ProductRecordActivity_ViewBinding(final ProductRecordActivity target, View source) {
        super(target, source);

        this.target = target;

        // The quoted field name appears in the error raised if the layout lacks this id or the
        // view has a different type.
        target.rvProduct = Utils.findRequiredViewAsType(source, R.id.product_recycler_view, "field 'rvProduct'", RecyclerView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.product_record_pb, "field 'pb'", AVLoadingIndicatorView.class);
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.customer_search_edit, "field 'searchEdit'", ClearableEditText.class);
        target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
        target.searchPrompt = Utils.findRequiredViewAsType(source, R.id.search_prompt, "field 'searchPrompt'", RelativeLayout.class);
        target.searchHistoryList = Utils.findRequiredViewAsType(source, R.id.rv_flowlayout, "field 'searchHistoryList'", TagFlowLayout.class);
        // One lookup serves both the mClearData field and the onClick handler, so the view is
        // found once and then cast.
        View view = Utils.findRequiredView(source, R.id.clear_data, "field 'mClearData' and method 'onClick'");
        target.mClearData = Utils.castView(view, R.id.clear_data, "field 'mClearData'", ImageView.class);
        viewClearData = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the first
        // one has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.searchTitle = Utils.findRequiredViewAsType(source, R.id.search_title, "field 'searchTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ProductRecordActivity target = this.target;
        // A second unbind fails fast instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvProduct = null;
        target.pb = null;
        target.searchEdit = null;
        target.simpleActionBar = null;
        target.searchPrompt = null;
        target.searchHistoryList = null;
        target.mClearData = null;
        target.searchTitle = null;

        // Detaching the listener stops later clicks from reaching an activity whose fields are now
        // null.
        viewClearData.setOnClickListener(null);
        viewClearData = null;

        // Runs after this class's own fields are cleared, so the base class releases its bindings
        // last.
        super.unbind();
    }
}
