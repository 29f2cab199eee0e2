package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import kp.common.Issue;

import xyz.taldelia.R;
import xyz.taldelia.framework.binding.BindingAdapters;

/**
 * Binds one Issue onto a feedback row (the list's rows and the detail's header): the issue's first
 * comment, which is the question asked, as HTML, its creation time, and a dot when isResolved (the
 * issue carries a new answer). viewType caps the lines of the question: a few in the list, all in
 * the detail.
 */
public class ItemFeedbackBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    @Nullable
    private static final SparseIntArray viewsWithIds = null;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView createTime;

    @NonNull
    public final View newDot;

    @NonNull
    private final LinearLayout rootLayout;

    /**
     * Bit 0x1 means the issue changed, 0x2 isResolved, 0x4 viewType and 0x8 a full rebind.
     */
    private long dirtyFlags = -1L;

    @Nullable
    private Issue issue;

    private boolean isResolved;

    private int viewType;

    public ItemFeedbackBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 and the three bound views tagged binding_1 to binding_3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.content = (TextView) bindings[1];
        this.content.setTag(null);
        this.createTime = (TextView) bindings[2];
        // The tag keeps the date pattern that setDateMillis reads.
        this.createTime.setTag("yyyy-MM-dd HH:mm");
        this.newDot = (View) bindings[3];
        this.newDot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public void setIssue(@Nullable Issue issue) {
        this.issue = issue;
        synchronized (this) {
            dirtyFlags |= 0x1;
        }
        super.requestRebind();
    }

    @Nullable
    public Issue getIssue() {
        return issue;
    }

    public void setIsResolved(boolean isResolved) {
        this.isResolved = isResolved;
        synchronized (this) {
            dirtyFlags |= 0x2;
        }
        super.requestRebind();
    }

    public boolean getIsResolved() {
        return isResolved;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
        synchronized (this) {
            dirtyFlags |= 0x4;
        }
        super.requestRebind();
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Issue issue = this.issue;
        if ((dirtyFlags & 0x9L) != 0) {
            String question = "";
            long issueCreateTime = 0;
            if (issue != null) {
                issueCreateTime = issue.getCreateTime();
                if (issue.getComments().getCommentCount() > 0) {
                    question = issue.getComments().getComment(0).getContent();
                }
            }
            BindingAdapters.setHtmlText(this.content, question);
            BindingAdapters.setDateMillis(this.createTime, issueCreateTime);
        }
        if ((dirtyFlags & 0xAL) != 0) {
            BindingAdapters.setVisible(this.newDot, isResolved);
        }
        // A viewType of 0 (not set yet) leaves the layout's own line limit.
        if ((dirtyFlags & 0xCL) != 0 && viewType > 0) {
            this.content.setMaxLines(viewType);
        }
    }

    @NonNull
    public static ItemFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemFeedbackBinding) DataBindingUtil.inflate(inflater, R.layout.item_feedback, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemFeedbackBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/item_feedback_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFeedbackBinding(bindingComponent, view);
    }
}
