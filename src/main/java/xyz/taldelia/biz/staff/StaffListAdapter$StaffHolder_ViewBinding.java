/*
 * Binds and releases the name TextView of one StaffHolder row. The constructor looks up text1 in
 * the row view and fails if it is missing or not a TextView. unbind clears it and throws if it is
 * called a second time.
 */
package xyz.taldelia.biz.staff;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

/**
 * 人员适配器butterknife配置
 */

public class StaffListAdapter$StaffHolder_ViewBinding implements Unbinder
{
    private StaffListAdapter.StaffHolder target;

    @UiThread
    public StaffListAdapter$StaffHolder_ViewBinding(StaffListAdapter.StaffHolder target, View source)
    {
        this.target = target;
        target.staffName = Utils.findRequiredViewAsType(source, R.id.text1, "field 'staffName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        StaffListAdapter.StaffHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.staffName = null;
    }
}
