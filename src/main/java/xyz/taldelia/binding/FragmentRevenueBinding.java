/*
 * Binds the revenue screen layout and exposes its views as fields: a FrameLayout root, an app bar,
 * an action bar, a search row, an empty-state text and a RecyclerView. The only bound variable is
 * a RecyclerView adapter. setAdapter stores it and sets a dirty bit. The next executeBindings pass
 * then hands the adapter to the project's BindingAdapters.setRecyclerAdapter for recyclerView.
 */
package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class FragmentRevenueBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final AppBarLayout appBar;
    public final TextView emptyContent;
    public final LinearLayout llSearch;
    private RecyclerView.Adapter mAdapter;
    private final FrameLayout mRoot;
    public final RecyclerView recyclerView;
    public final SimpleActionBar simpleTextActionBar;
    public final TextView tvChooseStock;
    public final TextView tvSearch;

    static {
        // Maps view ids to slots in the bindings array. The views listed here are found by id.
        // Slots 0 and 1 (the root and recyclerView) are found through the tags the layout puts on
        // bound views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.simpleTextActionBar, 2);
        sViewsWithIds.put(R.id.tv_choose_stock, 3);
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.ll_search, 5);
        sViewsWithIds.put(R.id.tv_search, 6);
        sViewsWithIds.put(R.id.empty_content, 7);
    }

    // One bit per variable; the highest bit marks a full rebind.
    private long mDirtyFlags = -1L;

    public FragmentRevenueBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 8 is the array size: slots 0 through 7, which matches the highest index in
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.appBar = (AppBarLayout) bindings[4];
        this.emptyContent = (TextView) bindings[7];
        this.llSearch = (LinearLayout) bindings[5];
        this.mRoot = (android.widget.FrameLayout) bindings[0];
        // Only views found through a binding tag have that tag cleared. Views found by id keep
        // their own tags.
        this.mRoot.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.simpleTextActionBar = (SimpleActionBar) bindings[2];
        this.tvChooseStock = (TextView) bindings[3];
        this.tvSearch = (TextView) bindings[6];
        // Attaches this binding to the root view, so the view leads back to it later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment, not an OR. Bit 0x4 alone already makes executeBindings
            // apply every binding, so any other pending bits would add nothing.
            mDirtyFlags = 0x4L;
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
     * Null is accepted and is passed on unchanged at the next binding pass.
     */
    public void setAdapter(@Nullable RecyclerView.Adapter Adapter) {
        this.mAdapter = Adapter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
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
            // The flags are read and cleared under the lock. A setter called during the pass then
            // sets fresh bits and schedules another pass instead of having its bit wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RecyclerView.Adapter Adapter = mAdapter;
        // Mask 0x6 is the adapter bit 0x2 plus the full-rebind bit 0x4. For example, after only
        // setAdapter the flags are 0x2, and 0x2 & 0x6 = 0x2, so the adapter is applied.
        if ((dirtyFlags & 0x6L) != 0) {

            xyz.taldelia.framework.binding.BindingAdapters.setRecyclerAdapter(this.recyclerView, Adapter);
        }
    }
    @NonNull
    public static FragmentRevenueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentRevenueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentRevenueBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_revenue, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentRevenueBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view tagged with any other value, including null, is rejected with a RuntimeException.
        if (!"layout/fragment_revenue_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRevenueBinding(bindingComponent, view);
    }
}
