/*
 * Exposes the order list header's three labels and its total sales, total profit and sales volume
 * text views as typed fields. bind() requires the root's layout tag before it constructs. The
 * constructor collects the root and six id-mapped views into a seven-slot array, casts them, and
 * calls invalidateAll(). No variables are declared, so executeBindings() writes nothing and only
 * clears the flags.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.taldelia.R;

public class LayoutOrderListHeaderBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots alternate label and value: label1 at 1 with total sales at 2, label2 at 3 with
        // total profit at 4, and label3 at 5 with sales volume at 6.
        sViewsWithIds.put(R.id.label1, 1);
        sViewsWithIds.put(R.id.tv_total_sales, 2);
        sViewsWithIds.put(R.id.label2, 3);
        sViewsWithIds.put(R.id.tv_total_profit, 4);
        sViewsWithIds.put(R.id.label3, 5);
        sViewsWithIds.put(R.id.tv_sales_volume, 6);
    }

    @NonNull
    public final TextView label1;
    @NonNull
    public final TextView label2;
    @NonNull
    public final TextView label3;
    @NonNull
    public final TextView tvSalesVolume;
    @NonNull
    public final TextView tvTotalProfit;
    @NonNull
    public final TextView tvTotalSales;
    @NonNull
    private final RelativeLayout rootLayout;
    /**
     * All bits set at first, so hasPendingBindings() reports pending work until executeBindings() runs.
     */
    private long dirtyFlags = -1L;

    public LayoutOrderListHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.label1 = (TextView) bindings[1];
        this.label2 = (TextView) bindings[3];
        this.label3 = (TextView) bindings[5];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root's tag is cleared; the six children are found by id and keep whatever tags
        // they have.
        this.rootLayout.setTag(null);
        this.tvSalesVolume = (TextView) bindings[6];
        this.tvTotalProfit = (TextView) bindings[4];
        this.tvTotalSales = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because no setter defines any other bit.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, since none is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing the flags under the lock makes hasPendingBindings() return false after this
            // pass.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static LayoutOrderListHeaderBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A tag mismatch, including a null tag, throws, so a view inflated from another layout is
        // rejected.
        if (!"layout/layout_order_list_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutOrderListHeaderBinding(bindingComponent, view);
    }

}
