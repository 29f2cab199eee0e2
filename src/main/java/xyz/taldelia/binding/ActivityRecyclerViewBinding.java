/*
 * Binds one RecyclerView.Adapter into a screen made of an action bar and a RecyclerView.
 * setAdapter() stores the adapter and sets bit 0x1, and invalidateAll() sets 0x2.
 * executeBindings() hands the stored adapter to BindingAdapters.setRecyclerAdapter() whenever
 * either bit is set.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import xyz.taldelia.R;
import xyz.taldelia.framework.binding.BindingAdapters;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Dirty bits: 0x1 adapter, 0x2 full rebind from invalidateAll().
 */
public class ActivityRecyclerViewBinding extends android.databinding.ViewDataBinding {

    private long dirtyFlags = -1;
    @Nullable
    private RecyclerView.Adapter adapter;

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;

    public ActivityRecyclerViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, because the adapter is a plain variable.
        super(bindingComponent, root, 0);
        // Slots 0 and 1 are the tagged root and recyclerView. Slot 2, the action bar, is found by
        // id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.simpleTextActionBar = (SimpleActionBar) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is part of the 0x3 mask in executeBindings(), so the first pass sets the adapter, or null if
            // none was given.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calling this twice before a pass hands only the second adapter to the RecyclerView, because
     * the bit is ORed and the pass reads the field once.
     */
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // executeBindings() registers no observables, and this always returns false.
        return false;
    }

    // Applies the bound values whose dirty bits are set
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The field is read after the snapshot, so the pass applies the latest stored adapter even
        // if it was set after the bit was taken.
        RecyclerView.Adapter adapter = this.adapter;

        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, adapter);
        }
    }
    @NonNull
    public static ActivityRecyclerViewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not this layout's expected string, a null tag included, by
        // throwing a RuntimeException.
        if (!"layout/activity_recycler_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRecyclerViewBinding(bindingComponent, view);
    }

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.simpleTextActionBar, 2);
    }
}
