/*
 * Binds a radio group of two buttons to a SelectDefaultPriceActivity: it checks one button from
 * the activity's observable price type and puts the activity's checked-change listener on the
 * group. Setting the activity marks bit 0x2, invalidateAll sets 0x4, and a change in the observed
 * priceType field marks 0x1 through onFieldChange. executeBindings reads and clears these bits,
 * re-reads the activity, registers its priceType as local field 0 and updates the views. The
 * group's listeners are reset only when bit 0x2 or 0x4 is set, while the checked state is
 * refreshed whenever any of the three bits is set.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import xyz.taldelia.R;
import xyz.taldelia.biz.customer.add.SelectDefaultPriceActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

@SuppressWarnings("unchecked")
public class ActivitySelectDefaultPriceBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.simple_text_actionBar, 3);
    }
    // views
    @NonNull
    private final RadioGroup radioGroup;
    @NonNull
    public final RadioButton radioButtonSecond;
    @NonNull
    public final RadioButton radioButtonFirst;
    @NonNull
    public final SimpleActionBar simpleActionBar;
    @Nullable
    private SelectDefaultPriceActivity activity;

    private long dirtyFlags = -1L;
    public ActivitySelectDefaultPriceBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one local observed field, the activity's priceType, held as local field 0.
        super(bindingComponent, root, 1);
        // The array has four slots: the root group at 0, the buttons at 1 and 2, and the action
        // bar at 3, which comes from the id table.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.radioGroup = (RadioGroup) bindings[0];
        this.radioGroup.setTag(null);
        this.radioButtonSecond = (RadioButton) bindings[2];
        this.radioButtonSecond.setTag(null);
        this.radioButtonFirst = (RadioButton) bindings[1];
        this.radioButtonFirst.setTag(null);
        this.simpleActionBar = (SimpleActionBar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 is the full-refresh bit; together with 0x1 and 0x2 it makes up the 0x7 mask used
            // in executeBindings.
            dirtyFlags = 4L;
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

    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Variable id 1 is the activity, and the cast throws if an object of another type is
            // passed.
            case 1 :
                setActivity((SelectDefaultPriceActivity) variable);
                return true;
        }
        return false;
    }

    public void setActivity(@Nullable SelectDefaultPriceActivity activity) {
        this.activity = activity;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        // Notifies observers of this binding that property 1 changed, then schedules the rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActivityValue((android.databinding.ObservableField<Long>) object, fieldId);
        }
        return false;
    }
    /**
     * Runs when the priceType field registered in executeBindings reports a change.
     */
    private boolean onChangeActivityValue(android.databinding.ObservableField<Long> Value, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Long activityValueGet = null;
        boolean activityValue0boxLong10 = false;
        boolean activityValue1 = false;
        xyz.taldelia.biz.customer.add.SelectDefaultPriceActivity activity = this.activity;
        long activityValue0 = 0;
        android.databinding.ObservableField<Long> activityValue = null;
        android.databinding.InverseBindingListener radioGroupandroidCheckedIntAttrChanged1 = null;
        android.widget.RadioGroup.OnCheckedChangeListener activityOnCheckedChangeListener = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // The listener is re-read only when the activity changed or a full refresh is due; if
            // only priceType changed, it stays null here and the group's listeners are left
            // untouched below.
            if ((dirtyFlags & 0x6L) != 0 && activity != null) {
                // read activity.onCheckedChangeListener
                activityOnCheckedChangeListener = activity.getOnCheckedChangeListener();
            }
            if (activity != null) {
                // read activity.priceType
                activityValue = activity.getPriceType();
            }
            // Registers the field the activity holds right now under local id 0, so its later
            // changes arrive at onFieldChange.
            updateRegistration(0, activityValue);

            // A null activity or field leaves the value null, which the unboxing step then turns
            // into 0.
            if (activityValue != null) {
                // read activity.priceType.get()
                activityValueGet = activityValue.get();
            }

            // a missing value unboxes to 0
            activityValue0 = android.databinding.DynamicUtil.safeUnbox(activityValueGet);

            // read (activityValue.get()) == (0)
            activityValue0boxLong10 = activityValue0 == 0L;

            // read (activityValue.get()) == (1)
            activityValue1 = activityValue0 == 1L;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // With no activity set, the listener passed here is null.
            android.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.radioGroup, activityOnCheckedChangeListener, radioGroupandroidCheckedIntAttrChanged1);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: a priceType of 1 makes activityValue1 true, so the second button is checked
            // and the first cleared. A value of 0, or null, checks the first button, and any other
            // value, such as 2, leaves both unchecked.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButtonSecond, activityValue1);
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButtonFirst, activityValue0boxLong10);
        }
    }
    @NonNull
    public static ActivitySelectDefaultPriceBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag, otherwise binding throws before any view is
        // touched.
        if (!"layout/activity_select_default_price_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySelectDefaultPriceBinding(bindingComponent, view);
    }

}
