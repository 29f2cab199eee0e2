/*
 * Binds each view field of a StaffHolder to the view with the matching id inside the row, and sets
 * all those fields back to null on unbind. Binding happens once in the constructor, and unbind may
 * run only once after it.
 */
package xyz.taldelia.biz.staff.staffmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.taldelia.R;

public class StaffManagerListAdapter$StaffHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  private StaffManagerListAdapter.StaffHolder target;

  @UiThread
  public StaffManagerListAdapter$StaffHolder_ViewBinding(StaffManagerListAdapter.StaffHolder target,
      View source) {
    this.target = target;

    // The ButterKnife lookup throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
    target.headImage = Utils
        .findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.tvStaffRole = Utils
        .findRequiredViewAsType(source, R.id.tv_staff_role, "field 'tvStaffRole'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StaffManagerListAdapter.StaffHolder target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields means any later unbind hits the check above.
    this.target = null;

    target.root = null;
    target.headImage = null;
    target.tvName = null;
    target.line = null;
    target.tvStaffRole = null;
    target.tvPhone = null;
  }
}
