/*
 * Binds StaffManagerActivity's list, progress indicator, action bar and hint to its fields. The
 * constructor looks up each required view in source by id and casts it. unbind nulls those fields,
 * which is why the activity tests staffPb for null before updating the list.
 */
package xyz.taldelia.biz.staff.staffmanager;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Description:员工列表管理 - View绑定
 */


public class StaffManagerActivity_ViewBinding extends BaseActivity_ViewBinding {

    private StaffManagerActivity target;

    @UiThread
    public StaffManagerActivity_ViewBinding(StaffManagerActivity target, View source) {
        super(target, source);

        this.target = target;

        // A view missing from source makes the lookup throw, naming the quoted field.
        target.staffRecyclerView = Utils.findRequiredViewAsType(source, R.id.staff_recycler_view, "field 'staffRecyclerView'", SwipeMenuRecyclerView.class);
        target.staffPb = Utils.findRequiredViewAsType(source, R.id.staff_pb, "field 'staffPb'", AVLoadingIndicatorView.class);
        target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    }

    @Override
    public void unbind() {
        StaffManagerActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws instead of repeating the
        // cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.staffRecyclerView = null;
        target.staffPb = null;
        target.simpleActionBar = null;
        target.tvHint = null;
        super.unbind();
    }
}
