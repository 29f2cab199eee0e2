/*
 * Binds a name and a ranked value onto one list row's text views; the rank badge and avatar are
 * left for callers to fill through the public fields. Each setter stores its value, sets its dirty
 * bit and requests a rebind. executeBindings later snapshots and clears the bits under the lock
 * and rewrites only the text views whose bits are set. The constructor looks up the views before
 * invalidateAll, so the first pass, flagged as a full rebind, can write both texts.
 */
package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.taldelia.R;

/**
 * One row of a ranking list (customers, staff, products): rank badge, avatar, name and the ranked
 * value. The value is given as statistic or as amount; statistic wins when both are set.
 */
public class AdapterCustomerAnalysisBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of the two views that carry no binding expression to slots 3 and 4, so
     * mapBindings finds them by id; slots 1 and 2 are found by their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_top, 3);
        sViewsWithIds.put(R.id.iv_avatar, 4);
    }

    @NonNull
    private final LinearLayout mRoot;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvStatistic;
    @NonNull
    public final TextView tvTop;
    @NonNull
    public final ImageView ivAvatar;

    @Nullable
    private String mName;
    @Nullable
    private String mStatistic;
    @Nullable
    private String mAmount;

    // name 0x1, statistic 0x2, amount 0x4; 0x8 marks a full rebind.
    private long mDirtyFlags = -1L;

    public AdapterCustomerAnalysisBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills five slots: 0 the root, 1 the name, 2 the value, 3 the rank badge and 4 the
        // avatar.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mRoot = (LinearLayout) bindings[0];
        // Only the views found by binding tag have their tag cleared here; tvTop and ivAvatar were
        // found by id.
        this.mRoot.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        this.tvStatistic = (TextView) bindings[2];
        this.tvStatistic.setTag(null);
        this.tvTop = (TextView) bindings[3];
        this.ivAvatar = (ImageView) bindings[4];
        setRootTag(root);
        // Marks a full rebind, so the first executeBindings writes both texts even before any
        // setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x8 alone already selects both texts and earlier
            // bits add nothing.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setter or invalidateAll until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The view is not touched here; the stored name reaches tvName only when executeBindings runs.
     */
    public void setName(@Nullable String name) {
        this.mName = name;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public String getName() {
        return mName;
    }

    public void setStatistic(@Nullable String statistic) {
        this.mStatistic = statistic;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Nullable
    public String getStatistic() {
        return mStatistic;
    }

    public void setAmount(@Nullable String amount) {
        this.mAmount = amount;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Nullable
    public String getAmount() {
        return mAmount;
    }

    /**
     * No observable fields are bound, so a field change never needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a setter called while the views
        // are being written sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String name = mName;
        // Computed on every pass whatever the bits; e.g. statistic "5" with amount "12.00" gives
        // "5", statistic null with amount "12.00" gives "12.00", and both null gives null.
        String value = mStatistic != null ? mStatistic : mAmount;
        // 0x9 is the name bit or a full rebind; a pass started only by setAmount (flags 0x4) gives
        // 0x4 & 0x9 = 0 and leaves tvName untouched.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.tvName, name);
        }
        // 0xe covers statistic, amount and full rebind, since either source can change the shown
        // value; flags 0x4 give 0x4 & 0xe = 0x4, so the text is rewritten.
        if ((dirtyFlags & 0xeL) != 0) {
            TextViewBindingAdapter.setText(this.tvStatistic, value);
        }
    }

    @NonNull
    public static AdapterCustomerAnalysisBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static AdapterCustomerAnalysisBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AdapterCustomerAnalysisBinding) DataBindingUtil.inflate(inflater, R.layout.adapter_customer_analysis, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static AdapterCustomerAnalysisBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged by this layout is accepted; any other tag, null included, throws
        // before a binding is built.
        if (!"layout/adapter_customer_analysis_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterCustomerAnalysisBinding(bindingComponent, view);
    }
}
