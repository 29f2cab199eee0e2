/*
 * Binds CustomerDetailActivity's views and click handling in the Butter Knife style. The
 * constructor looks up each required view by id, stores it in the activity's field and routes
 * clicks on five views to the activity's onClick through debouncing listeners. The views that
 * carry listeners are also kept here so unbind can detach them. unbind clears every field,
 * detaches the listeners and then lets the base binding clean up. It can succeed only once,
 * because it nulls target and throws when called again.
 */
package xyz.taldelia.biz.customer.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class CustomerDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private CustomerDetailActivity target;

  /**
   * These five views are held only so unbind can remove their click listeners.
   */
  private View phoneView;
  private View receiptView;
  private View accountLayout;
  private View phoneLayout;
  private View productRecordLayout;

  @UiThread
  public CustomerDetailActivity_ViewBinding(final CustomerDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that needs a listener, whether or not it also fills a field.
    View view;
    // Each required lookup fails with the quoted description when the layout lacks the id.
    target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCorporation = Utils.findRequiredViewAsType(source, R.id.tv_corporation, "field 'tvCorporation'", TextView.class);
    target.tvCreator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'tvCreator'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_phone, "field 'tvPhone' and method 'onClick'");
    target.tvPhone = Utils.castView(view, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    phoneView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDebtTitle = Utils.findRequiredViewAsType(source, R.id.tv_debt_title, "field 'tvDebtTitle'", TextView.class);
    target.tvDebt = Utils.findRequiredViewAsType(source, R.id.tv_debt, "field 'tvDebt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_receipt, "field 'tvReceipt' and method 'onClick'");
    target.tvReceipt = Utils.castView(view, R.id.tv_receipt, "field 'tvReceipt'", TextView.class);
    receiptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_account is bound as a field only and gets no click listener here.
    target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvTotalAmount'", TextView.class);
    target.tvRecentProduct = Utils.findRequiredViewAsType(source, R.id.tv_recent_product, "field 'tvRecentProduct'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    // The three rows have no field in the activity and are bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.rl_account, "method 'onClick'");
    accountLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone, "method 'onClick'");
    phoneLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_product_record, "method 'onClick'");
    productRecordLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CustomerDetailActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding view references after unbinding.
    target.simpleTextActionBar = null;
    target.tvName = null;
    target.tvCorporation = null;
    target.tvCreator = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.tvDebtTitle = null;
    target.tvDebt = null;
    target.tvReceipt = null;
    target.tvAccount = null;
    target.tvRemark = null;
    target.tvTotalAmount = null;
    target.tvRecentProduct = null;
    target.ivAvatar = null;

    // Listeners are detached before the references are dropped; otherwise a late click would still
    // reach the activity after its fields were cleared.
    phoneView.setOnClickListener(null);
    phoneView = null;
    receiptView.setOnClickListener(null);
    receiptView = null;
    accountLayout.setOnClickListener(null);
    accountLayout = null;
    phoneLayout.setOnClickListener(null);
    phoneLayout = null;
    productRecordLayout.setOnClickListener(null);
    productRecordLayout = null;

    // The base binding is cleared last.
    super.unbind();
  }
}
