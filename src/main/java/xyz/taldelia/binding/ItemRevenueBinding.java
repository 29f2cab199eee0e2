/*
 * Binds a revenue row that shows profit, sales volume, count, sales and month as text. Four title
 * TextViews and a month container are found by id. Each of the five setters owns one dirty bit,
 * from 0x1 through 0x10, and invalidateAll sets 0x20 as the full-rebind bit. executeBindings takes
 * a snapshot of the flags, clears them, then updates each value TextView whose mask (its own bit
 * ORed with 0x20) matches. Instances come only from bind, which needs a view tagged with this
 * layout's name.
 */
package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import xyz.taldelia.R;

public class ItemRevenueBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout llMonth;
    private String mCount;
    private String mMonth;
    private String mProfit;
    private String mSales;
    private String mSalesVolume;
    private final ConstraintLayout mRoot;
    public final TextView tvCount;
    public final TextView tvCountTitle;
    public final TextView tvMonth;
    public final TextView tvProfit;
    public final TextView tvProfitTitle;
    public final TextView tvSales;
    public final TextView tvSalesTitle;
    public final TextView tvSalesVolume;
    public final TextView tvSalesVolumeTitle;

    static {
        sViewsWithIds = new SparseIntArray();
        // The four titles and the month container are found by id in slots 6 to 10. Slots 1 to 5
        // hold the bound value TextViews.
        sViewsWithIds.put(R.id.ll_month, 6);
        sViewsWithIds.put(R.id.tv_sales_title, 7);
        sViewsWithIds.put(R.id.tv_profit_title, 8);
        sViewsWithIds.put(R.id.tv_sales_volume_title, 9);
        sViewsWithIds.put(R.id.tv_count_title, 10);
    }

    // One bit per variable; the highest bit marks a full rebind.
    private long mDirtyFlags = -1L;

    public ItemRevenueBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Eleven slots, numbered 0 to 10.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.llMonth = (FrameLayout) bindings[6];
        this.mRoot = (ConstraintLayout) bindings[0];
        // Tags are cleared on the root and on the five value TextViews. The id-located views keep
        // their tags.
        this.mRoot.setTag(null);
        this.tvCountTitle = (TextView) bindings[10];
        this.tvSales = (TextView) bindings[3];
        this.tvSales.setTag(null);
        this.tvMonth = (TextView) bindings[5];
        this.tvMonth.setTag(null);
        this.tvProfit = (TextView) bindings[1];
        this.tvProfit.setTag(null);
        this.tvSalesVolume = (TextView) bindings[2];
        this.tvSalesVolume.setTag(null);
        this.tvCount = (TextView) bindings[4];
        this.tvCount.setTag(null);
        this.tvProfitTitle = (TextView) bindings[8];
        this.tvSalesTitle = (TextView) bindings[7];
        this.tvSalesVolumeTitle = (TextView) bindings[9];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 sits just above the five variable bits 0x1 to 0x10.
            mDirtyFlags = 0x20L;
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
     * The setters may run in any order, and any number of times, before a pass. Only the last
     * value of each one is shown.
     */
    public void setProfit(@Nullable String Profit) {
        this.mProfit = Profit;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setSalesVolume(@Nullable String SalesVolume) {
        this.mSalesVolume = SalesVolume;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setCount(@Nullable String Count) {
        this.mCount = Count;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    public void setSales(@Nullable String Sales) {
        this.mSales = Sales;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    public void setMonth(@Nullable String Month) {
        this.mMonth = Month;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(7);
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
            // Clearing inside the lock means a setter racing this pass sets a new bit and triggers
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String Profit = mProfit;
        String SalesVolume = mSalesVolume;
        String Count = mCount;
        String Sales = mSales;
        String Month = mMonth;
        // 0x28 is the sales bit 0x8 ORed with 0x20. For example, setProfit followed by setMonth
        // gives 0x11. 0x11 & 0x30 and 0x11 & 0x21 are nonzero and the other three masks give 0, so
        // only tvMonth and tvProfit change.
        if ((dirtyFlags & 0x28L) != 0) {

            TextViewBindingAdapter.setText(this.tvSales, Sales);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            TextViewBindingAdapter.setText(this.tvMonth, Month);
        }
        if ((dirtyFlags & 0x21L) != 0) {

            TextViewBindingAdapter.setText(this.tvProfit, Profit);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            TextViewBindingAdapter.setText(this.tvSalesVolume, SalesVolume);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            TextViewBindingAdapter.setText(this.tvCount, Count);
        }
    }
    @NonNull
    public static ItemRevenueBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws a RuntimeException instead of building the
        // binding.
        if (!"layout/item_revenue_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRevenueBinding(bindingComponent, view);
    }
}
