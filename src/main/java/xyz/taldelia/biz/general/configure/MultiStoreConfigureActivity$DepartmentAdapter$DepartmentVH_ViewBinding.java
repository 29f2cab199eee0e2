/*
 * Connects a department row's views to the fields of its view holder and sends taps on the edit
 * and disable labels to the holder's onViewClicked. The constructor looks up every view by id
 * inside the row and fails with the quoted field description if a view is missing or has the wrong
 * type. It keeps the two clickable views so that unbind can detach their listeners. unbind clears
 * the holder's fields and can run only once.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class MultiStoreConfigureActivity$DepartmentAdapter$DepartmentVH_ViewBinding implements Unbinder {
    private MultiStoreConfigureActivity.DepartmentAdapter.DepartmentVH holder;

    private View editView;
    private View disableView;

    @UiThread
    public MultiStoreConfigureActivity$DepartmentAdapter$DepartmentVH_ViewBinding(final MultiStoreConfigureActivity.DepartmentAdapter.DepartmentVH holder, View view) {
        this.holder = holder;

        holder.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
        holder.tvStatus = Utils.findRequiredViewAsType(view, R.id.tv_status, "field 'tvStatus'", TextView.class);
        holder.tvAddr = Utils.findRequiredViewAsType(view, R.id.tv_addr, "field 'tvAddr'", TextView.class);

        // The edit label is looked up once and then cast, so the same view object is both the
        // typed field and the click target.
        View viewEdit = Utils.findRequiredView(view, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        holder.tvEdit = Utils.castView(viewEdit, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        editView = viewEdit;
        // The debouncing listener filters rapid repeat taps and then passes the view to the
        // holder, which tells edit from disable by the view's id.
        viewEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onViewClicked(view);
            }
        });

        View viewDisable = Utils.findRequiredView(view, R.id.tv_disable, "field 'tvDisable' and method 'onViewClicked'");
        holder.tvDisable = Utils.castView(viewDisable, R.id.tv_disable, "field 'tvDisable'", TextView.class);
        disableView = viewDisable;
        viewDisable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onViewClicked(view);
            }
        });

        holder.rlRoot = Utils.findRequiredViewAsType(view, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MultiStoreConfigureActivity.DepartmentAdapter.DepartmentVH holder = this.holder;
        // A null holder means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.holder = null;
        holder.tvName = null;
        holder.tvStatus = null;
        holder.tvAddr = null;
        holder.tvEdit = null;
        holder.tvDisable = null;
        holder.rlRoot = null;

        // The listeners capture the holder, so removing them here lets the row release it.
        editView.setOnClickListener(null);
        editView = null;

        disableView.setOnClickListener(null);
        disableView = null;
    }
}
