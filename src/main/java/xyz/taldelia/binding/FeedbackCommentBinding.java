/*
 * Holds the views of one feedback comment row and copies an Issue.Comment into them. setComment
 * stores the comment, sets bit 0x1 in dirtyFlags and asks for a rebind. executeBindings later
 * takes and clears the flags; when bit 0x1 or the all-views bit 0x2 is set, it pushes the
 * comment's content, creation time and staff name into the three text views. Both inflate and bind
 * end in the constructor, which maps the views and invalidates everything, so the first pass runs
 * even before any comment is set.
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
import android.widget.ImageView;
import android.widget.TextView;

import kp.common.Issue;

import xyz.taldelia.R;
import xyz.taldelia.framework.binding.BindingAdapters;

public class FeedbackCommentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Puts the ids of the two views the pass never writes at slots 4 and 5 of the array that
     * mapBindings returns.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.iv_date_bg, 4);
        viewsWithIds.put(R.id.line, 5);
    }

    @NonNull
    public final ImageView dateBackground;

    @NonNull
    public final View lineView;

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView createTime;

    @NonNull
    public final TextView staffName;

    /**
     * Bit 0x1 means the comment changed and 0x2 means rebind everything. It starts at -1, but the
     * constructor's invalidateAll replaces that with 0x2.
     */
    private long dirtyFlags = -1L;

    @Nullable
    private Issue.Comment comment;

    public FeedbackCommentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are six slots: 0 is the root, 1 to 3 are the bound text views (staff name, time,
        // content), and 4 and 5 are the views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.dateBackground = (ImageView) bindings[4];
        this.lineView = (View) bindings[5];
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Bound views have the tag used to find them cleared. createTime instead keeps a
        // date-pattern tag, so the date adapter receives the view with that tag still set.
        this.rootLayout.setTag(null);
        this.content = (TextView) bindings[3];
        this.content.setTag(null);
        this.createTime = (TextView) bindings[2];
        this.createTime.setTag("yyyy-MM-dd HH:mm");
        this.staffName = (TextView) bindings[1];
        this.staffName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns instead of ORing, because 0x2 alone is enough: executeBindings tests
            // the combined mask 0x3.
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
     * Null is accepted; the next pass then writes null text and a time of 0 into the views.
     */
    public void setComment(@Nullable Issue.Comment comment) {
        this.comment = comment;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a setter that runs during binding sets bits
        // for the next pass instead of having them wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String commentContent = null;
        java.lang.String commentStaffName = null;
        long commentCreateTime = 0;

        kp.common.Issue.Comment comment = this.comment;

        // Example: after only setComment, dirtyFlags is 0x1, and 0x1 & 0x3 is 1, so the comment's
        // fields are read. A null comment leaves the defaults of null, null and 0.
        if ((dirtyFlags & 0x3L) != 0) {
                if (comment != null) {
                    // read comment.staffName
                    commentStaffName = comment.getStaffName();
                    // read comment.createTime
                    commentCreateTime = comment.getCreateTime();
                    // read comment.content
                    commentContent = comment.getContent();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setHtmlText(this.content, commentContent);
            BindingAdapters.setDateMillis(this.createTime, commentCreateTime);
            TextViewBindingAdapter.setText(this.staffName, commentStaffName);
        }
    }

    @NonNull
    public static FeedbackCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FeedbackCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FeedbackCommentBinding)DataBindingUtil.inflate(inflater, R.layout.adapter_feedback_comment, root, attachToRoot, bindingComponent);
    }
    /**
     * Throws unless the root carries this layout's tag, so a view from another layout is rejected
     * before any cast.
     */
    @NonNull
    public static FeedbackCommentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/adapter_feedback_comment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FeedbackCommentBinding(bindingComponent, view);
    }
}
