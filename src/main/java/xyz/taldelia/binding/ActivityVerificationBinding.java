/*
 * Binds the verification layout to one VerificationPresenter variable. On each pass it reads nine
 * ObservableFields from the presenter, registers each one in a fixed slot, and writes texts,
 * enabled states and visibilities onto seven views. A set() on a registered field reaches
 * onFieldChange, which sets that slot's bit and so brings another executeBindings pass. The input
 * and click listeners are attached only on the first pass or after setPresenter. They look up the
 * presenter when an event fires, so with no presenter they do nothing. bind accepts only a view
 * tagged as this layout's root.
 */
package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.renranex.biz.employeeInfo.verification.VerificationPresenter;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * The verification screen bound to its VerificationPresenter: the presenter's observable fields
 * give the texts, the enabled states and the visibilities; the code input, the code button, the
 * switch, the submit button and the "use a new one" link call back into it.
 *
 * <p>Dirty bits: 0x1 to 0x100 the observables in the order of the FIELD_ slots, 0x200 presenter,
 * 0x400 full rebind from invalidateAll().
 */
public class ActivityVerificationBinding extends ViewDataBinding {

    /**
     * These are slot numbers for updateRegistration and onFieldChange. Slot n owns dirty bit 1 <<
     * n; for example, FIELD_SUBMIT_ENABLED, slot 7, maps to 0x80.
     */
    private static final int FIELD_CODE_BUTTON_TEXT = 0;
    private static final int FIELD_CODE_BUTTON_ENABLED = 1;
    private static final int FIELD_OLD_CONTACT_TEXT = 2;
    private static final int FIELD_CONTACT_TEXT = 3;
    private static final int FIELD_NEW_CONTACT_VISIBLE = 4;
    private static final int FIELD_SWITCH_VISIBLE = 5;
    private static final int FIELD_BIND_ENABLED = 6;
    private static final int FIELD_SUBMIT_ENABLED = 7;
    private static final int FIELD_USE_NEW_HINT = 8;
    /**
     * It is passed to the base class as the number of observable slots and is the upper bound
     * checked in onFieldChange, so it must stay one above the last slot.
     */
    private static final int FIELD_COUNT = 9;

