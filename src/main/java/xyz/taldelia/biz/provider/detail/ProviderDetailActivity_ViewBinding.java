/*
 * Binds ProviderDetailActivity's annotated view fields and click handler to the inflated layout,
 * and clears them again later. The constructor looks up each view by id and fails with the given
 * description if one is missing or has the wrong type. It attaches a debouncing listener that
 * sends taps on the phone, receipt, bills and product-record views to the activity's onClick. It
 * keeps those four views so unbind can remove their listeners; unbind nulls every field it set and
 * then lets the base binding clear its own.
 */
package xyz.taldelia.biz.provider.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProviderDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; it is null after unbind, and that is how a second unbind is detected.
   */
  private ProviderDetailActivity target;

  /**
   * The clickable views are kept only so unbind can detach their listeners.
   */
  private View phoneView;

  private View receiptView;

  private View billsView;

  private View productRecordView;

  @UiThread
  public ProviderDetailActivity_ViewBinding(final ProviderDetailActivity target, View view) {
    super(target, view);
    this.target = target;

    target.simpleTextActionBar = Utils.findRequiredViewAsType(view, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(view, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvCorporation = Utils.findRequiredViewAsType(view, R.id.tv_corporation, "field 'tvCorporation'", TextView.class);
    target.tvCreator = Utils.findRequiredViewAsType(view, R.id.tv_creator, "field 'tvCreator'", TextView.class);
    // The phone and receipt views are both a field and a click source, so each is found once as a
    // plain view and then cast for the field.
    View phone = Utils.findRequiredView(view, R.id.tv_phone, "field 'tvPhone' and method 'onClick'");
    target.tvPhone = Utils.castView(phone, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    this.phoneView = phone;
    // The debouncing listener ignores a tap that arrives before an earlier one has finished, so a
    // double tap does not start a screen twice.
    phone.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvDebtTitle = Utils.findRequiredViewAsType(view, R.id.tv_debt_title, "field 'tvDebtTitle'", TextView.class);
    target.tvDebt = Utils.findRequiredViewAsType(view, R.id.tv_debt, "field 'tvDebt'", TextView.class);
    View receipt = Utils.findRequiredView(view, R.id.btn_receipt, "field 'btnReceipt' and method 'onClick'");
    target.btnReceipt = Utils.castView(receipt, R.id.btn_receipt, "field 'btnReceipt'", TextView.class);
    this.receiptView = receipt;
    receipt.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvRemark = Utils.findRequiredViewAsType(view, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.tvDeliveryRecord = Utils.findRequiredViewAsType(view, R.id.tv_delivery_record_time, "field 'tvDeliveryRecord'", TextView.class);
    // The bills and product-record rows have no field, only the click handler.
    this.billsView = Utils.findRequiredView(view, R.id.ll_bills, "method 'onClick'");
    this.billsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    this.productRecordView = Utils.findRequiredView(view, R.id.ll_product_record, "method 'onClick'");
    this.productRecordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProviderDetailActivity target = this.target;
    // A second unbind fails instead of touching views that were already released.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so the guard above trips on any later call.
    this.target = null;

    target.simpleTextActionBar = null;
    target.tvName = null;
    target.tvNumber = null;
    target.tvCorporation = null;
    target.tvCreator = null;
    target.tvPhone = null;
    target.tvDebtTitle = null;
    target.tvDebt = null;
    target.btnReceipt = null;
    target.tvRemark = null;
    target.tvDeliveryRecord = null;

    // Removing the listeners drops their captured references to the activity.
    this.phoneView.setOnClickListener(null);
    this.phoneView = null;
    this.receiptView.setOnClickListener(null);
    this.receiptView = null;
    this.billsView.setOnClickListener(null);
    this.billsView = null;
    this.productRecordView.setOnClickListener(null);
    this.productRecordView = null;

    // The base binding's fields are released last, after this class's own.
    super.unbind();
  }
}
