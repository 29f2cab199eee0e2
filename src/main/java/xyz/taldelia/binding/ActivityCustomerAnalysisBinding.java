/*
 * Gives typed access to the customer analysis layout's action bar, image, tab layout, divider line
 * and recycler list. The static bind() first checks the root's tag. The constructor then has
 * mapBindings collect the root plus five id-mapped views into a six-slot array, and casts each
 * slot into its field. The dirty-flag methods only track whether the single initial pass is still
 * pending.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Holds the five id-bearing views of the customer analysis layout. No variables are bound, so executeBindings()
 * never writes to a view.
 */
public class ActivityCustomerAnalysisBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Each id maps to its slot in the array mapBindings fills. Slot 0 is the root, so the
        // entries run from 1 to 5 and the size passed below is 6.
        sViewsWithIds.put(R.id.simpleTextActionBar, 1);
        sViewsWithIds.put(R.id.imageView2, 2);
        sViewsWithIds.put(R.id.tab, 3);
        sViewsWithIds.put(R.id.line, 4);
        sViewsWithIds.put(R.id.rv_customer, 5);
    }

    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final View line;
    @NonNull
    public final RecyclerView rvCustomer;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;
    @NonNull
    public final CommonTabLayout tabLayout;
    @NonNull
    private final ConstraintLayout rootLayout;
    /**
     * All bits set at first, so hasPendingBindings() reports pending work until the first executeBindings() clears it.
     */
    private long dirtyFlags = -1L;

    public ActivityCustomerAnalysisBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.imageView2 = (ImageView) bindings[2];
        this.line = (View) bindings[4];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag, which is the layout marker string that bind() just checked.
        this.rootLayout.setTag(null);
        this.rvCustomer = (RecyclerView) bindings[5];
        this.simpleTextActionBar = (SimpleActionBar) bindings[1];
        this.tabLayout = (CommonTabLayout) bindings[3];
        setRootTag(root);
        // Marks one dirty bit and requests a rebind, so the first pass goes through
        // executeBindings().
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because with no variables bound a single bit is enough to
            // mark a pass as pending.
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
        // Nothing observable is registered, so no change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing the flags under the lock makes hasPendingBindings() return false
        // once this pass runs.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityCustomerAnalysisBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag equals this layout marker exactly is accepted. A null tag or
        // another layout's tag throws, and the message shows the actual tag.
        if (!"layout/activity_customer_analysis_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCustomerAnalysisBinding(bindingComponent, view);
    }

}
