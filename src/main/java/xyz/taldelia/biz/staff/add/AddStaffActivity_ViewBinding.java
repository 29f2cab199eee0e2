/*
 * Connects the views of the add-staff layout to fields of an AddStaffActivity, and sends clicks
 * from fourteen views to the activity's single onViewClicked handler. The constructor runs on the
 * UI thread. It looks each view up by id in source, casts it to the field's type and stores it in
 * the activity. Each clickable view is also kept in a field of this binding so its listener can be
 * removed later. unbind undoes all of this in one pass: it clears the activity fields, detaches
 * every listener and then calls the base binding's unbind. A second unbind on the same binding
 * throws.
 */
package xyz.taldelia.biz.staff.add;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class AddStaffActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound. It is non-null from the constructor until unbind, and unbind uses
   * null here to detect that it already ran.
   */
  private AddStaffActivity target;

  /**
   * This field and the thirteen below hold the views that got a click listener. Half of them, such
   * as roleView, are never stored in the activity, so these fields are unbind's only way to reach
   * them and detach their listeners.
   */
  private View countryCodeView;

  private View warehouseView;

  private View storeView;

  private View roleView;

  private View billingView;

  private View stockView;

  private View otherView;

  private View enterpriseManageView;

  private View agentManageView;

  private View versionsManageView;

  private View systemMessageView;

  private View deviceManageView;

  private View feedbackView;

  private View operatingReportsView;

  /**
   * Must run on the main thread because it reads views and attaches listeners to them. The source
   * view must already contain every id looked up below.
   */
  @UiThread
  public AddStaffActivity_ViewBinding(final AddStaffActivity activity, View source) {
    // Lets the base binding bind its own views on the same activity and source before this class
    // adds the add-staff ones.
    super(activity, source);

    // Kept so that unbind can clear the same activity's fields and can tell a first call from a
    // repeated one.
    target = activity;

    // Scratch reference, reused for each view that needs a listener as well as, or instead of, a
    // typed field.
    View view;
    // In ButterKnife, findRequiredViewAsType throws IllegalStateException when the id is missing
    // from source or the view has another type. The quoted text only names the field in that
    // message.
    activity.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simple_text_actionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    activity.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    // Split into find and cast because the same view is needed twice: once typed for the activity
    // field and once as a plain View to attach the listener and to keep for unbind.
    view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onViewClicked'");
    activity.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    countryCodeView = view;
    // ButterKnife's debouncing listener drops further clicks until it re-enables itself on the
    // next main-thread message, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        // Every listener in this constructor calls this same method with the clicked view, so the
        // activity has to tell the fourteen views apart by the view's id.
        activity.onViewClicked(source);
      }
    });
    // The remaining plain lookups only fill activity fields and add no listener, so nothing about
    // them needs undoing in unbind beyond nulling the field.
    activity.etMobilephone = Utils.findRequiredViewAsType(source, R.id.et_mobilephone, "field 'etMobilephone'", EditText.class);
    activity.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
    activity.tvRole = Utils.findRequiredViewAsType(source, R.id.tv_role, "field 'tvRole'", TextView.class);
    activity.llPermission = Utils.findRequiredViewAsType(source, R.id.ll_permission, "field 'llPermission'", LinearLayout.class);
    activity.tvVerified = Utils.findRequiredViewAsType(source, R.id.tv_verified, "field 'tvVerified'", TextView.class);
    activity.tvAddStaffPrompt = Utils.findRequiredViewAsType(source, R.id.tv_add_staff_prompt, "field 'tvAddStaffPrompt'", TextView.class);
    activity.llBossSystem = Utils.findRequiredViewAsType(source, R.id.ll_boss_system, "field 'llBossSystem'", LinearLayout.class);
    activity.switchSpanStore = Utils.findRequiredViewAsType(source, R.id.switch_span_store, "field 'switchSpanStore'", Switch.class);
    activity.switchTransfer = Utils.findRequiredViewAsType(source, R.id.switch_transfer, "field 'switchTransfer'", Switch.class);
    activity.tvBillingClose = Utils.findRequiredViewAsType(source, R.id.tv_billing_close, "field 'tvBillingClose'", TextView.class);
    activity.tvBillingAuthority = Utils.findRequiredViewAsType(source, R.id.tv_billing_authority, "field 'tvBillingAuthority'", TextView.class);
    activity.tvStockClose = Utils.findRequiredViewAsType(source, R.id.tv_stock_close, "field 'tvStockClose'", TextView.class);
    activity.tvStockAuthority = Utils.findRequiredViewAsType(source, R.id.tv_stock_authority, "field 'tvStockAuthority'", TextView.class);
    activity.tvOtherClose = Utils.findRequiredViewAsType(source, R.id.tv_other_close, "field 'tvOtherClose'", TextView.class);
    activity.tvOtherAuthority = Utils.findRequiredViewAsType(source, R.id.tv_other_authority, "field 'tvOtherAuthority'", TextView.class);
    activity.tvWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_warehouse, "field 'tvWarehouse'", TextView.class);
    activity.tvStore = Utils.findRequiredViewAsType(source, R.id.tv_store, "field 'tvStore'", TextView.class);
    // The warehouse row is both an activity field and a click target, set up the same way as the
    // country code view.
    view = Utils.findRequiredView(source, R.id.ll_warehouse, "field 'llWarehouse' and method 'onViewClicked'");
    activity.llWarehouse = Utils.castView(view, R.id.ll_warehouse, "field 'llWarehouse'", LinearLayout.class);
    warehouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    // The store row follows the same pattern as the warehouse row.
    view = Utils.findRequiredView(source, R.id.ll_store, "field 'llStore' and method 'onViewClicked'");
    activity.llStore = Utils.castView(view, R.id.ll_store, "field 'llStore'", LinearLayout.class);
    storeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    // Each permission area has a close view and an authority view. Both are only read or updated
    // by the activity, with no listener attached here.
    activity.tvEnterpriseManageClose = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_manage_close, "field 'tvEnterpriseManageClose'", TextView.class);
    activity.tvEnterpriseManageAuthority = Utils.findRequiredViewAsType(source, R.id.tv_enterprise_manage_authority, "field 'tvEnterpriseManageAuthority'", TextView.class);
    activity.tvAgentManageClose = Utils.findRequiredViewAsType(source, R.id.tv_agent_manage_close, "field 'tvAgentManageClose'", TextView.class);
    activity.tvAgentManageAuthority = Utils.findRequiredViewAsType(source, R.id.tv_agent_manage_authority, "field 'tvAgentManageAuthority'", TextView.class);
    activity.tvVersionsManageClose = Utils.findRequiredViewAsType(source, R.id.tv_versions_manage_close, "field 'tvVersionsManageClose'", TextView.class);
    activity.tvVersionsManageAuthority = Utils.findRequiredViewAsType(source, R.id.tv_versions_manage_authority, "field 'tvVersionsManageAuthority'", TextView.class);
    activity.tvSystemMessageClose = Utils.findRequiredViewAsType(source, R.id.tv_system_message_close, "field 'tvSystemMessageClose'", TextView.class);
    activity.tvSystemMessageAuthority = Utils.findRequiredViewAsType(source, R.id.tv_system_message_authority, "field 'tvSystemMessageAuthority'", TextView.class);
    activity.tvDeviceManageClose = Utils.findRequiredViewAsType(source, R.id.tv_device_manage_close, "field 'tvDeviceManageClose'", TextView.class);
    activity.tvDeviceManageAuthority = Utils.findRequiredViewAsType(source, R.id.tv_device_manage_authority, "field 'tvDeviceManageAuthority'", TextView.class);
    activity.tvFeedbackClose = Utils.findRequiredViewAsType(source, R.id.tv_feedback_close, "field 'tvFeedbackClose'", TextView.class);
    activity.tvFeedbackAuthority = Utils.findRequiredViewAsType(source, R.id.tv_feedback_authority, "field 'tvFeedbackAuthority'", TextView.class);
    activity.tvOperatingReportsClose = Utils.findRequiredViewAsType(source, R.id.tv_operating_reports_close, "field 'tvOperatingReportsClose'", TextView.class);
    activity.tvOperatingReportsAuthority = Utils.findRequiredViewAsType(source, R.id.tv_operating_reports_authority, "field 'tvOperatingReportsAuthority'", TextView.class);
    activity.switchUploadInstructions = Utils.findRequiredViewAsType(source, R.id.switch_upload_instructions, "field 'switchUploadInstructions'", Switch.class);
    // From here on the views get a click listener only. The message mentions just the method,
    // because no activity field receives these rows.
    view = Utils.findRequiredView(source, R.id.ll_role, "method 'onViewClicked'");
    roleView = view;
    // The anonymous listener holds the final activity parameter. While it stays on the view, the
    // view keeps the activity reachable, which is why unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_billing, "method 'onViewClicked'");
    billingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_stock, "method 'onViewClicked'");
    stockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_other, "method 'onViewClicked'");
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_enterprise_manage, "method 'onViewClicked'");
    enterpriseManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_agent_manage, "method 'onViewClicked'");
    agentManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_versions_manage, "method 'onViewClicked'");
    versionsManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_system_message, "method 'onViewClicked'");
    systemMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_device_manage, "method 'onViewClicked'");
    deviceManageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_operating_reports, "method 'onViewClicked'");
    operatingReportsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        activity.onViewClicked(source);
      }
    });
  }

  /**
   * Ends the binding's life. After this call, the activity's bound fields are null and none of the
   * fourteen rows delivers clicks.
   */
  @Override
  public void unbind() {
    AddStaffActivity activity = this.target;
    // A second unbind fails fast here, before any field is touched. Otherwise it would hit null
    // view fields further down.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any later unbind call sees null and throws, even if a step below
    // fails.
    this.target = null;

    // Nulls the activity fields in the same set the constructor assigned, so the activity no
    // longer holds the layout's views.
    activity.simpleTextActionBar = null;
    activity.etName = null;
    activity.tvCountryCode = null;
    activity.etMobilephone = null;
    activity.etEmail = null;
    activity.tvRole = null;
    activity.llPermission = null;
    activity.tvVerified = null;
    activity.tvAddStaffPrompt = null;
    activity.llBossSystem = null;
    activity.switchSpanStore = null;
    activity.switchTransfer = null;
    activity.tvBillingClose = null;
    activity.tvBillingAuthority = null;
    activity.tvStockClose = null;
    activity.tvStockAuthority = null;
    activity.tvOtherClose = null;
    activity.tvOtherAuthority = null;
    activity.tvWarehouse = null;
    activity.tvStore = null;
    activity.llWarehouse = null;
    activity.llStore = null;
    activity.tvEnterpriseManageClose = null;
    activity.tvEnterpriseManageAuthority = null;
    activity.tvAgentManageClose = null;
    activity.tvAgentManageAuthority = null;
    activity.tvVersionsManageClose = null;
    activity.tvVersionsManageAuthority = null;
    activity.tvSystemMessageClose = null;
    activity.tvSystemMessageAuthority = null;
    activity.tvDeviceManageClose = null;
    activity.tvDeviceManageAuthority = null;
    activity.tvFeedbackClose = null;
    activity.tvFeedbackAuthority = null;
    activity.tvOperatingReportsClose = null;
    activity.tvOperatingReportsAuthority = null;
    activity.switchUploadInstructions = null;

    // Each listener is removed before its field is dropped. After this field is nulled, nothing
    // would be left to reach the view and detach a listener that still holds the activity.
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
    warehouseView.setOnClickListener(null);
    warehouseView = null;
    storeView.setOnClickListener(null);
    storeView = null;
    roleView.setOnClickListener(null);
    roleView = null;
    billingView.setOnClickListener(null);
    billingView = null;
    stockView.setOnClickListener(null);
    stockView = null;
    otherView.setOnClickListener(null);
    otherView = null;
    enterpriseManageView.setOnClickListener(null);
    enterpriseManageView = null;
    agentManageView.setOnClickListener(null);
    agentManageView = null;
    versionsManageView.setOnClickListener(null);
    versionsManageView = null;
    systemMessageView.setOnClickListener(null);
    systemMessageView = null;
    deviceManageView.setOnClickListener(null);
    deviceManageView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    operatingReportsView.setOnClickListener(null);
    operatingReportsView = null;

    // Called last, once this class has released its own views, so the base binding clears its part
    // of the same activity.
    super.unbind();
  }
}
