/*
 * Binds a list-item layout that shows a month, an amount and a value in three TextViews, plus an
 * order-status text, a logo and a divider that are reached only by id. Each setter stores its
 * string, sets its own dirty bit (month 0x1, value 0x2, amount 0x4) and requests a rebind.
 * executeBindings then rewrites only the TextViews whose own bit, or the full-rebind bit 0x8, is
 * set.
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

public class ItemMonthPurchaseBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView ivDeliveredLogo;
    public final View line;
    private String mAmount;
    private String mMonth;
    private final ConstraintLayout mRoot;
    private String mValue;
    public final TextView tvAmount;
    public final TextView tvMonth;
    public final TextView tvOrderStatus;
    public final TextView tvValue;

    static {
        // Slots 4 to 6 are found by id. Slots 0 to 3 (the root, tvAmount, tvMonth and tvValue)
        // come from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_order_status, 4);
        sViewsWithIds.put(R.id.iv_delivered_logo, 5);
        sViewsWithIds.put(R.id.line, 6);
    }

    // One bit per variable; the highest bit marks a full rebind.
    private long mDirtyFlags = -1L;

    public ItemMonthPurchaseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots, numbered 0 through 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivDeliveredLogo = (ImageView) bindings[5];
        this.line = (View) bindings[6];
        this.mRoot = (ConstraintLayout) bindings[0];
        // Only the tag-located views lose their tags. tvOrderStatus, the logo and the divider keep
        // theirs.
        this.mRoot.setTag(null);
        this.tvMonth = (TextView) bindings[2];
        this.tvMonth.setTag(null);
        this.tvAmount = (TextView) bindings[1];
        this.tvAmount.setTag(null);
        this.tvValue = (TextView) bindings[3];
        this.tvValue.setTag(null);
        this.tvOrderStatus = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 sits one place above the three variable bits, so it never overlaps a setter's
            // bit.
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
     * The string is shown as given. A null is passed straight to TextViewBindingAdapter.setText at
     * the next pass.
     */
    public void setMonth(@Nullable String Month) {
        this.mMonth = Month;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setValue(@Nullable String Value) {
        this.mValue = Value;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    public void setAmount(@Nullable String Amount) {
        this.mAmount = Amount;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(18);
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
            // The snapshot and clear happen together under the lock, so a set made during the pass
            // survives for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String Month = mMonth;
        String Value = mValue;
        String Amount = mAmount;
        // Mask 0x9 is the month bit 0x1 ORed with the full bit 0x8. For example, after setMonth
        // and setAmount the flags are 0x5. Both 0x5 & 0x9 and 0x5 & 0xc are nonzero, but 0x5 & 0xa
        // is 0, so tvValue keeps its old text.
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.tvMonth, Month);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.tvAmount, Amount);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.tvValue, Value);
        }
    }
    @NonNull
    public static ItemMonthPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemMonthPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemMonthPurchaseBinding)DataBindingUtil.inflate(inflater, R.layout.item_month_purchase, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMonthPurchaseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's tag can be bound. Any other tag throws.
        if (!"layout/item_month_purchase_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMonthPurchaseBinding(bindingComponent, view);
    }
}
