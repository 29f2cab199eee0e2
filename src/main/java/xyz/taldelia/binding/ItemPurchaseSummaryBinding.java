/*
 * Binds a summary row with a title TextView and a subtitle TextView, plus an icon and a divider
 * that are reached by id. setTitle and setSubtitle store their strings and set bits 0x1 and 0x2,
 * and invalidateAll sets 0x4. executeBindings writes a TextView only when its own bit or 0x4 is in
 * the snapshot it takes.
 */
package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import xyz.taldelia.R;

public class ItemPurchaseSummaryBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ivIcon;
    public final View line;
    private final ConstraintLayout mRoot;
    private String mSubtitle;
    private String mTitle;
    public final TextView tvSubtitle;
    public final TextView tvTitle;

    static {
        sViewsWithIds = new SparseIntArray();
        // The ivIcon field is filled from the imageView3 id at slot 3. The divider is at slot 4.
        sViewsWithIds.put(R.id.imageView3, 3);
        sViewsWithIds.put(R.id.line, 4);
    }

    // One bit per variable; the highest bit marks a full rebind.
    private long mDirtyFlags = -1L;

    public ItemPurchaseSummaryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root, tvTitle, tvSubtitle, the icon and the divider.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[3];
        this.line = (View) bindings[4];
        this.mRoot = (ConstraintLayout) bindings[0];
        // The tags are cleared on the three tag-located views only: the root and the two
        // TextViews.
        this.mRoot.setTag(null);
        this.tvSubtitle = (TextView) bindings[2];
        this.tvSubtitle.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending bits with the full-rebind bit, which alone refreshes both
            // TextViews.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null title reaches setText unchanged at the next pass.
     */
    public void setTitle(@Nullable String Title) {
        this.mTitle = Title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setSubtitle(@Nullable String Subtitle) {
        this.mSubtitle = Subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The snapshot is cleared inside the same lock, so a concurrent setter's bit is kept
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String Title = mTitle;
        String Subtitle = mSubtitle;
        // For example, setSubtitle alone leaves 0x2. 0x2 & 0x6 is nonzero while 0x2 & 0x5 is 0, so
        // only tvSubtitle is rewritten.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.tvSubtitle, Subtitle);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.tvTitle, Title);
        }
    }
    @NonNull
    public static ItemPurchaseSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemPurchaseSummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemPurchaseSummaryBinding)DataBindingUtil.inflate(inflater, R.layout.item_purchase_summary, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemPurchaseSummaryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag check guards the new binding against a view inflated from a different layout.
        if (!"layout/item_purchase_summary_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPurchaseSummaryBinding(bindingComponent, view);
    }
}
