/*
 * Connects the four view fields of StaffListActivity to the views in the inflated layout, looking
 * each one up by id and checking its type, so a missing or wrongly typed view fails at bind time.
 * The base binding handles the parent class's own views. unbind nulls the fields again and can run
 * only once.
 */
package xyz.taldelia.biz.staff;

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
 * activty_staff_list 页面butterknife配置
 */

public class StaffListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private StaffListActivity target;

    @UiThread
    public StaffListActivity_ViewBinding(StaffListActivity target, View source) {
        // The parent binding runs first, before this class fills its own fields.
        super(target, source);
        this.target = target;
        target.staffRecyclerView = Utils.findRequiredViewAsType(source, R.id.staff_recycler_view, "field 'staffRecyclerView'", SwipeMenuRecyclerView.class);
        target.staffPb = Utils.findRequiredViewAsType(source, R.id.staff_pb, "field 'staffPb'", AVLoadingIndicatorView.class);
        target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
        target.staffErrorMsg = Utils.findRequiredViewAsType(source, R.id.staff_error_msg, "field 'staffErrorMsg'", TextView.class);
    }

    @Override
    public void unbind()
    {
        StaffListActivity target = this.target;
        // A null target means unbind already ran, so a second call is an error rather than a
        // silent no-op.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.staffRecyclerView = null;
        target.staffPb = null;
        target.simpleActionBar = null;
        target.staffErrorMsg = null;
        // The parent's bindings are released only after this class has cleared its own fields.
        super.unbind();
    }
}
