/*
 * Writes a title string into a header row that also holds a divider line, an enable switch and a
 * label. setTitle stores the text, sets dirty bit 0x1 and requests a rebind. executeBindings takes
 * and clears the bits and writes the title whenever bit 0x1 or the all bit 0x2 is set. The switch,
 * label and line are only exposed to callers, and nothing here reads or writes their state.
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
import android.widget.Switch;
import android.widget.TextView;

import xyz.taldelia.R;

public class StaffAuthorityTopBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * The three views that the pass never writes are found by id at slots 2 to 4; slot 1 is the
     * title and slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.line, 2);
        viewsWithIds.put(R.id.switch_enable, 3);
        viewsWithIds.put(R.id.textView, 4);
    }

    @NonNull
    public final View lineView;

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Switch enableSwitch;

    @NonNull
    public final TextView labelView;

    @NonNull
    public final TextView titleView;

    /**
     * Bit 0x1 marks a new title and 0x2 marks a full rebind. The initial -1 is replaced by 0x2
     * when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;

    @Nullable
    private String title;

    public StaffAuthorityTopBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root, the title and the three views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.lineView = (View) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only the root and the title have the tag used to find them cleared; the views found by
        // id keep theirs.
        this.rootLayout.setTag(null);
        this.enableSwitch = (Switch) bindings[3];
        this.labelView = (TextView) bindings[4];
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // A single 0x2 is enough, because executeBindings checks 0x3, which covers both bits.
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
     * Null is allowed; the next pass then passes null to setText.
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
        // The snapshot and clear happen under the lock, so a title set while the pass runs sets a
        // bit for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String title = this.title;
        // Example: after setTitle the flags are 0x1, and 0x1 & 0x3 is 1, so the title view is
        // rewritten. A pass with no bits set changes nothing.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, title);
        }
    }

    @NonNull
    public static StaffAuthorityTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StaffAuthorityTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (StaffAuthorityTopBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_staff_authority_top, root, attachToRoot, bindingComponent);
    }
    /**
     * Checks that the root has this layout's tag before wrapping the existing view, and throws a
     * RuntimeException otherwise.
     */
    @NonNull
    public static StaffAuthorityTopBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/adapter_staff_authority_top_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StaffAuthorityTopBinding(bindingComponent, view);
    }
}
