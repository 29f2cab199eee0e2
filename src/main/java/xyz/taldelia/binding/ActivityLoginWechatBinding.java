/*
 * Finds the login screen's views once at construction and exposes them as fields for other code to
 * use. The dirty-flag cycle only schedules one empty pass, after which hasPendingBindings()
 * reports false until invalidateAll() is called again.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.taldelia.R;

/**
 * Holds views only. There are no variables and no observables, so executeBindings() has nothing to apply.
 */
public class ActivityLoginWechatBinding extends android.databinding.ViewDataBinding {

    private long dirtyFlags = -1;

    @NonNull
    public final ImageView ivLogo;
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final View secretSwitch;
    @NonNull
    public final RelativeLayout rlPhoneLogin;
    @NonNull
    public final TextView tvVersionCode;
    @NonNull
    public final FrameLayout flWechatLogin;

    public ActivityLoginWechatBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, because nothing in this layout is bound.
        super(bindingComponent, root, 0);
        // Only the root is found through its binding tag. Slots 1 to 5 all come from sViewsWithIds
        // by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivLogo = (ImageView) bindings[1];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        // secretSwitch is kept as a plain View, so code using it sees no narrower type.
        this.secretSwitch = (View) bindings[4];
        this.rlPhoneLogin = (RelativeLayout) bindings[3];
        this.tvVersionCode = (TextView) bindings[5];
        // Fields match ids by slot, not by name. The FrameLayout in slot 2 and the RelativeLayout
        // in slot 3 are the views whose ids start with tv_, so their types come from the layout,
        // not the id names.
        this.flWechatLogin = (FrameLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The single dirty bit 0x1 keeps hasPendingBindings() true until the first executeBindings() clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings() resets dirtyFlags to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // executeBindings() registers no observables, and this always returns false.
        return false;
    }

    // No bound expressions; only the dirty flags are cleared
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityLoginWechatBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag is missing or differs from this layout's string throws, so a binding is
        // never built over the wrong view tree.
        if (!"layout/activity_login_wechat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginWechatBinding(bindingComponent, view);
    }

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_logo, 1);
        sViewsWithIds.put(R.id.tv_wechat_login, 2);
        sViewsWithIds.put(R.id.tv_phone_login, 3);
        sViewsWithIds.put(R.id.secret_switch, 4);
        sViewsWithIds.put(R.id.tv_version_code, 5);
    }
}
