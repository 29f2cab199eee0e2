/*
 * Sets text and visibility on a screen's top area from three observable fields: a search keyword,
 * an expanded flag and an empty flag. Each setter registers its field under a local id (0, 1 or
 * 2), so a later change inside the field reaches onFieldChange, which sets the same dirty bit that
 * the setter sets. executeBindings takes the bits and reads only the fields whose bit, or the all
 * bit 0x8, is set. It shows searchInput when expanded and tabLayout when not, shows the date and
 * hint views when empty is false, and shows filterLayout only when expanded and empty are both
 * true.
 */
package xyz.taldelia.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.DynamicUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;

import xyz.taldelia.R;
import xyz.taldelia.framework.binding.BindingAdapters;
import xyz.taldelia.framework.widget.ClearableEditText;
import xyz.taldelia.framework.widget.searchTagView.TagFlowLayout;

public class Rank2FragmentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Eleven views that the pass never writes are found by id at slots 7 to 17. Slots 1 to 6 hold
     * the views the pass writes, and slot 0 holds the root.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.fl_top, 7);
        viewsWithIds.put(R.id.tab, 8);
        viewsWithIds.put(R.id.iv_search, 9);
        viewsWithIds.put(R.id.tv_filter, 10);
        viewsWithIds.put(R.id.tv_date_select, 11);
        viewsWithIds.put(R.id.view4, 12);
        viewsWithIds.put(R.id.rv_content, 13);
        viewsWithIds.put(R.id.rl_recent_title, 14);
        viewsWithIds.put(R.id.iv_clear_recent, 15);
        viewsWithIds.put(R.id.tag_recent, 16);
        viewsWithIds.put(R.id.tv_no_search_history, 17);
    }

    @NonNull
    public final FrameLayout topLayout;

    @NonNull
    public final ImageView clearRecentIcon;

    @NonNull
    public final ImageView searchIcon;

    @NonNull
    public final LinearLayout filterLayout;

    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    private final FrameLayout dateSelectLayout;

    @NonNull
    private final TextView dateSelectText;

    @NonNull
    public final RelativeLayout recentTitleLayout;

    @NonNull
    public final RecyclerView contentList;

    @NonNull
    public final ClearableEditText searchInput;

    @NonNull
    public final SegmentTabLayout segmentTabs;

    @NonNull
    public final TagFlowLayout recentTags;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView dateSelectView;

    @NonNull
    public final TextView filterView;

    @NonNull
    public final TextView noHistoryView;

    @NonNull
    public final TextView emptyHintView;

    @NonNull
    public final View dividerView;

    /**
     * Bits: 0x1 is the keyword, 0x2 is expanded, 0x4 is empty and 0x8 is everything. 0x10 and 0x20
     * are only ever set on the local copy inside executeBindings.
     */
    private long dirtyFlags = -1L;

    @Nullable
    private ObservableField<String> searchKeyword;

    @Nullable
    private ObservableField<Boolean> expandedObservable;

    @Nullable
    private ObservableField<Boolean> emptyObservable;

    public Rank2FragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 reserves one listener slot for each observable field that the setters register.
        super(bindingComponent, root, 3);
        // There are 18 slots, indexed as the assignments below show.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, includes, viewsWithIds);
        this.topLayout = (FrameLayout) bindings[7];
        this.clearRecentIcon = (ImageView) bindings[15];
        this.searchIcon = (ImageView) bindings[9];
        this.filterLayout = (LinearLayout) bindings[6];
        this.filterLayout.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dateSelectLayout = (FrameLayout) bindings[3];
        this.dateSelectLayout.setTag(null);
        this.dateSelectText = (TextView) bindings[4];
        this.dateSelectText.setTag(null);
        this.recentTitleLayout = (RelativeLayout) bindings[14];
        this.contentList = (RecyclerView) bindings[13];
        this.searchInput = (ClearableEditText) bindings[1];
        this.searchInput.setTag(null);
        this.segmentTabs = (SegmentTabLayout) bindings[8];
        this.recentTags = (TagFlowLayout) bindings[16];
        this.tabLayout = (TabLayout) bindings[2];
        this.tabLayout.setTag(null);
        this.dateSelectView = (TextView) bindings[11];
        this.filterView = (TextView) bindings[10];
        this.noHistoryView = (TextView) bindings[17];
        this.emptyHintView = (TextView) bindings[5];
        this.emptyHintView.setTag(null);
        this.dividerView = (View) bindings[12];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is in every mask that executeBindings tests, so this one bit redoes every view.
            dirtyFlags = 0x8;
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
     * updateRegistration moves the slot-0 listener from the old field to this one, or drops it
     * when the field is null, so later set calls on the field lead to a rebind.
     */
    public void setSearchKeyword(@Nullable ObservableField<String> searchKeyword) {
        updateRegistration(0, searchKeyword);
        this.searchKeyword = searchKeyword;
        synchronized(this) {
            dirtyFlags |= 0x1;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Uses slot 1 and bit 0x2, the pair that onFieldChange and onExpandedChanged also use.
     */
    public void setExpanded(@Nullable ObservableField<Boolean> expandedObservable) {
        updateRegistration(1, expandedObservable);
        this.expandedObservable = expandedObservable;
        synchronized(this) {
            dirtyFlags |= 0x2;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    /**
     * Uses slot 2 and bit 0x4. The empty value feeds both the date and hint views and the filter
     * check.
     */
    public void setEmpty(@Nullable ObservableField<Boolean> emptyObservable) {
        updateRegistration(2, emptyObservable);
        this.emptyObservable = emptyObservable;
        synchronized(this) {
            dirtyFlags |= 0x4;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each local id is the slot that the matching setter passed to updateRegistration, which
        // is why each case can cast to that field's type.
        switch (localFieldId) {
            case 0 :
                return onSearchKeywordChanged((ObservableField<String>) object, fieldId);
            case 1 :
                return onExpandedChanged((ObservableField<Boolean>) object, fieldId);
            case 2 :
                return onEmptyChanged((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    // field id 0 stands for a change of the whole observable
    private boolean onSearchKeywordChanged(ObservableField<String> field, int fieldId) {
        // Returning true tells the base class to rebind; changes reported under any other field id
        // are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }
    private boolean onExpandedChanged(ObservableField<Boolean> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }
    private boolean onEmptyChanged(ObservableField<Boolean> field, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot and clears the bits under the lock, so that a change arriving mid-pass
        // sets fresh bits for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean expanded = false;
        ObservableField<String> keywordField = this.searchKeyword;
        boolean notExpanded = false;
        ObservableField<Boolean> expandedField = this.expandedObservable;
        ObservableField<Boolean> emptyField = this.emptyObservable;
        // The keyword is read only when it or everything changed. Otherwise it stays null unused,
        // because the setText below sits behind the same 0x9 mask.
        java.lang.String keywordText = (dirtyFlags & 0x9L) != 0 && keywordField != null ? keywordField.get() : null;
        if ((dirtyFlags & 0xeL) != 0) {
            // safeUnbox turns a null field or a null value into false, so an unset flag counts as
            // not expanded.
            expanded = DynamicUtil.safeUnbox(expandedField != null ? expandedField.get() : null);
            // 0x20 marks that the empty state is needed for the expanded case
            if ((dirtyFlags & 0xeL) != 0) {
                if (expanded) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0xaL) != 0) {
                // This is only needed for tabLayout, which is written under the same 0xa mask.
                notExpanded = DynamicUtil.safeUnbox(Boolean.valueOf(!expanded));
            }
        }
        Boolean emptyValue;
        boolean notEmpty;
        // A null field or a null value counts as not empty, so notEmpty is true and the date and
        // hint views are shown.
        if ((dirtyFlags & 0xcL) != 0) {
            if (emptyField != null) {
                emptyValue = emptyField.get();
            } else {
                emptyValue = null;
            }
            notEmpty = DynamicUtil.safeUnbox(Boolean.valueOf(!DynamicUtil.safeUnbox(emptyValue)));
        } else {
            emptyValue = null;
            notEmpty = false;
        }
        // Example: expanded and empty are both true, and only expanded changed (flags 0x2). The
        // 0xc block is skipped, so emptyValue is null, but expanded set 0x20, so empty is read
        // fresh here and filterVisible becomes true.
        Boolean emptyWhenExpanded = (dirtyFlags & 0x20L) != 0 && emptyField != null ? emptyField.get() : emptyValue;
        // When not expanded, emptyWhenExpanded is not consulted and the filter layout is hidden.
        boolean filterVisible = (dirtyFlags & 0xeL) != 0 ? DynamicUtil.safeUnbox(Boolean.valueOf(expanded ? emptyWhenExpanded.booleanValue() : false)) : false;
        if ((dirtyFlags & 0xeL) != 0) {
            BindingAdapters.setVisible(this.filterLayout, filterVisible);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // All three views follow notEmpty, and they are rewritten only when empty or
            // everything changed.
            BindingAdapters.setVisible(this.dateSelectLayout, notEmpty);
            BindingAdapters.setVisible(this.dateSelectText, notEmpty);
            BindingAdapters.setVisible(this.emptyHintView, notEmpty);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // The keyword is shown in dateSelectText, not in the search input.
            TextViewBindingAdapter.setText(this.dateSelectText, keywordText);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // searchInput and tabLayout receive opposite flags, so toggling expanded swaps which
            // of the two is shown.
            BindingAdapters.setVisible(this.searchInput, expanded);
            BindingAdapters.setVisible(this.tabLayout, notExpanded);
        }
    }

    @NonNull
    public static Rank2FragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static Rank2FragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (Rank2FragmentBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_rank2, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static Rank2FragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Throws a RuntimeException unless the root view carries this layout's tag; otherwise it
        // builds a binding over that existing view.
        if (!"layout/fragment_rank2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Rank2FragmentBinding(bindingComponent, view);
    }
}
