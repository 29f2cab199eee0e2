/*
 * Looks up the shop settings screen's views in an inflated layout and stores them in the
 * activity's fields. It also sends taps on ten views to the activity's single onClick method. The
 * constructor does every lookup at once and keeps each clickable view in a private field. unbind
 * later uses those fields to remove the listeners and clears each reference the constructor set,
 * so it must run after the constructor and only once.
 */
package xyz.taldelia.biz.shop;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * Extends the base binding, which receives the same target and source first and is unbound last.
 */
public class ShopSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which checks for null here to detect a second call.
   */
  private ShopSettingActivity target;

  /**
   * These ten fields each hold a view whose click listener this binding installed. They are kept
   * only so unbind can detach those listeners.
   */
  private View viewTvNoticeText;

  private View viewTvShare;

  private View viewTvPreview;

  private View viewIvRightArrows;

  private View viewIvEtPhone;

  private View viewIvEtName;

  private View viewLlProductStock;

  private View viewLlShareStoreImage;

  private View viewRlDefaultPriceTitle;

  private View viewFlDefaultPrice;

  /**
   * Runs on the UI thread because it touches views. Each required lookup throws
   * IllegalStateException when the id is absent from source or the view has the wrong type, and
   * the message names the field or method from the description string. A layout missing any of
   * these ids therefore fails here rather than later with a null field.
   */
  @UiThread
  public ShopSettingActivity_ViewBinding(final ShopSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused as scratch for each clickable view, so one looked-up view can be both cast into a
    // field and given a listener.
    View view;
    target.simpleActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleActionBar'", SimpleActionBar.class);
    target.switchTourist = Utils.findRequiredViewAsType(source, R.id.switch_tourist, "field 'switchTourist'", SwitchCompat.class);
    target.switchPriceVisibility = Utils.findRequiredViewAsType(source, R.id.switch_price_visibility, "field 'switchPriceVisibility'", SwitchCompat.class);
    target.switchOldCustomerLastPrice = Utils.findRequiredViewAsType(source, R.id.switch_old_customer_last_price, "field 'switchOldCustomerLastPrice'", SwitchCompat.class);
    target.switchNewProductPutawayVisibility = Utils.findRequiredViewAsType(source, R.id.switch_new_product_putaway_visibility, "field 'switchNewProductPutawayVisibility'", SwitchCompat.class);
    target.switchSoldOutVisibility = Utils.findRequiredViewAsType(source, R.id.switch_sold_out_visibility, "field 'switchSoldOutVisibility'", SwitchCompat.class);
    target.switchNoStockVis = Utils.findRequiredViewAsType(source, R.id.switch_no_stock_visibility, "field 'switchNoStockVis'", SwitchCompat.class);
    target.switchOrderQuantity = Utils.findRequiredViewAsType(source, R.id.switch_order_quantity, "field 'switchOrderQuantity'", SwitchCompat.class);
    target.spinnerShopQuotes = Utils.findRequiredViewAsType(source, R.id.spinner_shop_quotes, "field 'spinnerShopQuotes'", Spinner.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etCloudPrice = Utils.findRequiredViewAsType(source, R.id.et_cloud_pirce, "field 'etCloudPrice'", EditText.class);
    // The notice text is the only view that is both stored in an activity field and wired to
    // onClick. It is found once and then cast, instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.tv_notice_text, "field 'tvNoticeText' and method 'onClick'");
    target.tvNoticeText = Utils.castView(view, R.id.tv_notice_text, "field 'tvNoticeText'", TextView.class);
    viewTvNoticeText = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // processed, so a quick double tap reaches onClick once. Every listener in this constructor
    // forwards to the same target.onClick, which receives the clicked view to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvOldCustomerLastPrice = Utils.findRequiredViewAsType(source, R.id.tv_old_customer_last_price, "field 'tvOldCustomerLastPrice'", TextView.class);
    target.tvProductStock = Utils.findRequiredViewAsType(source, R.id.tv_product_stock, "field 'tvProductStock'", TextView.class);
    target.ivShareStoreImage = Utils.findRequiredViewAsType(source, R.id.iv_share_store_image, "field 'ivShareStoreImage'", ImageView.class);
    target.tvDefaultPirce = Utils.findRequiredViewAsType(source, R.id.tv_default_price, "field 'tvDefaultPirce'", TextView.class);
    // This and the following eight views are only click sources. No activity field receives them,
    // so the private field set next is their only reference here.
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
    viewTvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_preview, "method 'onClick'");
    viewTvPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_right_arrows, "method 'onClick'");
    viewIvRightArrows = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_et_phone, "method 'onClick'");
    viewIvEtPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_et_name, "method 'onClick'");
    viewIvEtName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_stock, "method 'onClick'");
    viewLlProductStock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share_store_image, "method 'onClick'");
    viewLlShareStoreImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_default_price_title, "method 'onClick'");
    viewRlDefaultPriceTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_default_price, "method 'onClick'");
    viewFlDefaultPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * A second call throws, because the first call nulls target before anything else. The activity's
   * view fields are cleared first. Then each stored click view has its listener removed, which
   * drops the listener's reference to the activity.
   */
  @Override
  public void unbind() {
    ShopSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleActionBar = null;
    target.switchTourist = null;
    target.switchPriceVisibility = null;
    target.switchOldCustomerLastPrice = null;
    target.switchNewProductPutawayVisibility = null;
    target.switchSoldOutVisibility = null;
    target.switchNoStockVis = null;
    target.switchOrderQuantity = null;
    target.spinnerShopQuotes = null;
    target.etPhone = null;
    target.etName = null;
    target.etCloudPrice = null;
    target.tvNoticeText = null;
    target.tvOldCustomerLastPrice = null;
    target.tvProductStock = null;
    target.ivShareStoreImage = null;
    target.tvDefaultPirce = null;

    viewTvNoticeText.setOnClickListener(null);
    viewTvNoticeText = null;
    viewTvShare.setOnClickListener(null);
    viewTvShare = null;
    viewTvPreview.setOnClickListener(null);
    viewTvPreview = null;
    viewIvRightArrows.setOnClickListener(null);
    viewIvRightArrows = null;
    viewIvEtPhone.setOnClickListener(null);
    viewIvEtPhone = null;
    viewIvEtName.setOnClickListener(null);
    viewIvEtName = null;
    viewLlProductStock.setOnClickListener(null);
    viewLlProductStock = null;
    viewLlShareStoreImage.setOnClickListener(null);
    viewLlShareStoreImage = null;
    viewRlDefaultPriceTitle.setOnClickListener(null);
    viewRlDefaultPriceTitle = null;
    viewFlDefaultPrice.setOnClickListener(null);
    viewFlDefaultPrice = null;

    // The base binding is unbound last, after this class's own references are gone.
    super.unbind();
  }
}
