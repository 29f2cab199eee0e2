/*
 * Shows one received payment from a Finance record carried by the launching intent: customer name,
 * corporation, time, amount, pay type, and a row holding either the remark or the serial id. A
 * button opens the customer's own detail page. onCreate sends the user to login instead of
 * building the screen when MyApplication.appActive is set. Otherwise it inflates the layout and
 * calls bindFinance once, and the button handler later reads the same finance field.
 */
package xyz.taldelia.biz.finance;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;

import kp.corporation.Customer;
import kp.finance.Finance;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.PayTypeUtils;
import xyz.taldelia.R;
import xyz.taldelia.biz.customer.detail.CustomerDetailActivity;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;

public class FinanceDetailActivity extends BaseActivity{
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.tv_corporations_name)
    TextView tvCorporationsName;
    @BindView(R.id.rl_customer_info)
    LinearLayout rlCustomerInfo;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rl_time)
    RelativeLayout rlTime;
    @BindView(R.id.tv_received_label)
    TextView tvReceivedLabel;
    @BindView(R.id.tv_received)
    TextView tvReceived;
    @BindView(R.id.rl_received)
    RelativeLayout rlReceived;
    @BindView(R.id.tv_pay_type_label)
    TextView tvPayTypeLabel;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.rl_pay_type)
    RelativeLayout rlPayType;
    @BindView(R.id.tv_remark_or_id)
    TextView tvRemarkOrId;
    @BindView(R.id.tv_remark_label)
    TextView tvRemarkLabel;
    @BindView(R.id.rl_remark_or_id)
    RelativeLayout rlRemark;
    @BindView(R.id.btn_view_customer_detail)
    Button btnViewCustomerDetail;

    /**
     * Set from the "finance" intent extra in onCreate; bindFinance and the customer button both
     * dereference it, so the launching intent has to carry it.
     */
    private Finance finance;
    private long financeId;
    /**
     * Pattern gives four-digit year, two-digit month and day, then 24-hour hours and minutes, in
     * the device's default locale and time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this flag is set, only the login screen is started, and no layout is set and no
        // field is filled here.
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_finance_detail);

            actionBar.setTitle(getString(R.string.finance_detail));
            finance =  (Finance) getIntent().getSerializableExtra("finance");
            financeId = getIntent().getLongExtra("financedD",-1);
            bindFinance(finance);
        }
    }

    public void bindFinance(Finance finance) {
        // The corporation comes from the locally held customer data looked up by id, not from the
        // Finance; an unknown customer or a blank corporation hides that line entirely.
        Customer customer = DataManager.getInstance().getCorporationManager().getCustomerById(finance.getCustomerId());
        if (customer != null && !TextUtils.isEmpty(customer.getCorporation())) {
            tvCorporationsName.setText(customer.getCorporation());
        } else {
            tvCorporationsName.setVisibility(View.GONE);
        }
        String customerName;
        // A record with no customer name is shown under the individual-traveler label rather than
        // left blank.
        if (TextUtils.isEmpty(finance.getCustomerName())) {
            customerName = getString(R.string.individual_traveler);
        } else {
            customerName = finance.getCustomerName();
        }
        tvCustomerName.setText(customerName);
        // getCreateTime is treated as epoch milliseconds, which is what new Date expects.
        tvTime.setText(dateFormat.format(new Date(finance.getCreateTime())));
        // The amount is rounded to the price precision inherited from the base activity.
        tvReceived.setText(MoneyFormatter.format(finance.getAmount(), pricePrecision));


        // shows either the remark or the serial id; hides the row when both or neither are set
        tvPayType.setText(PayTypeUtils.getPayTypeName(this,finance.getPayType()));
        if(TextUtils.isEmpty(finance.getSerialId()) && !TextUtils.isEmpty(finance.getRemark())) {
            tvRemarkLabel.setText(getString(R.string.remark));
            tvRemarkOrId.setText(finance.getRemark());
        }else if(!TextUtils.isEmpty(finance.getSerialId()) && TextUtils.isEmpty(finance.getRemark())){
            tvRemarkLabel.setText(getString(R.string.order_serialId));
            tvRemarkOrId.setText(finance.getSerialId());
        } else {
            rlRemark.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_view_customer_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_view_customer_detail:
                Intent intent = new Intent(this, CustomerDetailActivity.class);
                // Only the customer id is handed over, under the "customerID" key.
                intent.putExtra("customerID", finance.getCustomerId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
