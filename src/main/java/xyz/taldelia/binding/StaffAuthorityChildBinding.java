/*
 * Writes one title string into a row made of a ConstraintLayout, a title text and a check box.
 * setTitle stores the text, sets dirty bit 0x1 and asks for a rebind. executeBindings takes and
 * clears the bits and writes the title when bit 0x1 or the all bit 0x2 is set. The check box is
 * exposed to callers but is never written here, so its state is up to them.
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
import android.widget.CheckBox;
import android.widget.TextView;

import xyz.taldelia.R;

public class StaffAuthorityChildBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Only the check box is found by id, at slot 2; slot 1 is the bound title and slot 0 is the
     * root.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.cb_update, 2);
    }

    @NonNull
    public final CheckBox updateCheckBox;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    private final TextView titleView;

    /**
     * Bit 0x1 means the title changed and 0x2 means rebind everything. The constructor's
     * invalidateAll replaces the initial -1 with 0x2.
     */
    private long dirtyFlags = -1L;

    @Nullable
    private String title;

    public StaffAuthorityChildBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are three slots, filled as the assignments below show.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.updateCheckBox = (CheckBox) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs; 0x2 alone already satisfies the 0x3 mask in
            // executeBindings.
            dirtyFlags = 0x2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null title is stored too, and the next pass hands null to setText.
     */
    public void setTitle(@Nullable String title) {
        this.title = title;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock keeps a setTitle call made during the pass
        // from being dropped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String title = this.title;
        // After setTitle the flags are 0x1, and 0x1 & 0x3 is 1, so the text is rewritten. With no
        // bits set, the view is left alone.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
    }

    @NonNull
    public static StaffAuthorityChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StaffAuthorityChildBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (StaffAuthorityChildBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_staff_authority_child, root, attachToRoot, bindingComponent);
    }
    /**
     * The root must carry this layout's tag; otherwise a RuntimeException is thrown before the
     * constructor runs.
     */
    @NonNull
    public static StaffAuthorityChildBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/adapter_staff_authority_child_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StaffAuthorityChildBinding(bindingComponent, view);
    }
}
