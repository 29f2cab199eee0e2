/*
 * Binds the default provider detail screen's views to a DefaultProviderDetailActivity. The
 * constructor finds the views by slot, and setActivity() stores the activity. executeBindings()
 * reads three observable fields from the activity (debt color, debt label and debt amount) into
 * tvDebt and tvBillCount. Every change, whether a new activity or a set() on one of those fields,
 * only ORs a bit into dirtyFlags under the object's lock and asks for a rebind. The next pass
 * takes a snapshot of the bits and updates only the views whose masks they hit.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.biz.provider.detail.DefaultProviderDetailActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Dirty bits: 0x1 debt color, 0x2 debt label, 0x4 debt amount, 0x8 activity, 0x10 full rebind from
 * invalidateAll(). Each observable is tracked by its own bit.
 */
public class ActivityDefaultProviderDetailBinding extends android.databinding.ViewDataBinding {

    /**
     * Starts with every bit set. The constructor's call to invalidateAll() then narrows it to 0x10.
     */
    private long dirtyFlags = -1;
    @Nullable
    private DefaultProviderDetailActivity activity;

    @NonNull
    public final RelativeLayout llDebt;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;
    @NonNull
    public final TextView tvBills;
    @NonNull
    public final TextView tvDebt;
    @NonNull
    public final TextView tvBillCount;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvReceipt;

    public ActivityDefaultProviderDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 is the number of observable registration slots. executeBindings() fills slots 0, 1
        // and 2 with updateRegistration(), and onFieldChange() dispatches on them.
        super(bindingComponent, root, 3);
        // mapBindings() fills an 8-entry array. Slots 0 to 2 are the tagged root, tvBillCount and
        // tvDebt, and slots 3 to 7 come from sViewsWithIds by id. The static block below has
        // already run, because class initialisation comes before any constructor.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.llDebt = (RelativeLayout) bindings[5];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.simpleTextActionBar = (SimpleActionBar) bindings[3];
        this.tvBills = (TextView) bindings[6];
        this.tvDebt = (TextView) bindings[2];
        this.tvDebt.setTag(null);
        this.tvBillCount = (TextView) bindings[1];
        this.tvBillCount.setTag(null);
        this.tvName = (TextView) bindings[4];
        this.tvReceipt = (TextView) bindings[7];
        setRootTag(root);
        // Schedules the first pass, so the views get values even if setActivity() is never called.
        // With activity null, the color and label unbox to 0 and the amount stays null.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, yet 0x10 alone still satisfies every mask in executeBindings(), since
            // 0x19, 0x1a and 0x1c all contain it.
            dirtyFlags = 0x10L;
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
     * Bit 0x8 is non-zero against all three masks (0x8 & 0x19, 0x8 & 0x1a and 0x8 & 0x1c), so a
     * new activity makes the next pass re-read and re-register all three observables. The field is
     * written before the lock is taken, and executeBindings() reads it outside the lock.
     */
    public void setActivity(@Nullable DefaultProviderDetailActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    // localFieldId is the registration slot passed to updateRegistration(int, observable) in executeBindings()
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A set() on an ObservableField notifies with fieldId 0, which each handler below turns
        // into one dirty bit. Returning true makes the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeColorObservable((android.databinding.ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeTextObservable((android.databinding.ObservableField<Integer>) object, fieldId);
            case 2 :
                return onChangeTitleObservable((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Bit 0x1 hits only the 0x19 mask, so a color change re-reads the color and calls
     * setTextColor() without touching the label or the amount.
     */
    private boolean onChangeColorObservable(android.databinding.ObservableField<Integer> ColorObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextObservable(android.databinding.ObservableField<Integer> TextObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleObservable(android.databinding.ObservableField<String> TitleObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    // Applies the bound values whose dirty bits are set
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a change arriving while executeBindings() runs sets fresh
            // bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String titleObservableGet = null;
        int colorObservableGet = 0;
        android.databinding.ObservableField<String> titleObservable = null;
        int textObservableGet = 0;
        android.databinding.ObservableField<Integer> colorObservable = null;
        android.databinding.ObservableField<Integer> textObservable = null;
        DefaultProviderDetailActivity activity = this.activity;

        // Example: a color change leaves dirtyFlags at 0x1. 0x1 & 0x19 = 0x1, while 0x1 & 0x1a and
        // 0x1 & 0x1c are both 0, so only this block and the setTextColor() step run.
        if ((dirtyFlags & 0x19L) != 0) {
                if (activity != null) {
                    colorObservable = activity.getDebtColor();
                }
                // Moves the slot-0 listener onto the current observable, or drops it when the
                // activity or its getter gives null. After that, set() calls on a replaced field
                // no longer mark this binding.
                updateRegistration(0, colorObservable);

                // safeUnbox() turns a null field or a null value into 0, and that 0 reaches
                // setTextColor() as the color.
                colorObservableGet = android.databinding.DynamicUtil.safeUnbox(colorObservable != null ? colorObservable.get() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                if (activity != null) {
                    textObservable = activity.getDebtLabel();
                }
                updateRegistration(1, textObservable);

                textObservableGet = android.databinding.DynamicUtil.safeUnbox(textObservable != null ? textObservable.get() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
                if (activity != null) {
                    titleObservable = activity.getDebtAmount();
                }
                updateRegistration(2, titleObservable);

                // When the amount observable is null, titleObservableGet stays null and tvDebt's
                // text is cleared.
                if (titleObservable != null) {
                    titleObservableGet = titleObservable.get();
                }
        }
        // tvDebt takes its color and its text under separate masks, so a color change and an
        // amount change each update it without redoing the other.
        if ((dirtyFlags & 0x19L) != 0) {
            this.tvDebt.setTextColor(colorObservableGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDebt, titleObservableGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The label value is an int passed to TextView.setText(int), which treats it as a
            // string resource id, not as a number to display.
            this.tvBillCount.setText(textObservableGet);
        }
    }
    @NonNull
    public static ActivityDefaultProviderDetailBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must equal this layout's expected tag string. Any other view, including
        // one with no tag, throws.
        if (!"layout/activity_default_provider_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDefaultProviderDetailBinding(bindingComponent, view);
    }

    /**
     * sIncludes is null because no binding layout is included. sViewsWithIds gives the fixed slot
     * for each view that mapBindings() finds by id.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.simpleTextActionBar, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.ll_debt, 5);
        sViewsWithIds.put(R.id.tv_bills, 6);
        sViewsWithIds.put(R.id.tv_receipt, 7);
    }
}
