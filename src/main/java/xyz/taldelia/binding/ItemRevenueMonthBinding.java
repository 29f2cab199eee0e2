/*
 * Fills one monthly revenue row from five strings. Each setter stores its value, ORs its bit into
 * dirtyFlags under the lock, notifies listeners and requests a rebind. The next executeBindings()
 * snapshots the flags and the values, then writes each text view whose bit or the full-refresh bit
 * 0x20 is set. The four title views are mapped by id but never written. The constructor ends with
 * invalidateAll(), so the first pass writes all five views even before any setter runs, at which
 * point the strings are still null.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import xyz.taldelia.R;

/**
 * Binds five nullable strings to five text views. Each setter sets its own dirty bit, and executeBindings()
 * rewrites only the views whose bits are set.
 */
public class ItemRevenueMonthBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The four title views take slots 6 to 9 and slot 0 is the root. Slots 1 to 5 hold the
        // five written views, which have no entry in this map, giving an array of 10.
        sViewsWithIds.put(R.id.tv_sales_title, 6);
        sViewsWithIds.put(R.id.tv_profit_title, 7);
        sViewsWithIds.put(R.id.tv_sales_volume_title, 8);
        sViewsWithIds.put(R.id.tv_count_title, 9);
    }

    @Nullable
    private String salesText;
    @Nullable
    private String profitText;
    @Nullable
    private String volumeText;
    @Nullable
    private String countText;
    @Nullable
    private String titleText;
    @NonNull
    public final TextView tvCountTitle;
    @NonNull
    public final TextView tvSalesVolume;
    @NonNull
    public final TextView tvProfit;
    @NonNull
    public final TextView tvCount;
    @NonNull
    public final TextView tvSales;
    @NonNull
    public final TextView tvProfitValue;
    @NonNull
    public final TextView tvProfitTitle;
    @NonNull
    public final TextView tvSalesTitle;
    @NonNull
    public final TextView tvSalesVolumeTitle;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * All bits set at first, so the first executeBindings() writes every view.
     */
    private long dirtyFlags = -1L;

    public ItemRevenueMonthBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvCountTitle = (TextView) bindings[9];
        this.tvSalesVolume = (TextView) bindings[5];
        // Tags are cleared only on the five views that executeBindings() writes; the four title
        // views keep theirs.
        this.tvSalesVolume.setTag(null);
        this.tvProfit = (TextView) bindings[3];
        this.tvProfit.setTag(null);
        this.tvCount = (TextView) bindings[1];
        this.tvCount.setTag(null);
        this.tvSales = (TextView) bindings[2];
        this.tvSales.setTag(null);
        this.tvProfitValue = (TextView) bindings[4];
        this.tvProfitValue.setTag(null);
        this.tvProfitTitle = (TextView) bindings[7];
        this.tvSalesTitle = (TextView) bindings[6];
        this.tvSalesVolumeTitle = (TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x20 sits above the five setter bits 0x1-0x10 and makes executeBindings() rewrite every view.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Bit 0x1 appears only in the 0x21 mask, so this setter makes the next pass rewrite tvSales
     * alone.
     */
    public void setSalesText(@Nullable String salesText) {
        this.salesText = salesText;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged reports the change to registered listeners under this integer id,
        // and requestRebind then schedules the pass that writes the view.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Bit 0x2 drives tvProfitValue only.
     */
    public void setProfitText(@Nullable String profitText) {
        this.profitText = profitText;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    /**
     * Bit 0x4 drives tvProfit, so the volume string is shown in that view.
     */
    public void setVolumeText(@Nullable String volumeText) {
        this.volumeText = volumeText;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    /**
     * Bit 0x8 drives tvSalesVolume, which shows the count string.
     */
    public void setCountText(@Nullable String countText) {
        this.countText = countText;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Bit 0x10 drives tvCount, which shows the title string.
     */
    public void setTitleText(@Nullable String titleText) {
        this.titleText = titleText;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags under the lock means a setter that runs during this pass
        // sets a fresh bit and causes another pass, so its change is not lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The values are copied into locals so that every check below writes from the same
        // snapshot.
        java.lang.String salesTextJava = salesText;
        java.lang.String profitTextJava = profitText;
        java.lang.String volumeTextJava = volumeText;
        java.lang.String countTextJava = countText;
        java.lang.String titleTextJava = titleText;

        // Each mask pairs one setter bit with 0x20. After setCountText alone the flags are 0x8,
        // and 0x8 & 0x28 is nonzero, so only tvSalesVolume is rewritten. After invalidateAll() the
        // flags are 0x20, so all five masks match.
        if ((dirtyFlags & 0x28L) != 0) {
            // TextViewBindingAdapter.setText leaves the view untouched when the new text equals
            // what it already shows.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSalesVolume, countTextJava);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfit, volumeTextJava);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvCount, titleTextJava);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSales, salesTextJava);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvProfitValue, profitTextJava);
        }
    }

    @NonNull
    public static ItemRevenueMonthBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null tag or a tag from another layout throws with the actual tag in the message, so
        // only this row's layout can be bound.
        if (!"layout/item_revenue_month_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemRevenueMonthBinding(bindingComponent, view);
    }

}
