/*
 * Connects InformationActivity to its layout by looking up each annotated view by id and storing
 * it in the activity's field. Clicks on the five rows and the logout text are routed to the
 * activity's onClick. Each clickable view is also kept in a field here so unbind can detach its
 * listener later. Every lookup is required, so the source view must contain all these ids, and
 * unbind may run only once per binding.
 */
package xyz.taldelia.biz.employeeInfo.information;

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

public class InformationActivity_ViewBinding extends BaseActivity_ViewBinding {

  /**
   * Set in the constructor and cleared in unbind; a null value marks that unbind already ran.
   */
  private InformationActivity target;

  private View rlIconView;
  private View rlNameView;
  private View phoneView;
  private View emailView;
  private View secureView;
  private View logoutView;

  @UiThread
  public InformationActivity_ViewBinding(final InformationActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout
    // or the view has another type; the quoted text names the field in that error.
    target.simpleTextActionBar = Utils
        .findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'",
            SimpleActionBar.class);
    target.viIcon = Utils
        .findRequiredViewAsType(source, R.id.vi_icon, "field 'viIcon'", CircleImageView.class);

    // rl_icon is both a field and a click target, so the view is looked up once, cast into rlIcon
    // and kept for unbind.
    View rlIconView = Utils
        .findRequiredView(source, R.id.rl_icon, "field 'rlIcon' and method 'onClick'");
    target.rlIcon = Utils.castView(rlIconView, R.id.rl_icon, "field 'rlIcon'", RelativeLayout.class);
    this.rlIconView = rlIconView;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap opens the picker only once.
    rlIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);

    View rlNameView = Utils.findRequiredView(source, R.id.rl_name, "field 'rlName' and method 'onClick'");
    target.rlName = Utils.castView(rlNameView, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
    this.rlNameView = rlNameView;
    rlNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);

    // rl_phone, rl_email, rl_account_and_secure and tv_logout have no activity field; they are
    // found only to attach the click handler.
    View phoneView = Utils.findRequiredView(source, R.id.rl_phone, "method 'onClick'");
    this.phoneView = phoneView;
    phoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View emailView = Utils.findRequiredView(source, R.id.rl_email, "method 'onClick'");
    this.emailView = emailView;
    emailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View secureView = Utils.findRequiredView(source, R.id.rl_account_and_secure, "method 'onClick'");
    this.secureView = secureView;
    secureView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View logoutView = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
    this.logoutView = logoutView;
    logoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InformationActivity target = this.target;
    // A second call throws instead of failing on the already-null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding;
    // InformationActivity checks several of them for null before use.
    target.simpleTextActionBar = null;
    target.viIcon = null;
    target.rlIcon = null;
    target.tvName = null;
    target.rlName = null;
    target.tvPhone = null;
    target.tvEmail = null;

    // Listeners are removed before the references are dropped so no click reaches the activity
    // after unbind.
    rlIconView.setOnClickListener(null);
    rlIconView = null;

    rlNameView.setOnClickListener(null);
    rlNameView = null;

    phoneView.setOnClickListener(null);
    phoneView = null;

    emailView.setOnClickListener(null);
    emailView = null;

    secureView.setOnClickListener(null);
    secureView = null;

    logoutView.setOnClickListener(null);
    logoutView = null;

    // Base bindings are released last, after this class's own.
    super.unbind();
  }
}
