/*
 * Binds a layout with an app bar, an action bar, a list, an empty-state text and an included
 * order-list header that has its own nested binding. It declares no variables, so its real work is
 * keeping the header binding in step. invalidateAll, hasPendingBindings and executeBindings each
 * forward to the header, and a change the header reports sets a dirty bit here. mapBindings finds
 * the views using the include table and the id-to-slot table built in the static block.
 */
package xyz.taldelia.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

@SuppressWarnings("unchecked")
public class ActivityRevenueMonthBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = new android.databinding.ViewDataBinding.IncludedLayouts(6);
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // The view in slot 1 includes the header layout, and that layout's binding lands in slot
        // 2.
        includes.setIncludes(1, new String[]{"layout_order_list_header"}, new int[]{2}, new int[]{R.layout.layout_order_list_header});
        // Views found by resource id fill slots 3 to 5 of the six-slot array.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.simpleTextActionBar, 3);
        viewsWithIds.put(R.id.revenue_month_list, 4);
        viewsWithIds.put(R.id.empty_content, 5);
    }
    // views
    @NonNull
    private final RelativeLayout root;
    @Nullable
    public final LayoutOrderListHeaderBinding layoutOrderListHeader;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final TextView emptyContent;
    @NonNull
    public final RecyclerView revenueMonthList;
    @NonNull
    public final SimpleActionBar simpleTextActionBar;

    private long dirtyFlags = -1L;
    public ActivityRevenueMonthBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There is one local observed field: the included header binding, watched as local field
        // 0.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[1];
        this.appBarLayout.setTag(null);
        this.emptyContent = (TextView) bindings[5];
        this.layoutOrderListHeader = (LayoutOrderListHeaderBinding) bindings[2];
        // Registers the header as a child so its changes reach onFieldChange.
        setContainedBinding(this.layoutOrderListHeader);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.revenueMonthList = (RecyclerView) bindings[4];
        this.simpleTextActionBar = (SimpleActionBar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 0x2 marks a full refresh, while onChangeLayoutOrderListHeader sets bit 0x1 when
            // the header reports a change.
            dirtyFlags = 2L;
        }
        layoutOrderListHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending here, so anyone waiting on this binding
        // also waits on the header.
        if (layoutOrderListHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {

        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLayoutOrderListHeader((LayoutOrderListHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutOrderListHeader(LayoutOrderListHeaderBinding LayoutOrderListHeader, int fieldId) {
        switch (fieldId) {
            // Only field id 0 from the header marks this binding dirty; any other id returns false
            // and leaves the flags alone.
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
        // batch finished
        executeBindingsOn(layoutOrderListHeader);
    }

    @NonNull
    public static ActivityRevenueMonthBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_revenue_month_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRevenueMonthBinding(bindingComponent, view);
    }

}