    /**
     * The field starts with every bit set; the constructor's invalidateAll then narrows it to the
     * full-rebind bit.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private VerificationPresenter presenter;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView tvOldContact;
    @NonNull
    public final TextView tvContact;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final TextView tvGetCode;
    @NonNull
    public final TextView tvSwitch;
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final TextView tvUseNew;
    @NonNull
    public final SimpleActionBar toolbar;

    public ActivityVerificationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves FIELD_COUNT observable slots in the base class; the fields fill them later,
        // during executeBindings.
        super(bindingComponent, root, FIELD_COUNT);
        // Nine slots: 0 the root, 1 to 7 the bound views, and 8 the action bar from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // The binding tags are cleared on the root and the bound views; the action bar, found by
        // id, keeps its own tag.
        this.rootLayout.setTag(null);
        this.tvOldContact = (TextView) bindings[1];
        this.tvOldContact.setTag(null);
        this.tvContact = (TextView) bindings[2];
        this.tvContact.setTag(null);
        this.etCode = (EditText) bindings[3];
        this.etCode.setTag(null);
        this.tvGetCode = (TextView) bindings[4];
        this.tvGetCode.setTag(null);
        this.tvSwitch = (TextView) bindings[5];
        this.tvSwitch.setTag(null);
        this.btnSubmit = (Button) bindings[6];
        this.btnSubmit.setTag(null);
        this.tvUseNew = (TextView) bindings[7];
        this.tvUseNew.setTag(null);
        this.toolbar = (SimpleActionBar) bindings[8];
        // Stores this binding on the root view.
        setRootTag(root);
        // The first pass therefore fills every view and also attaches the listeners, because 0x400
        // falls inside the 0x600 mask.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A full rebind replaces any pending bits rather than adding to them.
            dirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit, including a slot bit set by onFieldChange, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setPresenter(@Nullable VerificationPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // Bit 0x200 only decides whether the listeners are attached again; the views
            // themselves are rewritten on every pass.
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(0);
        super.requestRebind();
    }

    @Nullable
    public VerificationPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every slot holds an ObservableField, whose only property is 0.
        if (fieldId == 0 && localFieldId >= 0 && localFieldId < FIELD_COUNT) {
            synchronized (this) {
                // For example, a set() on the submit-enabled field, slot 7, adds 0x80 here.
                dirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    /**
     * Every value is read again on each pass (they are few), and each observable is registered in
     * its slot, so a later set() on it brings another pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // The bits are cleared under the lock before any view is touched, so a change that
            // arrives during the pass keeps its bit for the next pass.
            this.dirtyFlags = 0;
        }
        VerificationPresenter presenter = this.presenter;

        // With no presenter every getter is skipped: texts come out null and flags false. All
        // texts are then set to null, both buttons are disabled, tvContact shows, and
        // tvOldContact, tvSwitch and tvUseNew are hidden.
        String codeButtonText = text(FIELD_CODE_BUTTON_TEXT, presenter == null ? null : presenter.getCodeButtonText());
        boolean codeButtonEnabled = flag(FIELD_CODE_BUTTON_ENABLED, presenter == null ? null : presenter.getCodeButtonEnabled());
        String oldContactText = text(FIELD_OLD_CONTACT_TEXT, presenter == null ? null : presenter.getOldContactText());
        String contactText = text(FIELD_CONTACT_TEXT, presenter == null ? null : presenter.getContactText());
        boolean newContactVisible = flag(FIELD_NEW_CONTACT_VISIBLE, presenter == null ? null : presenter.getNewContactVisible());
        boolean switchVisible = flag(FIELD_SWITCH_VISIBLE, presenter == null ? null : presenter.getSwitchVisible());
        boolean bindEnabled = flag(FIELD_BIND_ENABLED, presenter == null ? null : presenter.getBindEnabled());
        boolean submitEnabled = flag(FIELD_SUBMIT_ENABLED, presenter == null ? null : presenter.getSubmitEnabled());
        String useNewHint = text(FIELD_USE_NEW_HINT, presenter == null ? null : presenter.getUseNewHint());

        TextViewBindingAdapter.setText(this.tvGetCode, codeButtonText);
        this.tvGetCode.setEnabled(codeButtonEnabled);
        // The old contact (types 22, 23) and the contact to verify (24, 25) take turns.
        TextViewBindingAdapter.setText(this.tvOldContact, oldContactText);
        this.tvOldContact.setVisibility(newContactVisible ? View.VISIBLE : View.GONE);
        TextViewBindingAdapter.setText(this.tvContact, contactText);
        this.tvContact.setVisibility(newContactVisible ? View.GONE : View.VISIBLE);
        this.tvSwitch.setVisibility(switchVisible ? View.VISIBLE : View.GONE);
        this.tvSwitch.setEnabled(bindEnabled);
        this.btnSubmit.setEnabled(submitEnabled);
        TextViewBindingAdapter.setText(this.tvUseNew, useNewHint);
        // The new-contact link is shown and hidden together with the old contact, not with the
        // contact to verify.
        this.tvUseNew.setVisibility(newContactVisible ? View.VISIBLE : View.GONE);

        // 0x600 means a new presenter or a full rebind: the listeners ask the presenter held then.
        if ((dirtyFlags & 0x600L) != 0) {
            // Only the on-text-changed callback is given; the before-change callback, the
            // after-change callback and the attribute-change watcher are null.
            TextViewBindingAdapter.setTextWatcher(this.etCode, null, etCodeTextChanged, null, null);
            // One listener serves all four views and tells them apart by comparing the clicked
            // view with each field.
            this.tvGetCode.setOnClickListener(clickListener);
            this.tvSwitch.setOnClickListener(clickListener);
            this.btnSubmit.setOnClickListener(clickListener);
            this.tvUseNew.setOnClickListener(clickListener);
        }
    }

    private String text(int localFieldId, @Nullable ObservableField<String> field) {
        updateRegistration(localFieldId, field);
        // The field is registered before it is read, so the slot follows whichever field the
        // current presenter returns.
        return field == null ? null : field.get();
    }

    /** A field not set yet reads as false. */
    private boolean flag(int localFieldId, @Nullable ObservableField<Boolean> field) {
        updateRegistration(localFieldId, field);
        Boolean value = field == null ? null : field.get();
        return value != null && value;
    }

    private final TextViewBindingAdapter.OnTextChanged etCodeTextChanged = new TextViewBindingAdapter.OnTextChanged() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The presenter is looked up when the text changes, so after setPresenter(null) any
            // edits are ignored.
            VerificationPresenter presenter = ActivityVerificationBinding.this.presenter;
            if (presenter != null) {
                presenter.onInputChanged(s, start, before, count);
            }
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VerificationPresenter presenter = ActivityVerificationBinding.this.presenter;
            if (presenter == null) {
                return;
            }
            if (v == tvGetCode) {
                presenter.sendCode();
            } else if (v == tvSwitch) {
                presenter.toggleContactType();
            } else if (v == btnSubmit) {
                presenter.verifyCode();
            } else if (v == tvUseNew) {
                presenter.openUpdateInformation();
            }
        }
    };

    @NonNull
    public static ActivityVerificationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag marks it as the root of activity_verification is accepted; any
        // other view throws.
        if (!"layout/activity_verification_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityVerificationBinding(bindingComponent, view);
    }

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // 8 is the index in the bindings array for the action bar, which is found by id rather
        // than by a binding tag.
        sViewsWithIds.put(R.id.toolbar, 8);
    }
}
