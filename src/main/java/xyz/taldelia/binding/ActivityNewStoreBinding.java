/*
 * Wraps the new store screen, whose only bound content is an included store code layout held as
 * viewStoreCode. The parent keeps its own dirtyFlags but passes work down to the child.
 * invalidateAll() invalidates both, hasPendingBindings() reports either one's pending state, and
 * executeBindings() clears the parent's bits and runs the child's pending bindings through
 * executeBindingsOn(). The other fields are plain view references found by id.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Dirty bits: 0x1 change in the included store code binding, 0x2 full rebind from invalidateAll().
 */
public class ActivityNewStoreBinding extends android.databinding.ViewDataBinding {

    private long dirtyFlags = -1;

    @NonNull
    public final ImageView ivQrCode;
    @NonNull
    public final LinearLayout llRoot;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;
    @Nullable
    public final ViewStoreCodeBinding viewStoreCode;
    @NonNull
    public final TextView storeName;
    @NonNull
    public final LinearLayout llSaveLocal;
    @NonNull
    public final LinearLayout llShareFriend;
    @NonNull
    public final TextView tvStaffName;

    public ActivityNewStoreBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One registration slot, which onFieldChange() maps to the included binding.
        super(bindingComponent, root, 1);
        // Following sIncludes, slot 1 receives the included layout's binding rather than a view.
        // The root is slot 0, and slots 2 to 8 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ivQrCode = (ImageView) bindings[5];
        this.llRoot = (LinearLayout) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.simpleTextActionBar = (SimpleActionBar) bindings[2];
        this.viewStoreCode = (ViewStoreCodeBinding) bindings[1];
        // Records this binding as the child's container, so a rebind the child requests is handed
        // up to this parent.
        setContainedBinding(this.viewStoreCode);
        this.storeName = (TextView) bindings[4];
        this.llSaveLocal = (LinearLayout) bindings[8];
        this.llShareFriend = (LinearLayout) bindings[7];
        this.tvStaffName = (TextView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        // Invalidating the child makes the first pass, which runs it through executeBindingsOn(),
        // apply all of the child's bindings as well.
        viewStoreCode.invalidateAll();
        requestRebind();
    }

    // Also pending while the included store code layout has pending bindings
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Without this check, a change inside the child alone would leave the parent reporting
        // nothing pending.
        if (viewStoreCode.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewStoreCode((ViewStoreCodeBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 sets bit 0x1. No step in executeBindings() tests that bit, so the pass it requests
     * only runs the child.
     */
    private boolean onChangeViewStoreCode(ViewStoreCodeBinding ViewStoreCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    // Clears the dirty flags and runs the bindings of the included layout
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ViewStoreCodeBinding viewStoreCode = this.viewStoreCode;
        // executeBindingsOn() runs the child's pending bindings as part of this pass, whatever
        // bits the parent's snapshot held.
        executeBindingsOn(viewStoreCode);
    }
    @NonNull
    public static ActivityNewStoreBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_new_store_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityNewStoreBinding(bindingComponent, view);
    }

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // IncludedLayouts(9) matches the nine binding slots. setIncludes(0, ...) says the view in
        // slot 0, the root, includes view_store_code, and that its binding goes to slot 1.
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[] {"view_store_code"}, new int[] {1}, new int[] {R.layout.view_store_code});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.simpleTextActionBar, 2);
        sViewsWithIds.put(R.id.ll_root, 3);
        sViewsWithIds.put(R.id.store_name, 4);
        sViewsWithIds.put(R.id.iv_qr_code, 5);
        sViewsWithIds.put(R.id.tv_staff_name, 6);
        // Slots 7 and 8 come from ids tv_share_friend and tv_save_local but are stored in the
        // LinearLayout fields llShareFriend and llSaveLocal.
        sViewsWithIds.put(R.id.tv_share_friend, 7);
        sViewsWithIds.put(R.id.tv_save_local, 8);
    }
}
