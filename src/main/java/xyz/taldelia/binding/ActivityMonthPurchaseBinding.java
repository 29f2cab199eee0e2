/*
 * Data binding for the month-purchase layout. Two String variables, total and orderCount, fill
 * tvTotal and tvOrderCount; the action bar, the refresh layout and the stock-order RecyclerView
 * are only exposed as fields for the screen to drive. Each setter stores its value, sets its dirty
 * bit and asks for a rebind. executeBindings later takes and clears the bits under the lock and
 * writes only the TextViews whose bits are set. A binding comes from inflate or bind, and bind
 * accepts only a view tagged as this layout's root.
 */
package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * The purchases of one month: the month's total and order count above the stock-order list.
 */
public class ActivityMonthPurchaseBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // These values are indices in the bindings array for views that are found by id rather
        // than by a binding tag.
        sViewsWithIds.put(R.id.simpleTextActionBar, 3);
        sViewsWithIds.put(R.id.ptr_layout, 4);
        sViewsWithIds.put(R.id.rv_stock_order, 5);
    }

    @NonNull
    private final LinearLayout mRoot;
    @NonNull
    public final TextView tvTotal;
    @NonNull
    public final TextView tvOrderCount;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;
    @NonNull
    public final SmartRefreshLayout ptrLayout;
    @NonNull
    public final RecyclerView rvStockOrder;

    @Nullable
    private String mTotal;
    @Nullable
    private String mOrderCount;

    // total 0x1, orderCount 0x2; 0x4 marks a full rebind.
    private long mDirtyFlags = -1L;

    public ActivityMonthPurchaseBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has six slots: 0 is the root, 1 and 2 are the bound TextViews, and 3 to 5 are
        // the views mapped by id above.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mRoot = (LinearLayout) bindings[0];
        // The binding tags are cleared on the root and the bound views; the views found by id keep
        // their tags.
        this.mRoot.setTag(null);
        this.tvTotal = (TextView) bindings[1];
        this.tvTotal.setTag(null);
        this.tvOrderCount = (TextView) bindings[2];
        this.tvOrderCount.setTag(null);
        this.simpleTextActionBar = (SimpleActionBar) bindings[3];
        this.ptrLayout = (SmartRefreshLayout) bindings[4];
        this.rvStockOrder = (RecyclerView) bindings[5];
        // Stores this binding on the root view.
        setRootTag(root);
        // The first pass therefore writes both TextViews, because 0x4 is inside both the 0x5 and
        // 0x6 masks.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full rebind replaces any pending bits instead of adding to them, since 0x4 already
            // covers both TextViews.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit, including one left by a setter that ran during a pass, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setTotal(@Nullable String total) {
        this.mTotal = total;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public String getTotal() {
        return mTotal;
    }

    public void setOrderCount(@Nullable String orderCount) {
        this.mOrderCount = orderCount;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public String getOrderCount() {
        return mOrderCount;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base class got zero observable slots, so no field change can arrive here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the bits under the lock before the views are written means a setter that
            // runs mid-pass leaves its bit for the next pass.
            mDirtyFlags = 0;
        }
        String total = mTotal;
        String orderCount = mOrderCount;
        // For example, after setTotal alone the bits are 0x1: 0x1 & 0x5 is nonzero, so tvTotal is
        // written, while 0x1 & 0x6 is zero, so tvOrderCount keeps its text.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.tvTotal, total);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.tvOrderCount, orderCount);
        }
    }

    @NonNull
    public static ActivityMonthPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMonthPurchaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityMonthPurchaseBinding) DataBindingUtil.inflate(inflater, R.layout.activity_month_purchase, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityMonthPurchaseBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag marks it as the root of activity_month_purchase is accepted; any
        // other view throws.
        if (!"layout/activity_month_purchase_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMonthPurchaseBinding(bindingComponent, view);
    }
}
