/*
 * Connects the add-customer fragment's layout to its fields and its click handling. The
 * constructor looks up each view by id in the given root, casts it and stores it in the fragment.
 * It also attaches debounced click listeners to seven views, and every one of them forwards to the
 * fragment's single onClick. Those seven views are kept in this object as well, so that unbind can
 * detach their listeners. The constructor runs once after the layout is inflated, and unbind runs
 * once when the views are released; a second unbind throws.
 */
package xyz.taldelia.biz.customer.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class AddCustomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled. The constructor sets it and unbind sets it to null, which is how a
   * repeated unbind is detected.
   */
  private AddCustomeFragment target;

  /**
   * These seven fields each hold a view that got a click listener, kept only so that unbind can
   * remove it. twelveLineView has no matching fragment field.
   */
  private View countryCodeView;
  private View bossVisibleView;
  private View priceTypeView;
  private View areaView;
  private View principalView;
  private View deleteView;
  private View twelveLineView;
  /**
   * Runs on the UI thread. Every lookup is required: if an id is missing from source, or the view
   * under it has another type, ButterKnife's Utils throws with the quoted description in its
   * message. The layout and these ids must therefore stay in step.
   */
  @UiThread
  public AddCustomeFragment_ViewBinding(final AddCustomeFragment target, View source) {
    this.target = target;

    target.containerView = Utils.findRequiredViewAsType(source, R.id.sv_customer, "field 'containerView'", NestedScrollView.class);
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simple_text_actionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.et_Name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_Name'", EditText.class);
    target.et_Serialnumber = Utils.findRequiredViewAsType(source, R.id.et_serialnumber, "field 'et_Serialnumber'", EditText.class);
    // A view that is both a field and a click target is found untyped first, then cast, then kept
    // in a field of this class so that unbind can reach it.
    View view = Utils.findRequiredView(source, R.id.tv_country_code, "field 'tvCountryCode' and method 'onClick'");
    target.tvCountryCode = Utils.castView(view, R.id.tv_country_code, "field 'tvCountryCode'", TextView.class);
    countryCodeView = view;
    // The debouncing listener drops a further click that arrives before the current one has been
    // handled, so a quick double tap reaches onClick once. The fragment tells the seven click
    // sources apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.et_Mobilephone = Utils.findRequiredViewAsType(source, R.id.et_mobilephone, "field 'et_Mobilephone'", EditText.class);
    target.et_corporation = Utils.findRequiredViewAsType(source, R.id.et_corporation, "field 'et_corporation'", EditText.class);
    target.tv_City = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tv_City'", TextView.class);
    target.et_address = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'et_address'", EditText.class);
    target.tv_moreMessageTitle = Utils.findRequiredViewAsType(source, R.id.more_message_title, "field 'tv_moreMessageTitle'", TextView.class);
    // rl_MoreMessage is bound as a SwitchCompat, so the fragment field must have a type that a
    // SwitchCompat fits.
    target.rl_MoreMessage = Utils.findRequiredViewAsType(source, R.id.rl_more_message, "field 'rl_MoreMessage'", SwitchCompat.class);
    target.rl_shipping_address = Utils.findRequiredViewAsType(source, R.id.rl_shippingaddress, "field 'rl_shipping_address'", TextView.class);
    // line_more is looked up without a type check, so any kind of View under this id is accepted.
    target.line_more = Utils.findRequiredView(source, R.id.line_more, "field 'line_more'");
    target.et_Telephone = Utils.findRequiredViewAsType(source, R.id.et_telephone, "field 'et_Telephone'", EditText.class);
    target.et_Email = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'et_Email'", EditText.class);
    target.et_Remark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'et_Remark'", EditText.class);
    // et_Principal is bound as a TextView, not an EditText.
    target.et_Principal = Utils.findRequiredViewAsType(source, R.id.et_principal, "field 'et_Principal'", TextView.class);
    target.ll_more = Utils.findRequiredViewAsType(source, R.id.more_rl, "field 'll_more'", RelativeLayout.class);
    target.iv_BossVisible = Utils.findRequiredViewAsType(source, R.id.iv_boss_visible, "field 'iv_BossVisible'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.boss_visible, "field 'rl_BossVisible' and method 'onClick'");
    target.rl_BossVisible = Utils.castView(view, R.id.boss_visible, "field 'rl_BossVisible'", RelativeLayout.class);
    bossVisibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_price_type, "field 'rlPriceType' and method 'onClick'");
    target.rlPriceType = Utils.castView(view, R.id.rl_price_type, "field 'rlPriceType'", RelativeLayout.class);
    priceTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    // The area row is looked up under fourth_line, and the principal row further down under
    // nine_line. Their field names therefore do not match their ids.
    view = Utils.findRequiredView(source, R.id.fourth_line, "field 'll_area' and method 'onClick'");
    target.ll_area = Utils.castView(view, R.id.fourth_line, "field 'll_area'", LinearLayout.class);
    areaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.nine_line, "field 'll_principal' and method 'onClick'");
    target.ll_principal = Utils.castView(view, R.id.nine_line, "field 'll_principal'", RelativeLayout.class);
    principalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tvPriceTypeName = Utils.findRequiredViewAsType(source, R.id.tv_price_type_name, "field 'tvPriceTypeName'", TextView.class);
    target.shipping_address_title = Utils.findRequiredViewAsType(source, R.id.shipping_address_title, "field 'shipping_address_title'", TextView.class);
    target.rl_consignee_address = Utils.findRequiredViewAsType(source, R.id.rl_consignee_address, "field 'rl_consignee_address'", RelativeLayout.class);
    target.et_consignee = Utils.findRequiredViewAsType(source, R.id.et_consignee, "field 'et_consignee'", EditText.class);
    target.et_consignee_phone = Utils.findRequiredViewAsType(source, R.id.et_consignee_phone, "field 'et_consignee_phone'", EditText.class);
    target.tv_consignee_area = Utils.findRequiredViewAsType(source, R.id.tv_consignee_area, "field 'tv_consignee_area'", TextView.class);
    target.et_consignee_address = Utils.findRequiredViewAsType(source, R.id.et_consignee_address, "field 'et_consignee_address'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_del, "field 'tv_del' and method 'onClick'");
    target.tv_del = Utils.castView(view, R.id.tv_del, "field 'tv_del'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tvVerifiedPhone = Utils.findRequiredViewAsType(source, R.id.tv_verified_phone, "field 'tvVerifiedPhone'", TextView.class);
    target.tvVerifiedEmail = Utils.findRequiredViewAsType(source, R.id.tv_verified_email, "field 'tvVerifiedEmail'", TextView.class);
    target.etOwn = Utils.findRequiredViewAsType(source, R.id.et_own, "field 'etOwn'", EditText.class);
    target.ownLine = Utils.findRequiredViewAsType(source, R.id.own_line, "field 'ownLine'", LinearLayout.class);
    // twelve_line gets only a click listener and no fragment field, so the fragment sees it only
    // as the view passed to onClick.
    view = Utils.findRequiredView(source, R.id.twelve_line, "method 'onClick'");
    twelveLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCustomeFragment target = this.target;
    // A second call finds target already null and throws, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so that if a later step fails, a repeated call is
    // still reported as already cleared.
    this.target = null;

    // Nulling the fragment's fields releases its references into the view tree. After this the
    // fragment must not use these fields until it is bound again.
    target.containerView = null;
    target.simpleTextActionBar = null;
    target.et_Name = null;
    target.et_Serialnumber = null;
    target.tvCountryCode = null;
    target.et_Mobilephone = null;
    target.et_corporation = null;
    target.tv_City = null;
    target.et_address = null;
    target.tv_moreMessageTitle = null;
    target.rl_MoreMessage = null;
    target.rl_shipping_address = null;
    target.line_more = null;
    target.et_Telephone = null;
    target.et_Email = null;
    target.et_Remark = null;
    target.et_Principal = null;
    target.ll_more = null;
    target.iv_BossVisible = null;
    target.rl_BossVisible = null;
    target.rlPriceType = null;
    target.ll_area = null;
    target.ll_principal = null;
    target.tvPriceTypeName = null;
    target.shipping_address_title = null;
    target.rl_consignee_address = null;
    target.et_consignee = null;
    target.et_consignee_phone = null;
    target.tv_consignee_area = null;
    target.et_consignee_address = null;
    target.tv_del = null;
    target.tvVerifiedPhone = null;
    target.tvVerifiedEmail = null;
    target.etOwn = null;
    target.ownLine = null;

    // Listeners are removed through the views kept here, because the fragment's fields are already
    // null at this point and twelve_line never had a fragment field.
    countryCodeView.setOnClickListener(null);
    countryCodeView = null;
    bossVisibleView.setOnClickListener(null);
    bossVisibleView = null;
    priceTypeView.setOnClickListener(null);
    priceTypeView = null;
    areaView.setOnClickListener(null);
    areaView = null;
    principalView.setOnClickListener(null);
    principalView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    twelveLineView.setOnClickListener(null);
    twelveLineView = null;
  }
}
