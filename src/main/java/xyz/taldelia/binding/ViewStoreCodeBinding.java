/*
 * Gives typed access to a store code view whose root is a horizontal scroll view. bind() checks
 * the root's layout tag. The constructor collects the root and four id-mapped views, a code
 * container, store name, code image and staff name, into a five-slot array. No variables are
 * declared, so the dirty flags only mark the initial pass pending, and executeBindings() clears
 * them without touching any view.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.taldelia.R;

public class ViewStoreCodeBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 is kept for the scroll root, so the four entries fill slots 1 to 4 and the array
        // size below is 5.
        sViewsWithIds.put(R.id.root_code, 1);
        sViewsWithIds.put(R.id.store_name, 2);
        sViewsWithIds.put(R.id.iv_code, 3);
        sViewsWithIds.put(R.id.tv_staff_name, 4);
    }

    @NonNull
    public final ImageView ivCode;
    /**
     * The LinearLayout with id root_code at slot 1. The binding's actual root is scrollRoot.
     */
    @NonNull
    public final LinearLayout codeContainer;
    @NonNull
    public final TextView storeName;
    @NonNull
    public final TextView tvStaffName;
    @NonNull
    private final HorizontalScrollView scrollRoot;
    /**
     * All bits set at first, so hasPendingBindings() reports pending work until executeBindings() runs.
     */
    private long dirtyFlags = -1L;

    public ViewStoreCodeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.ivCode = (ImageView) bindings[3];
        this.scrollRoot = (HorizontalScrollView) bindings[0];
        // Clears the layout marker tag that bind() checked on the root.
        this.scrollRoot.setTag(null);
        this.codeContainer = (LinearLayout) bindings[1];
        this.storeName = (TextView) bindings[2];
        this.tvStaffName = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough to mark the initial pass, since no setter adds others.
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
        // No field is observed, so every change is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // After this zeroing, hasPendingBindings() returns false until invalidateAll() runs
            // again.
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ViewStoreCodeBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, or none, throws with the actual tag in the message.
        if (!"layout/view_store_code_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewStoreCodeBinding(bindingComponent, view);
    }

}
