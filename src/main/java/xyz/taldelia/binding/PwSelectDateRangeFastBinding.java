/*
 * Backs a date range popup layout with typed fields. inflate() creates the layout with no parent
 * and passes it to bind(), which checks the root's tag and constructs the binding. The constructor
 * maps the outer FrameLayout root plus nine id-bearing views into a ten-slot array. Among them are
 * a radio group, start and end date radio buttons, cancel and confirm text views, a frame for a
 * date picker and a recycler list. The binding holds no variables, only dirty flags that the first
 * executeBindings() clears.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import xyz.taldelia.R;

/**
 * Date-range popup with start and end radio buttons, a picker frame and a list; nothing is bound,
 * so executeBindings() only resets the flags.
 */
public class PwSelectDateRangeFastBinding extends android.databinding.ViewDataBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot numbers index the array mapBindings fills; slot 0 is the outer root, so nine
        // entries give ten slots.
        sViewsWithIds.put(R.id.cl_date_picker_root, 1);
        sViewsWithIds.put(R.id.tv_cancel, 2);
        sViewsWithIds.put(R.id.tv_confirm, 3);
        sViewsWithIds.put(R.id.radioGroup, 4);
        sViewsWithIds.put(R.id.rb_start_date, 5);
        sViewsWithIds.put(R.id.textView10, 6);
        sViewsWithIds.put(R.id.rb_end_date, 7);
        sViewsWithIds.put(R.id.fl_date_picker, 8);
        sViewsWithIds.put(R.id.list, 9);
    }

    @NonNull
    public final ConstraintLayout datePickerRoot;
    @NonNull
    public final FrameLayout datePicker;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final RadioButton rbEndDate;
    @NonNull
    public final RadioButton rbStartDate;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * All bits set at first, so hasPendingBindings() reports pending work until executeBindings() runs.
     */
    private long dirtyFlags = -1L;

    public PwSelectDateRangeFastBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.datePickerRoot = (ConstraintLayout) bindings[1];
        this.datePicker = (FrameLayout) bindings[8];
        this.list = (RecyclerView) bindings[9];
        this.rootLayout = (FrameLayout) bindings[0];
        // Only the outer root loses its tag, which is the layout marker bind() checked.
        this.rootLayout.setTag(null);
        this.radioGroup = (RadioGroup) bindings[4];
        this.rbEndDate = (RadioButton) bindings[7];
        this.rbStartDate = (RadioButton) bindings[5];
        this.titleView = (TextView) bindings[6];
        this.tvCancel = (TextView) bindings[2];
        this.tvConfirm = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A single bit marks the initial pass as pending.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Zeroing under the lock ends the pending state reported by hasPendingBindings().
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static PwSelectDateRangeFastBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with a null parent and attachToRoot false, so the returned root is attached to
        // nothing and the caller has to place it.
        return bind(inflater.inflate(R.layout.pw_select_date_range_fast, null, false), bindingComponent);
    }

    @NonNull
    public static PwSelectDateRangeFastBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag check runs for inflated views too; a mismatch throws with the actual tag in the
        // message.
        if (!"layout/pw_select_date_range_fast_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PwSelectDateRangeFastBinding(bindingComponent, view);
    }

}
