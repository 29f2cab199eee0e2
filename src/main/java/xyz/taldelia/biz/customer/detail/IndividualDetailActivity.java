/*
 * Shows the shared individual customer record: a fixed name, its debt or balance and the last
 * trading time, with buttons for the finance and proceeds screens. It uses the same presenter and
 * contract as CustomerDetailActivity. onCreate creates the presenter, sets the title, then calls
 * onConfirm followed by loadCustomer with the intent's id. showCustomer caches the record's
 * creation time and requests the balance with loadOwn, and showOwn fills the debt and time fields.
 * When MyApplication.appActive is true, the login screen starts instead and no presenter exists;
 * onDestroy checks the same flag.
 */
package xyz.taldelia.biz.customer.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import kp.corporation.Customer;
import kp.finance.Own;

import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.finance.FinanceActivity;
import xyz.taldelia.biz.customer.proceeds.ProceedsActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class IndividualDetailActivity extends BaseActivity implements IndividualDetailContract.View2 {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_receipt)
    TextView tvReceipt;
    @BindView(R.id.tv_tradingtime)
    TextView tvTradingtime;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_debt_title)
    TextView tvDebtTitle;
    @BindView(R.id.tv_debt)
    TextView tvDebt;
    /**
     * Assigned only by setPresenter, and every presenter call below needs it set.
     */
    private IndividualDetailContract.Presenter presenter;
    private long customerId, createTime;
    private Customer customer;
    private String customerName;
    private double debtAmount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            new IndividualDetailPresenter(this);
            setContentView(R.layout.activity_individual_detail);
            // A missing extra gives -1.
            customerId = getIntent().getLongExtra("customerID", -1);
            simpleTextActionBar.setTitle(getString(R.string.customer_detail));
            // Only the right title's colour is set; no click listener is attached to it here.
            simpleTextActionBar.rightTitle.setTextColor(ContextCompat.getColor(this, R.color.actionbar_right_black));
            // Here onConfirm runs before loadCustomer.
            presenter.onConfirm();
            presenter.loadCustomer(customerId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 9 closes this screen; any other result reloads the record.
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
        Toast.makeText(this, index, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    @OnClick
    public void onClick(View v) {
        // Handles only the account and receipt ids and ignores any other.
        switch (v.getId()) {
            case R.id.tv_account:
                Intent financeIntent = new Intent(this, FinanceActivity.class);
                financeIntent.putExtra("financeName", customerName);
                financeIntent.putExtra("financedD", customerId);
                financeIntent.putExtra("createTime", createTime);
                // Unlike CustomerDetailActivity, no financeCorporation extra is sent.
                financeIntent.putExtra("financeFrom", 6);
                startActivity(financeIntent);
                break;
            case R.id.tv_receipt:
                Intent proceedIntent = new Intent(this, ProceedsActivity.class);
                proceedIntent.putExtra("proceedsType", 6);
                proceedIntent.putExtra("customerID", customerId);
                proceedIntent.putExtra("customerName", tvName.getText().toString().trim());
                proceedIntent.putExtra("amount", debtAmount);
                startActivity(proceedIntent);
                break;
            default:
                break;
        }
    }

    @Override
    public void showCustomer(Customer customer) {
        this.customer = customer;
        // Receipt visibility is recomputed from the presenter's order flag on every showCustomer.
        tvReceipt.setVisibility(presenter.isOrderFlagEnabled() ? View.GONE : View.VISIBLE);
        // The name shown and forwarded to the finance and proceeds screens is always the
        // individual_traveler string, not the record's own name.
        customerName = getResources().getString(R.string.individual_traveler);
        createTime = customer.getCreateTime();
        tvName.setText(customerName);
        // The balance is requested with the intent's id.
        presenter.loadOwn(customerId);
    }

    @Override
    public void showOwn(Own own) {
        if (own != null) {
            debtAmount = own.getAmount();
            // For example, 20 shows debt2 with 20 in red, and -5 shows balance2 with 5 in green.
            // The time is the record's modify time in yyyy-MM-dd HH:mm form.
            if (debtAmount >= 0) {
                tvDebtTitle.setText(R.string.debt2);
                tvDebt.setText(MoneyFormatter.format(debtAmount, pricePrecision, true));
                tvDebt.setTextColor(getResources().getColor(R.color.red));
            } else {
                tvDebtTitle.setText(R.string.balance2);
                tvDebt.setText(MoneyFormatter.format(-debtAmount, pricePrecision, true));
                tvDebt.setTextColor(getResources().getColor(R.color.green));
            }
            tvTradingtime.setText(DateUtils.format(own.getModifyTime(), "yyyy-MM-dd HH:mm"));
        } else {
            // With no record, a red zero is shown under debt2 and the time field is set from
            // orEmpty(null). debtAmount keeps any earlier value.
            tvDebtTitle.setText(R.string.debt2);
            tvDebt.setText(MoneyFormatter.format(0, pricePrecision, true));
            tvDebt.setTextColor(getResources().getColor(R.color.red));
            tvTradingtime.setText(MoneyFormatter.orEmpty(null));
        }
    }

    @Override
    public void showLastModified(String lastModified) {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
