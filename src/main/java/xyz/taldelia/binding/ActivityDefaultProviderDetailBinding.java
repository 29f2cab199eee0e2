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
 * j(). Each observable is tracked by its own bit.
 */
public class ActivityDefaultProviderDetailBinding extends android.databinding.o {

    /**
     * Starts with every bit set. The constructor's call to j() then narrows it to 0x10.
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

    public ActivityDefaultProviderDetailBinding(@NonNull android.databinding.d bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 3);
        // Eight slots: 0 is the root, 1 and 2 are the bound TextViews, and 3 to 7 come from
        // sViewsWithIds.
        final Object[] bindings = a(bindingComponent, root, 8, sIncludes, sViewsWithIds);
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
        a(root);
        j();
    }

    public void j() {
        synchronized (this) {
            // Assigns rather than ORs, yet 0x10 alone still satisfies every mask in c(), since
            // 0x19, 0x1a and 0x1c all contain it.
            dirtyFlags = 0x10L;
        }
        f();
    }

    @Override
    public boolean d() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setActivity(@Nullable DefaultProviderDetailActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        a(1);
        super.f();
    }

    // localFieldId is the registration slot passed to a(int, observable) in c()
    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeColorObservable((android.databinding.j<Integer>) object, fieldId);
            case 1 :
                return onChangeTextObservable((android.databinding.j<Integer>) object, fieldId);
            case 2 :
                return onChangeTitleObservable((android.databinding.j<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeColorObservable(android.databinding.j<Integer> ColorObservable, int fieldId) {
        // Only field id 0 marks the bit. Any other id returns false and leaves the flags as they
        // were.
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextObservable(android.databinding.j<Integer> TextObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleObservable(android.databinding.j<String> TitleObservable, int fieldId) {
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
    protected void c() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a change arriving while c() runs sets fresh
            // bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String titleObservableGet = null;
        int colorObservableGet = 0;
        android.databinding.j<String> titleObservable = null;
        int textObservableGet = 0;
        android.databinding.j<Integer> colorObservable = null;
        android.databinding.j<Integer> textObservable = null;
        DefaultProviderDetailActivity activity = this.activity;

        // 0x19 is 0x10 | 0x8 | 0x1: a full rebind, a new activity or a color change. A label or
        // amount change alone skips this block.
        if ((dirtyFlags & 0x19L) != 0) {
                if (activity != null) {
                    colorObservable = activity.getDebtColor();
                }
                a(0, colorObservable);

                colorObservableGet = android.databinding.f.a(colorObservable != null ? colorObservable.b() : null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                if (activity != null) {
                    textObservable = activity.getDebtLabel();
                }
                a(1, textObservable);

                textObservableGet = android.databinding.f.a(textObservable != null ? textObservable.b() : null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
                if (activity != null) {
                    titleObservable = activity.getDebtAmount();
                }
                a(2, titleObservable);

                // Stays null when there is no activity or no amount observable, and tvDebt is then
                // given null text.
                if (titleObservable != null) {
                    titleObservableGet = titleObservable.b();
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.tvDebt.setTextColor(colorObservableGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            android.databinding.a.d.a(this.tvDebt, titleObservableGet);
        }
        // setText(int) treats the value as a string resource id, so the label observable must hold
        // one.
        if ((dirtyFlags & 0x1aL) != 0) {
            this.tvBillCount.setText(textObservableGet);
        }
    }
    @NonNull
    public static ActivityDefaultProviderDetailBinding bind(@NonNull View view, @Nullable android.databinding.d bindingComponent) {
        // Only a root tagged for this layout is accepted. Anything else throws with the actual tag
        // in the message.
        if (!"layout/activity_default_provider_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDefaultProviderDetailBinding(bindingComponent, view);
    }

    private static final android.databinding.o.b sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the casts in the constructor, e.g. ll_debt at 5 becomes llDebt.
        sViewsWithIds.put(R.id.simpleTextActionBar, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.ll_debt, 5);
        sViewsWithIds.put(R.id.tv_bills, 6);
        sViewsWithIds.put(R.id.tv_receipt, 7);
    }
}
