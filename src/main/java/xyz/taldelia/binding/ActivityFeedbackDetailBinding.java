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
 * full rebind from j().
 */
public class ActivityFeedbackDetailBinding extends android.databinding.o {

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

    public ActivityFeedbackDetailBinding(@NonNull android.databinding.d bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Six slots: 0 root, 1 recyclerView, 2 etContent, and 3 to 5 from sViewsWithIds.
        final Object[] bindings = a(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.etContent = (EditText) bindings[2];
        this.etContent.setTag(null);
        this.tvHint = (TextView) bindings[4];
        this.llReply = (LinearLayout) bindings[5];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (SwipeMenuRecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        this.simpleTextActionBar = (SimpleActionBar) bindings[3];
        a(root);
        j();
    }

    public void j() {
        synchronized (this) {
            // 0x10 lies in every mask in c() (0x13, 0x10, 0x18, 0x14), so the first pass applies
            // everything.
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

    public void setActivity(@Nullable FeedbackDetailActivity Activity) {
        this.activity = Activity;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        a(1);
        super.f();
    }
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        a(16);
        super.f();
    }
    public void setPresenter(@Nullable CommentAdapter CommentAdapter) {
        this.presenter = CommentAdapter;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        a(2);
        super.f();
    }

    // localFieldId is the registration slot passed to a(int, observable) in c()
    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTextObservable((android.databinding.j<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTextObservable(android.databinding.j<String> TextObservable, int fieldId) {
        // Only field id 0 marks the reply text dirty. Other ids return false.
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
    protected void c() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        FeedbackDetailActivity activity = this.activity;
        java.lang.String textObservableGet = null;
        android.databinding.j<String> textObservable = null;
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        CommentAdapter presenter = this.presenter;

        // 0x13 means a reply text change, a new activity or a full rebind.
        if ((dirtyFlags & 0x13L) != 0) {
                if (activity != null) {
                    textObservable = activity.getReplyText();
                }
                a(0, textObservable);

                // With no activity or no reply observable the text stays null, and etContent is
                // given null.
                if (textObservable != null) {
                    textObservableGet = textObservable.b();
                }
        }
        if ((dirtyFlags & 0x13L) != 0) {
            android.databinding.a.d.a(this.etContent, textObservableGet);
        }
        // Only j() sets 0x10, so the write-back listener is attached once rather than on every
        // change.
        if ((dirtyFlags & 0x10L) != 0) {
            // Only the listener that writes edits back to the reply text is attached
            android.databinding.a.d.a(this.etContent
                , (android.databinding.a.d.b) null
                , (android.databinding.a.d.c) null
                , (android.databinding.a.d.a) null
                , etContentandroidTextAttrChanged);
        }
        // 0x18 means a new presenter or a full rebind.
        if ((dirtyFlags & 0x18L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, presenter);
        }
        // 0x14 means a new layout manager or a full rebind.
        if ((dirtyFlags & 0x14L) != 0) {
            this.recyclerView.setLayoutManager(layoutManager);
        }
    }
    // Copies the edited text back into activity.getReplyText()
    private  android.databinding.g etContentandroidTextAttrChanged = new android.databinding.g() {
        @Override
        public void a() {
            // Reads the text as it stands at the moment of the callback.
            java.lang.String callbackArg_0 = android.databinding.a.d.a(etContent);
            boolean activityReplyTextJavaLangObjectNull = false;
            FeedbackDetailActivity activity = ActivityFeedbackDetailBinding.this.activity;
            android.databinding.j<String> activityReplyText = null;

            // If the activity or its reply observable is null, the edit is dropped without error.
            activityReplyTextJavaLangObjectNull = (activity) != (null);
            if (activityReplyTextJavaLangObjectNull) {
                activityReplyText = activity.getReplyText();

                activityReplyTextJavaLangObjectNull = (activityReplyText) != (null);
                if (activityReplyTextJavaLangObjectNull) {
                    activityReplyText.a(((java.lang.String) callbackArg_0));
                }
            }
        }
    };
    @NonNull
    public static ActivityFeedbackDetailBinding bind(@NonNull View view, @Nullable android.databinding.d bindingComponent) {
        // Rejects a root not tagged for this layout, reporting the tag it found.
        if (!"layout/activity_feedback_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFeedbackDetailBinding(bindingComponent, view);
    }

    private static final android.databinding.o.b sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.simpleTextActionBar, 3);
        sViewsWithIds.put(R.id.hint, 4);
        sViewsWithIds.put(R.id.ll_reply, 5);
    }
}
