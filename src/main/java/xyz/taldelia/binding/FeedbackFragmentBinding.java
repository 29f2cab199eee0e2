/*
 * Connects a list screen's SwipeMenuRecyclerView to an IssueListAdapter and a RecyclerView layout
 * manager. Each setter stores its value, sets its own bit in dirtyFlags (0x1 for the layout
 * manager, 0x2 for the adapter) and requests a rebind. executeBindings takes and clears the bits,
 * then applies only the values whose bit, or the all bit 0x4, is set. The constructor maps the
 * three views and invalidates everything, so the first pass applies both values, or null for any
 * that is unset. The hint view is exposed to callers but never written here.
 */
package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.biz.notice.feedback.IssueListAdapter;
import xyz.taldelia.framework.binding.BindingAdapters;

public class FeedbackFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Only the hint view is found by id, at slot 2; slot 1 is the list and slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.hint, 2);
    }

    @NonNull
    public final SwipeMenuRecyclerView recyclerView;

    @NonNull
    public final TextView hintView;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Bits: 0x1 is the layout manager, 0x2 is the adapter and 0x4 is everything. invalidateAll
     * overwrites any earlier value with 0x4.
     */
    private long dirtyFlags = -1L;

    @Nullable
    private RecyclerView.LayoutManager layoutManager;

    @Nullable
    private IssueListAdapter adapter;

    public FeedbackFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.hintView = (TextView) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (SwipeMenuRecyclerView) bindings[1];
        this.recyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning 0x4 on its own is enough, because both masks in executeBindings (0x6 and
            // 0x5) include it.
            dirtyFlags = 0x4;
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

    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Null is stored as well and is passed to the adapter helper on the next pass.
     */
    public void setAdapter(@Nullable IssueListAdapter adapter) {
        this.adapter = adapter;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock keeps a setter call made during the pass
        // from being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        IssueListAdapter adapter = this.adapter;
        // Example: after only setAdapter, the flags are 0x2. 0x2 & 0x6 is 2, so the adapter is
        // applied, while 0x2 & 0x5 is 0, so the layout manager is left as it was. On a full pass
        // (0x4), the adapter is set before the layout manager.
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setRecyclerAdapter(this.recyclerView, adapter);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.recyclerView.setLayoutManager(layoutManager);
        }
    }

    @NonNull
    public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FeedbackFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FeedbackFragmentBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_feedback, root, attachToRoot, bindingComponent);
    }
    /**
     * Rejects any view whose tag is not this layout's tag, by throwing a RuntimeException.
     */
    @NonNull
    public static FeedbackFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/fragment_feedback_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FeedbackFragmentBinding(bindingComponent, view);
    }
}
