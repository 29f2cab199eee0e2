/*
 * Shows one provider's details and links its buttons to other screens, with
 * ProviderDetailPresenter behind it through ProviderDetailContract. onCreate builds the presenter,
 * which hands itself back through setPresenter. It then loads the provider by the id in the
 * intent, fills the views and registers the presenter on the event bus; onDestroy unregisters it.
 * Debt and last-stock-date text arrive through showDebt and showRecentStorage, which the presenter
 * calls while loading the provider and again when finance data changes. Edits made in the
 * add-provider screen come back through onActivityResult and redraw the views.
 */
package xyz.taldelia.biz.provider.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;

import kp.corporation.Provider;
import kp.corporation.Staff;
import kp.finance.Debt;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.finance.FinanceActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.biz.provider.add.AddProviderActivity;
import xyz.taldelia.biz.provider.deliveryrecord.DeliveryRecordActivity;
import xyz.taldelia.biz.provider.payment.PaymentActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class ProviderDetailActivity extends BaseActivity implements
    ProviderDetailContract.ProviderView {

  @BindView(R.id.simpleTextActionBar)
  SimpleActionBar simpleTextActionBar;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_number)
  TextView tvNumber;
  @BindView(R.id.tv_corporation)
  TextView tvCorporation;
  @BindView(R.id.tv_creator)
  TextView tvCreator;
  @BindView(R.id.tv_phone)
  TextView tvPhone;
  @BindView(R.id.tv_debt_title)
  TextView tvDebtTitle;
  @BindView(R.id.tv_debt)
  TextView tvDebt;
  @BindView(R.id.btn_receipt)
  TextView btnReceipt;
  @BindView(R.id.tv_remark)
  TextView tvRemark;
  @BindView(R.id.tv_delivery_record_time)
  TextView tvDeliveryRecord;

  private ProviderDetailContract.ProviderPresenter presenter;
  /**
   * Whether the shown provider has a phone number. showProvider sets it, and it gates callPhone
   * and picks the phone text colour. It starts true, so until a provider is shown only the
   * empty-text check in callPhone stops a tap.
   */
  private boolean phoneAvailable = true;
  /**
   * Id from the "providerId" extra, or -1 when it is absent. The later lookups, the debt reloads
   * and the ids passed to other screens all use this value rather than the Provider's own fields.
   */
  private long providerId;
  /**
   * Provider loaded in onCreate, null when the id is not positive. The bills click reads its
   * create time and name, and onActivityResult does not replace it.
   */
  private Provider provider;
  /**
   * Last debt amount passed to showDebt; a negative value is shown as a balance rather than a
   * debt.
   */
  private double debtAmount = 0;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the flag is set, the login screen opens instead and setup stops here, so no presenter
    // is built and no layout is set.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
      return;
    }
    // The constructor calls setPresenter on this activity, which is how the presenter field gets
    // filled; it must run before anything below uses presenter.
    new ProviderDetailPresenter(this);
    setContentView(R.layout.activity_provider_detail);
    providerId = getIntent().getLongExtra("providerId", -1);
    // Besides returning the provider, this calls loadLastPrice, so showRecentStorage fires here; a
    // non-positive id shows the provider_error toast and returns null.
    provider = presenter.getProvider(providerId);
    // With a null provider, showProvider draws nothing and loads no debt.
    showProvider(provider);
    setupActionBar();
    // Registers the presenter for finance-update events, which reload the debt.
    presenter.onConfirm();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Uses the same flag as onCreate, which only builds and registers the presenter when the flag
    // is false.
    if (!MyApplication.appActive) {
      presenter.onCancel();
    }
  }

  @Override
  public void setPresenter(ProviderDetailContract.ProviderPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * The presenter reports errors here, such as an invalid provider id, and they show as a short
   * toast.
   */
  @Override
  public void onIndexSelected(int resId) {
    showToastRes(resId);
  }

  @Override
  public void showToastRes(int resId) {
    Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
  }

  private void setupActionBar() {
    simpleTextActionBar.setTitle(getString(R.string.provider_detial));
    // The edit icon is always set; whether the right-side title shows is decided in showProvider
    // from canEdit.
    simpleTextActionBar.rightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.edit));
  }

  /**
   * 打电话
   */
  private void callPhone() {
    // Dials only when the current provider has a number and the shown text, once trimmed, is not
    // empty.
    if (!phoneAvailable) {
      return;
    }
    String phone = tvPhone.getText().toString().trim();
    if (TextUtils.isEmpty(phone)) {
      return;
    }
    AppUtil.callPhone(this, phone);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Switches on the result code, not the request code. 15 closes this screen too, and 14 carries
    // the edited provider as serialized bytes in the "provider" extra.
    switch (resultCode) {
      case 15:
        finish();
        break;
      case 14:
        // This local shadows the field, so only the views are refreshed; the bills click keeps
        // using the provider loaded in onCreate.
        Provider provider = null;
        try {
          // If parsing fails, the stack trace is printed and provider stays null, so showProvider
          // below leaves the views as they were.
          provider = Provider.parseFrom(data.getByteArrayExtra("provider"));
        } catch (InvalidProtocolBufferException e) {
          e.printStackTrace();
        }
        showProvider(provider);
        break;
      default:
        break;
    }
  }

  @SuppressLint("SetTextI18n")
  private void showProvider(Provider provider) {
    if (provider != null) {
      // Editing is offered only when the presenter allows it. The click opens the add-provider
      // screen with action 14 and request code 14 for this id, and its result returns through
      // onActivityResult.
      if (presenter.canEdit(provider)) {
        simpleTextActionBar.rightTitle.setVisibility(View.VISIBLE);
        simpleTextActionBar.rightTitle
            .setTextColor(ContextCompat.getColor(this, R.color.actionbar_right_black));

        simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(ProviderDetailActivity.this, AddProviderActivity.class);
            intent.putExtra("providerAction", 14);
            intent.putExtra("providerId", providerId);
            startActivityForResult(intent, 14);
          }
        });
      } else {
        simpleTextActionBar.rightTitle.setVisibility(View.GONE);
      }
      tvName.setText(MoneyFormatter.formatText(provider.getName()));
      tvCorporation.setText(MoneyFormatter.formatText(provider.getCorporation()));
      Staff staff = presenter.getStaff(provider.getCreatorId());
      // The creator is looked up by id; when no staff comes back, the field shows the formatted
      // empty string.
      tvCreator
          .setText(MoneyFormatter.formatText(staff == null ? "" : staff.getName()));
      tvRemark.setText(MoneyFormatter.formatText(provider.getRemark()));
      // A provider without a phone gets the light colour, and taps on the number do nothing.
      phoneAvailable = !TextUtils.isEmpty(provider.getPhone());
      tvPhone.setText(MoneyFormatter.formatText(provider.getPhone()));
      tvPhone.setTextColor(
          ContextCompat.getColor(this, phoneAvailable ? R.color.phone_blue : R.color.light_black));
      // Debt is reloaded with the id field, not taken from the provider passed in, so after an
      // edit the same id is queried again.
      presenter.loadDebt(providerId);
    }

  }


  @OnClick({R.id.tv_phone, R.id.btn_receipt, R.id.ll_bills, R.id.ll_product_record})
  public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.btn_receipt:
        intent = new Intent(this, PaymentActivity.class);
        // The name comes from a fresh presenter lookup rather than from the provider field, and
        // that lookup also reloads the recent storage text through loadLastPrice.
        intent.putExtra("providerName", presenter.getProvider(providerId).getName());
        intent.putExtra("providerId", providerId);
        startActivity(intent);
        break;
      case R.id.tv_phone:
        callPhone();
        break;
      case R.id.ll_product_record:
        intent = new Intent(this, DeliveryRecordActivity.class);
        intent.putExtra("providerId", providerId);
        startActivity(intent);
        break;
      case R.id.ll_bills:
        intent = new Intent(this, FinanceActivity.class);
        // The finance screen gets the create time and name of the provider loaded in onCreate,
        // plus this id and the constant 16 under "financeFrom".
        intent.putExtra("createTime", provider.getCreateTime());
        intent.putExtra("financeName", provider.getName());
        intent.putExtra("financedD", providerId);
        intent.putExtra("financeFrom", 16);
        startActivity(intent);
        break;
      default:
        break;
    }
  }

  @Override
  public void showDebt(Debt debt) {
    if (debt != null) {
      debtAmount = debt.getAmount();
      // The sign decides the wording. Zero or above shows as a debt in red; below zero shows as a
      // balance in green with the sign dropped, so -25.5 appears as a balance of 25.5.
      if (debtAmount >= 0) {
        tvDebtTitle.setText(R.string.mine_debt1);
        tvDebt.setText(MoneyFormatter.formatMoney(debtAmount, pricePrecision, true));
        tvDebt.setTextColor(getResources().getColor(R.color.red));
      } else {
        tvDebtTitle.setText(R.string.mine_balance1);
        tvDebt.setText(MoneyFormatter.formatMoney(-debtAmount, pricePrecision, true));
        tvDebt.setTextColor(getResources().getColor(R.color.green));
      }
    } else {
      // With no debt record, the screen shows a zero debt.
      tvDebtTitle.setText(R.string.mine_debt1);
      tvDebt.setText(MoneyFormatter.formatMoney(0d, pricePrecision, true));
      tvDebt.setTextColor(getResources().getColor(R.color.red));
    }
  }

  @Override
  public void showRecentStorage(String time) {
    // Skips the update if the view is not bound.
    if (tvDeliveryRecord != null) {
      // The recent_storage string takes the formatted date, or the "no" string sent by the
      // presenter, as its format argument.
      tvDeliveryRecord.setText(String.format(getString(R.string.recent_storage), time));
    }
  }

  @Override
  public Context getContext() {
    return this;
  }

  /**
   * Posted on the event bus once a provider has been chosen for a stock order (the chosen one is
   * in PurchaseManager); the provider list and search screens close when it arrives.
   */
  public static class Holder {
  }


}
