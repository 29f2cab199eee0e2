/*
 * Finds the purchase summary screen's views once at construction and exposes them as fields: the
 * search row, its text, the statistic list and the action bar. With nothing bound, each
 * executeBindings() pass only resets dirtyFlags to 0.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Holds views only. There are no variables and no observables, so executeBindings() has nothing to apply.
 */
public class ActivityPurchaseSummaryBinding extends android.databinding.ViewDataBinding {

    private long dirtyFlags = -1;

    @NonNull
    public final LinearLayout llSearch;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final RecyclerView rvStatistic;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;
    @NonNull
    public final TextView tvSearch;

    public ActivityPurchaseSummaryBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, because no expression reads an observable field.
        super(bindingComponent, root, 0);
        // Five slots: the root through its binding tag, and the other four from sViewsWithIds by
        // id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.llSearch = (LinearLayout) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // No adapter is bound to rvStatistic here, unlike the list in ActivityRecyclerViewBinding,
        // so any adapter has to be set through this field.
        this.rvStatistic = (RecyclerView) bindings[4];
        this.simpleTextActionBar = (SimpleActionBar) bindings[1];
        this.tvSearch = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The single bit 0x1 keeps hasPendingBindings() true until the first executeBindings() clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first pass, and afterwards only after another
     * invalidateAll(), since no setter here marks a bit.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // executeBindings() registers no observables, and this always returns false.
        return false;
    }

    // No bound expressions; only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityPurchaseSummaryBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag has to equal this layout's string. A null tag or any other value throws
        // before the constructor runs.
        if (!"layout/activity_purchase_summary_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPurchaseSummaryBinding(bindingComponent, view);
    }

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.simpleTextActionBar, 1);
        sViewsWithIds.put(R.id.ll_search, 2);
        sViewsWithIds.put(R.id.tv_search, 3);
        sViewsWithIds.put(R.id.rv_statistic, 4);
    }
}
