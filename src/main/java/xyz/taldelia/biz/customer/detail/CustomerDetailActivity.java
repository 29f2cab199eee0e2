/*
 * Shows one customer's details, debt or balance and most recent product, and launches the finance,
 * proceeds, dialer, product-record and edit screens. onCreate creates an IndividualDetailPresenter
 * and reads the customer id from the intent. It then either redirects a record with status 131072
 * to IndividualDetailActivity or asks the presenter to load the customer. showCustomer fills the
 * text fields and caches the name, creation time and record that the click handlers read later. It
 * then requests the balance with loadOwn, and showOwn renders the balance.
 */
package xyz.taldelia.biz.customer.detail;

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

import de.hdodenhof.circleimageview.CircleImageView;

import kp.corporation.Customer;
import kp.filestorage.FileType;
import kp.finance.Own;

import xyz.renranex.glide.ImageLoader;
import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.AddressFormatter;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.ToastUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.add.AddCustomeActivity;
import xyz.taldelia.biz.customer.finance.FinanceActivity;
import xyz.taldelia.biz.customer.proceeds.ProceedsActivity;
import xyz.taldelia.biz.customer.productrecord.ProductRecordActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class CustomerDetailActivity extends BaseActivity implements IndividualDetailContract.View2 {

    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_corporation)
    TextView tvCorporation;
    @BindView(R.id.tv_creator)
    TextView tvCreator;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_debt_title)
    TextView tvDebtTitle;
    @BindView(R.id.tv_debt)
    TextView tvDebt;
    @BindView(R.id.tv_receipt)
    TextView tvReceipt;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @BindView(R.id.tv_recent_product)
    TextView tvRecentProduct;

    private IndividualDetailContract.Presenter presenter;
    /**
     * customerId comes from the intent and is -1 when the extra is missing. createTime is copied
     * from each shown customer and forwarded to the finance screen.
     */
    private long customerId, createTime;
    /**
     * Set by showCustomer. The account click reads its corporation, so that click relies on a
     * customer having been shown.
     */
    private Customer customer;
    private String customerName;
    /**
     * Signed amount from the last showOwn: zero or more is a debt, below zero is a balance. It is
     * passed unchanged to the proceeds screen.
     */
    private double debtAmount = 0;
    /**
     * showCustomer clears this when the customer has no phone, which stops callCustomer from
     * dialing.
     */
    private boolean canCall = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag is true, only the login screen starts and no presenter is created.
        // onDestroy tests the same flag before calling onCancel.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            // The result is not kept. presenter is assigned only through setPresenter, so every
            // later presenter call depends on this constructor calling it.
            new IndividualDetailPresenter(this);
            setContentView(R.layout.activity_customer_detail);
            customerId = getIntent().getLongExtra("customerID", -1);
            if (isCustomerDeleted(customerId)) {
                // The screen closes itself and hands the same id to IndividualDetailActivity, so
                // none of the presenter calls below run.
                finish();
                startActivity(new Intent(this, IndividualDetailActivity.class).putExtra("customerID", customerId));
            } else {
                initActionBar();
                presenter.loadCustomer(customerId);
                presenter.onConfirm();
            }
        }
    }

    /**
     * True only when the record exists and its status is exactly 131072. An unknown id gives false
     * and takes the normal load path.
     */
    private boolean isCustomerDeleted(long customerId) {
        Customer customer = DataManager.getInstance().getCorporationManager().getCustomerById(customerId);
        return customer != null && customer.getStatus() == 131072L;
    }

    private void initActionBar() {
        // The receipt button is hidden while the presenter reports the order flag as enabled.
        tvReceipt.setVisibility(presenter.isOrderFlagEnabled() ? View.GONE : View.VISIBLE);
        simpleTextActionBar.setTitle(getString(R.string.customer_detail));
        simpleTextActionBar.rightIcon.setImageResource(R.mipmap.gray_edit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child returning result code 9 closes this screen too. Any other result, including
        // cancel, reloads the customer so changes from the edit screen appear.
        if (resultCode == 9) {
            finish();
        } else {
            presenter.loadCustomer(customerId);
        }
    }

    @Override
    public void setPresenter(IndividualDetailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
        // index is a string resource id, which this Toast.makeText overload resolves to text.
        Toast.makeText(this, index, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    /**
     * CustomerDetailActivity_ViewBinding routes clicks here from tv_phone, tv_receipt, rl_account,
     * rl_phone and rl_product_record.
     */
    @OnClick()
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account:
                Intent financeIntent = new Intent(this, FinanceActivity.class);
                financeIntent.putExtra("financeName", customerName);
                financeIntent.putExtra("financedD", customerId);
                financeIntent.putExtra("createTime", createTime);
                financeIntent.putExtra("financeCorporation", customer.getCorporation());
                // The finance screen gets the cached name, id, creation time and corporation, plus
                // a financeFrom value of 6.
                financeIntent.putExtra("financeFrom", 6);
                startActivity(financeIntent);
                break;
            case R.id.tv_receipt:
                Intent proceedIntent = new Intent(this, ProceedsActivity.class);
                proceedIntent.putExtra("proceedsType", 6);
                proceedIntent.putExtra("customerID", customerId);
                // The name comes from the displayed text after trimming, and the amount is the
                // signed debtAmount.
                proceedIntent.putExtra("customerName", tvName.getText().toString().trim());
                proceedIntent.putExtra("amount", debtAmount);
                startActivity(proceedIntent);
                break;
            case R.id.tv_phone:
                callCustomer();
                break;
            // Both the phone row and the phone text dial.
            case R.id.rl_phone:
                callCustomer();
                break;
            case R.id.rl_product_record:
                startActivity(new Intent(this, ProductRecordActivity.class).putExtra("customerId", customerId));
                break;
            default:
                break;
        }
    }

    private void callCustomer() {
        // Dials only when the shown customer had a phone and the visible text is non-empty after
        // trimming.
        if (canCall) {
            String phoneNumber = tvPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNumber)) {
                AppUtil.callPhone(this, phoneNumber);
            }
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showCustomer(Customer customer) {
        // A null customer shows customer_has_delete and closes the screen without touching any
        // field.
        if (customer == null) {
            ToastUtil.show(this, getString(R.string.customer_has_delete));
            finish();
        } else {
            // When canManage is true, the right title is darkened and its click opens the edit
            // screen with action 8 and request code 8, which onActivityResult handles. Otherwise
            // the right title is hidden.
            if (presenter.canManage(customer)) {
                simpleTextActionBar.rightTitle.setTextColor(ContextCompat.getColor(this, R.color.actionbar_right_black));
                simpleTextActionBar.setRightViewOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CustomerDetailActivity.this, AddCustomeActivity.class);
                        intent.putExtra("customerAction", 8);
                        intent.putExtra("customerID", customerId);
                        startActivityForResult(intent, 8);
                    }
                });
            } else {
                simpleTextActionBar.rightTitle.setVisibility(View.GONE);
            }
            this.customer = customer;
            customerName = customer.getName();
            createTime = customer.getCreateTime();
            tvName.setText(customerName);
            final String corporationName = MoneyFormatter.orEmpty(customer.getCorporation());
            tvCorporation.setText(corporationName);
            final String staffName = MoneyFormatter.orEmpty(presenter.getStaffName(customer.getCreatorId()));
            tvCreator.setText(staffName);
            final String remark = MoneyFormatter.orEmpty(customer.getRemark());
            tvRemark.setText(remark);
            // Whatever formatRegion returns is joined to the street address with no separator. The
            // location label and ": " are then prefixed.
            final String address = MoneyFormatter.orEmpty(AddressFormatter.formatRegion(customer) + customer.getAddress());
            tvAddress.setText(getString(R.string.location) + ": " + address);
            canCall = !TextUtils.isEmpty(customer.getPhone());
            tvPhone.setText(customer.getPhone());
            // The balance is requested with the intent's id, not the record's own id.
            presenter.loadOwn(customerId);
            ImageLoader.getInstance().showImageWithPlaceholders(FileType.AVATAR, customer.getAvatar(), R.mipmap.customer_avatar, R.mipmap.customer_avatar, ivAvatar);
        }
    }

    @Override
    public void showOwn(Own own) {
        if (own != null) {
            debtAmount = own.getAmount();
            // For example, 12.5 shows the debt title with 12.5 in red, and -3 shows the balance
            // title with 3 in green. pricePrecision is inherited from BaseActivity.
            if (debtAmount >= 0) {
                tvDebtTitle.setText(R.string.debt);
                tvDebt.setText(MoneyFormatter.format(debtAmount, pricePrecision, true));
                tvDebt.setTextColor(getResources().getColor(R.color.red));
            } else {
                tvDebtTitle.setText(R.string.balance);
                tvDebt.setText(MoneyFormatter.format(-debtAmount, pricePrecision, true));
                tvDebt.setTextColor(getResources().getColor(R.color.green));
            }
            tvTotalAmount.setText(MoneyFormatter.format(own.getTotalAmount(), pricePrecision, true));
        } else {
            // With no record, a red zero debt is shown, but debtAmount and the total amount keep
            // any earlier values.
            tvDebtTitle.setText(R.string.debt);
            tvDebt.setText(MoneyFormatter.format(0, pricePrecision, true));
            tvDebt.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void showLastModified(String lastModified) {
        // The null check skips the update once the bindings have been cleared.
        if (tvRecentProduct != null) {
            tvRecentProduct.setText(String.format(getString(R.string.recent_product), lastModified));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

}
