/*
 * Binds EmployeeCenterActivity's view fields to the views in its layout and connects the four
 * tappable rows to the activity's onClick. The constructor looks up each required view by id and
 * casts it to the field's type. For the clickable rows it also keeps the view and attaches a
 * debouncing listener. unbind reverses this by clearing the fields and the listeners, and it can
 * succeed only once.
 */
package xyz.taldelia.biz.employeeInfo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class EmployeeCenterActivity_ViewBinding extends BaseActivity_ViewBinding {

  private EmployeeCenterActivity target;
  /**
   * These views are kept so unbind can remove their click listeners after the activity's own
   * fields have been cleared.
   */
  private View employeeCenterView;
  private View accountView;
  private View suggestionView;
  private View logoutView;

  @UiThread
  public EmployeeCenterActivity_ViewBinding(EmployeeCenterActivity target, View source) {
    // The base binding runs first, before this class fills in the activity's own fields.
    super(target, source);

    this.target = target;

    target.simpleTextActionBar = Utils
        .findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.headImage = Utils
        .findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    View view;
    // If the layout lacks this id, the lookup fails with this description, which names both the
    // field and the click method that depend on it.
    view = Utils
        .findRequiredView(source, R.id.rl_employee_center, "field 'rlEmployeeCenter' and method 'onClick'");
    target.rlEmployeeCenter = Utils
        .castView(view, R.id.rl_employee_center, "field 'rlEmployeeCenter'", RelativeLayout.class);
    employeeCenterView = view;
    // The debouncing listener drops rapid repeat clicks, then passes the clicked view to onClick,
    // which picks the action by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils
        .findRequiredView(source, R.id.rl_account_and_secure, "field 'rlAccountAndSecure' and method 'onClick'");
    target.rlAccountAndSecure = Utils
        .castView(view, R.id.rl_account_and_secure, "field 'rlAccountAndSecure'", RelativeLayout.class);
    accountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_suggestion, "field 'rlSuggestion' and method 'onClick'");
    target.rlSuggestion = Utils
        .castView(view, R.id.rl_suggestion, "field 'rlSuggestion'", RelativeLayout.class);
    suggestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_logout, "field 'rlLogout' and method 'onClick'");
    target.rlLogout = Utils.castView(view, R.id.rl_logout, "field 'rlLogout'", RelativeLayout.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.tvCorporation = Utils
        .findRequiredViewAsType(source, R.id.tv_corporation, "field 'tvCorporation'", TextView.class);
  }

  @Override
  public void unbind() {
    EmployeeCenterActivity target = this.target;
    // A second call finds target already null and throws rather than clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.simpleTextActionBar = null;
    target.headImage = null;
    target.tvName = null;
    target.tvPhone = null;
    target.rlEmployeeCenter = null;
    target.rlAccountAndSecure = null;
    target.rlSuggestion = null;
    target.rlLogout = null;
    target.tvCorporation = null;

    // The listeners are detached so the rows no longer hold references back to the activity.
    employeeCenterView.setOnClickListener(null);
    employeeCenterView = null;
    accountView.setOnClickListener(null);
    accountView = null;
    suggestionView.setOnClickListener(null);
    suggestionView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;

    // The base binding is released last, after this class's own references are gone.
    super.unbind();
  }
}
