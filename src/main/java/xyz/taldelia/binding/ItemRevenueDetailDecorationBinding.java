/*
 * Binds a decoration block that shows an amount, total sales and total profit as text, with two
 * title TextViews found by id. The setters store their strings under bits 0x1 (amount), 0x2
 * (sales) and 0x4 (profit), notify listeners and request a rebind. invalidateAll sets 0x8, which
 * makes executeBindings refresh all three TextViews. mRoot is public here, so callers can reach
 * the ConstraintLayout root directly.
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
import android.widget.TextView;

import xyz.taldelia.R;

public class ItemRevenueDetailDecorationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private String mAmount;
    public final ConstraintLayout mRoot;
    private String mProfit;
    private String mSales;
    public final TextView tvAmount;
    public final TextView tvProfit;
    public final TextView tvProfitTitle;
    public final TextView tvSales;
    public final TextView tvSalesTitle;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the two title views are found by id, at slots 4 and 5. Slots 1 to 3 are the bound
        // TextViews.
        sViewsWithIds.put(R.id.tv_total_sales_title, 4);
        sViewsWithIds.put(R.id.tv_total_profit_title, 5);
    }

    // One bit per variable; the highest bit marks a full rebind.
    private long mDirtyFlags = -1L;

    public ItemRevenueDetailDecorationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots, numbered 0 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mRoot = (ConstraintLayout) bindings[0];
        // Tags are cleared on the root and on tvProfit, tvSales and tvAmount. The title views keep
        // theirs.
        this.mRoot.setTag(null);
        this.tvProfit = (TextView) bindings[3];
        this.tvProfit.setTag(null);
        this.tvProfitTitle = (TextView) bindings[5];
        this.tvSales = (TextView) bindings[2];
        this.tvSales.setTag(null);
        this.tvSalesTitle = (TextView) bindings[4];
        this.tvAmount = (TextView) bindings[1];
        this.tvAmount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites any pending bits. The single bit 0x8 already makes every TextView update.
            mDirtyFlags = 0x8L;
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
     * The amount string is shown exactly as passed. A null goes to setText as null.
     */
    public void setAmount(@Nullable String Amount) {
        this.mAmount = Amount;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setSales(@Nullable String Sales) {
        this.mSales = Sales;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
    public void setProfit(@Nullable String Profit) {
        this.mProfit = Profit;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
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
            // The copy and the clear share one lock, so a bit set by a setter during the pass is
            // not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String Amount = mAmount;
        String Sales = mSales;
        String Profit = mProfit;
        // 0xc is the profit bit 0x4 ORed with 0x8. For example, setAmount alone leaves 0x1. Only
        // 0x1 & 0x9 is nonzero, so tvAmount is the one TextView rewritten.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.tvProfit, Profit);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.tvSales, Sales);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.tvAmount, Amount);
        }
    }
    @NonNull
    public static ItemRevenueDetailDecorationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemRevenueDetailDecorationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemRevenueDetailDecorationBinding)DataBindingUtil.inflate(inflater, R.layout.item_revenue_detail_decoration, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemRevenueDetailDecorationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view must carry this layout's tag. Otherwise a RuntimeException naming the actual
        // tag is thrown.
        if (!"layout/item_revenue_detail_decoration_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRevenueDetailDecorationBinding(bindingComponent, view);
    }
}
