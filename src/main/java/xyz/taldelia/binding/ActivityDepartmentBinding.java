/*
 * Binds a department list screen. setTitle() and setAdapter() store their values and mark bits 0x1
 * and 0x2. executeBindings() then gives the adapter to the RecyclerView through
 * BindingAdapters.setRecyclerAdapter() and puts the title into tvTitle. Nothing is observed, so
 * values change only through the two setters or invalidateAll().
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.framework.binding.BindingAdapters;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Dirty bits: 0x1 title, 0x2 adapter, 0x4 full rebind from invalidateAll().
 */
public class ActivityDepartmentBinding extends android.databinding.ViewDataBinding {

    private long dirtyFlags = -1;
    @Nullable
    private String title;
    @Nullable
    private RecyclerView.Adapter adapter;

    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final RecyclerView recyclerView;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;
    @NonNull
    public final TextView tvTitle;

    public ActivityDepartmentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, because neither bound value is an observable field.
        super(bindingComponent, root, 0);
        // Slots 0 to 2 are the tagged root, tvTitle and recyclerView. Only the action bar in slot
        // 3 is found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.simpleTextActionBar = (SimpleActionBar) bindings[3];
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies in both masks in executeBindings(), 0x6 and 0x5, so the first pass sets both adapter and
            // title.
            dirtyFlags = 0x4L;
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
     * Bit 0x1 hits only the 0x5 mask, so a new title re-sets tvTitle without passing the adapter
     * to the RecyclerView again. A null title is marked the same way and clears the text.
     */
    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Bit 0x2 hits only the 0x6 mask. If both setters run before a pass, dirtyFlags is 0x3 and
     * both blocks run once, each with the latest stored value.
     */
    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            dirtyFlags |= 0x2L;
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
        // Both fields are read once per pass, so repeated setter calls between passes apply only
        // the last value.
        java.lang.String title = this.title;
        RecyclerView.Adapter adapter = this.adapter;

        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, adapter);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
        }
    }
    @NonNull
    public static ActivityDepartmentBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any root whose tag differs from this layout's expected string, a missing tag included,
        // is rejected with a RuntimeException before any view lookup.
        if (!"layout/activity_department_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDepartmentBinding(bindingComponent, view);
    }

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.simpleTextActionBar, 3);
    }
}
