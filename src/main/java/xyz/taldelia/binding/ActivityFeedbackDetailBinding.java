/*
 * Binds the feedback detail screen to a FeedbackDetailActivity, a CommentAdapter and a layout
 * manager, with the reply text bound both ways. executeBindings() copies activity.getReplyText()
 * into etContent and listens on that field in slot 0. etContentandroidTextAttrChanged copies each
 * edit back into the same field. That set() marks bit 0x1 and triggers a pass that re-applies the
 * text. The presenter and the layout manager reach the SwipeMenuRecyclerView only when their own
 * bit or the full-rebind bit is set.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.biz.notice.feedback.CommentAdapter;
import xyz.taldelia.biz.notice.feedback.FeedbackDetailActivity;
import xyz.taldelia.framework.binding.BindingAdapters;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Dirty bits: 0x1 reply text observable, 0x2 activity, 0x4 layout manager, 0x8 presenter, 0x10
 * full rebind from invalidateAll().
 */
public class ActivityFeedbackDetailBinding extends android.databinding.ViewDataBinding {

    private long dirtyFlags = -1;
    @Nullable
    private FeedbackDetailActivity activity;
    @Nullable
    private RecyclerView.LayoutManager layoutManager;
    @Nullable
    private CommentAdapter presenter;

    @NonNull
    public final EditText etContent;
    @NonNull
    public final TextView tvHint;
    @NonNull
    public final LinearLayout llReply;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final SwipeMenuRecyclerView recyclerView;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;

    public ActivityFeedbackDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One registration slot, slot 0, used for the reply text observable.
        super(bindingComponent, root, 1);
        // Slots 0 to 2 are the tagged root, recyclerView and etContent. Slots 3 to 5 (the action
        // bar, tvHint and llReply) are found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.etContent = (EditText) bindings[2];
        this.etContent.setTag(null);
        this.tvHint = (TextView) bindings[4];
        this.llReply = (LinearLayout) bindings[5];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (SwipeMenuRecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.simpleTextActionBar = (SimpleActionBar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x10 lies in every mask in executeBindings() (0x13, 0x10, 0x18, 0x14), so the first pass applies
            // everything.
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
     * Bit 0x2 falls only in the 0x13 mask. A new activity therefore re-reads getReplyText(), moves
     * the slot-0 listener to that field and re-sets etContent.
     */
    public void setActivity(@Nullable FeedbackDetailActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Bit 0x4 hits only the 0x14 mask: 0x4 & 0x14 = 0x4, while 0x4 & 0x13 and 0x4 & 0x18 are both
     * 0.
     */
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Stores the comment adapter. Bit 0x8 hits only the 0x18 mask, whose block hands it to
     * BindingAdapters.setRecyclerAdapter().
     */
    public void setPresenter(@Nullable CommentAdapter CommentAdapter) {
        this.presenter = CommentAdapter;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    // localFieldId is the registration slot passed to updateRegistration(int, observable) in executeBindings()
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTextObservable((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Reached when the observed reply text notifies. A set() from the write-back listener also
     * lands here, so each keystroke is followed by one more pass.
     */
    private boolean onChangeTextObservable(android.databinding.ObservableField<String> TextObservable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    this.dirtyFlags |= 0x1L;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedbackDetailActivity activity = this.activity;
        java.lang.String textObservableGet = null;
        android.databinding.ObservableField<String> textObservable = null;
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        CommentAdapter presenter = this.presenter;

        // With activity null, the observable stays null, slot 0 is unregistered and etContent is
        // given null text.
        if ((dirtyFlags & 0x13L) != 0) {
                if (activity != null) {
                    textObservable = activity.getReplyText();
                }
                updateRegistration(0, textObservable);

                if (textObservable != null) {
                    textObservableGet = textObservable.get();
                }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            // TextViewBindingAdapter.setText() skips text that matches what the view already
            // shows. The pass after a keystroke therefore does not re-set the text or disturb the
            // cursor.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etContent, textObservableGet);
        }
        // Only invalidateAll() sets 0x10, so the write-back listener is attached once rather than on every
        // change.
        if ((dirtyFlags & 0x10L) != 0) {
            // Only the listener that writes edits back to the reply text is attached
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etContent
                , (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged) null
                , (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged) null
                , (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null
                , etContentandroidTextAttrChanged);
        }
        // The adapter and the layout manager have separate masks, so replacing one does not
        // re-apply the other.
        if ((dirtyFlags & 0x18L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, presenter);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.recyclerView.setLayoutManager(layoutManager);
        }
    }
    // Copies the edited text back into activity.getReplyText()
    private  android.databinding.InverseBindingListener etContentandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Instance initialisers run right after super() in the constructor, so this listener
            // exists before invalidateAll() schedules the first pass that attaches it.
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etContent);
            boolean activityReplyTextJavaLangObjectNull = false;
            FeedbackDetailActivity activity = ActivityFeedbackDetailBinding.this.activity;
            android.databinding.ObservableField<String> activityReplyText = null;

            // activityReplyTextJavaLangObjectNull is true only when the value just checked is
            // non-null. If the activity or its reply field is null, the edit is dropped and the
            // field keeps its old value.
            activityReplyTextJavaLangObjectNull = (activity) != (null);
            if (activityReplyTextJavaLangObjectNull) {
                activityReplyText = activity.getReplyText();

                activityReplyTextJavaLangObjectNull = (activityReplyText) != (null);
                if (activityReplyTextJavaLangObjectNull) {
                    // This set() notifies the slot-0 listener, which sets bit 0x1 and requests a
                    // pass that re-applies the same text to etContent.
                    activityReplyText.set(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    @NonNull
    public static ActivityFeedbackDetailBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_feedback_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFeedbackDetailBinding(bindingComponent, view);
    }

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the action bar, the hint view and the reply container are found by id. tvHint is
        // filled from the id named hint.
        sViewsWithIds.put(R.id.simpleTextActionBar, 3);
        sViewsWithIds.put(R.id.hint, 4);
        sViewsWithIds.put(R.id.ll_reply, 5);
    }
}
