/*
 * Records a payment received from a customer, either against the customer's overall account or,
 * when proceedsType is 12, against one order. The intent supplies the type, customer id and name,
 * order id and an amount. The presenter supplies staff, corporation, department and the order.
 * Typing an amount enables the complete button, which builds a Finance record and hands it to the
 * presenter; on the order path it also passes an order whose received total has been raised. The
 * presenter reports back through showLoading and onPaymentSuccess, which saves the chosen pay type
 * and leaves the screen.
 */
package xyz.taldelia.biz.customer.proceeds;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import kp.finance.Finance;
import kp.order.Order;

import xyz.renranex.manager.ConfigManager;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.FeatureGate;
import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.NumberUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.SimpleTextWatcher;
import xyz.taldelia.framework.util.NumberParser;
import xyz.taldelia.framework.widget.PaymentDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/**
 * desc: 录入收款
 */
public class ProceedsActivity extends BaseActivity implements ProceedsContract.View2 {

    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_debt_title)
    TextView tvDebtTitle;
    @BindView(R.id.tv_deb)
    TextView tvDeb;
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.et_money)
    EditText etPaymentAmount;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.proceed_complete)
    TextView proceedComplete;
    @BindView(R.id.tv_payment)
    TextView tvPayment;
    @BindView(R.id.rl_remark)
    RelativeLayout rlRemark;
    @BindView(R.id.line1)
    View line1;

    private ProceedsContract.Presenter presenter;
    /**
     * Read from the intent with 6 as the default; only the value 12 selects the order layout and
     * the order submit path.
     */
    private int proceedsType;
    private long customerId;
    private String customerName;
    private long orderId;
    private Order order;

    private int payType = 0;
    /**
     * Customer-level amount from the intent: zero or positive is shown as debt, negative as a
     * balance.
     */
    private double amount = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.appActive) {
            LoginActivity.start(this);
        } else {
            setContentView(R.layout.activity_proceeds);
            proceedsType = getIntent().getIntExtra("proceedsType", 6);
            customerId = getIntent().getLongExtra("customerID", 0);
            orderId = getIntent().getLongExtra("orderId", 0);
            amount = getIntent().getDoubleExtra("amount", 0);
            customerName = getIntent().getStringExtra("customerName");

            // 构造时通过 setPresenter 回传给 presenter 字段
            new ProceedsPresenter(this);

            // The presenter must exist before initViews, which calls getOrder on the order path.
            initViews();

            presenter.onConfirm();
        }
    }


    private void initViews() {
        tvName.setText(customerName);

        simpleTextActionBar.setTitle(getString(R.string.receiver));

        AppUtil.setDecimalInput(etPaymentAmount, 20, pricePrecision);
        // The watcher is attached before the order path prefills the field, so that prefill
        // already enables the complete button.
        etPaymentAmount.addTextChangedListener(amountWatcher);

        if (proceedsType == 12) {
            tvOrder.setVisibility(View.VISIBLE);
            tvOrderTitle.setVisibility(View.VISIBLE);
            rlRemark.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);

            // 修改debt显示
            tvDebtTitle.setText(R.string.order_debt);
            // Moves both debt views below the order title and resets their margins, because on
            // this path the order rows appear above them.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvDebtTitle.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_order_title);
            layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.p10), 0, getResources().getDimensionPixelSize(R.dimen.p20));
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tvDeb.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.tv_order_title);
            layoutParams2.setMargins(0, getResources().getDimensionPixelSize(R.dimen.p10), 0, getResources().getDimensionPixelSize(R.dimen.p20));

            order = presenter.getOrder(orderId);
            tvOrder.setText(order.getSerialId());
            // Outstanding order debt is receivable minus received at pricePrecision. For example,
            // receivable 100 and received 30 give 70, which is both shown and prefilled as the
            // amount to pay.
            String debtFormat = MoneyFormatter.format(NumberUtil.subtract(pricePrecision, order.getReceivable(), order.getReceived()), pricePrecision, true);
            tvDeb.setText(debtFormat);
            etPaymentAmount.setText(debtFormat);

            AppUtil.moveCursorToEnd(etPaymentAmount);

        } else {
            if (amount >= 0) {
                tvDebtTitle.setText(R.string.debt);
                tvDeb.setText(MoneyFormatter.format(amount, pricePrecision, true));
            } else {
                // For a negative amount the sign is dropped and the value is shown in green as a
                // balance, so -50 displays as 50.
                tvDebtTitle.setText(R.string.balance);
                tvDeb.setText(MoneyFormatter.format(-amount, pricePrecision, true));
                tvDeb.setTextColor(getResources().getColor(R.color.green));
            }
        }

        // onPaymentSuccess stores the last successful payment type in ShoppingCart, and that type
        // becomes the default here.
        payType = ShoppingCart.getInstance().getPageIndex();
        tvPayment.setText(FinanceUtil.getPayTypeName(this, payType));

        AppUtil.setMaxLength(etRemark, 40);

        // 处理键盘的弹出
        if (!FeatureGate.current.isEnabled()) {
            etPaymentAmount.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtil.showKeyboard(etPaymentAmount);
                }
            }, 200);
        }
    }

    @Override
    public void setPresenter(ProceedsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int index) {
        // index is passed as a string resource id, so the toast shows that string's text.
        Toast.makeText(this, index, Toast.LENGTH_SHORT).show();
    }

    // 根据输入金额确定按钮状态
    TextWatcher amountWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // The listener is removed together with disabling the button, so an empty field can
            // never submit.
            if (s.length() > 0) {
                proceedComplete.setOnClickListener(completeClickListener);
                proceedComplete.setEnabled(true);
            } else {
                proceedComplete.setOnClickListener(null);
                proceedComplete.setEnabled(false);
            }
        }

    };

    View.OnClickListener completeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitPayment();
        }
    };

    private void submitPayment() {
        // The blocking tip stays up until the presenter calls showLoading(false) or
        // onPaymentSuccess.
        showLoading(true);

        // Commas are stripped before parsing, so a formatted "1,234.50" becomes 1234.5; the
        // prefilled debt text goes through this same path.
        String amountText = etPaymentAmount.getText().toString().trim().replace(",", "");
        double finalAmount = NumberParser.parseDoubleSafe(amountText);
        // Creation time is the config calendar's current time in milliseconds. The pay type name
        // is taken from the label that the payment dialog last set.
        Finance.Builder builder = Finance.newBuilder()
                .setCorporationId(presenter.getCorporationId())
                .setDepartmentId(presenter.getDepartmentId())
                .setCreateTime(ConfigManager.getInstance().getCalendar().getTime().getTime())
                .setCustomerId(customerId)
                .setCustomerName(customerName)
                .setCreatorName(presenter.getStaff().getName())
                .setCreatorId(presenter.getStaff().getStaffId())
                .setRecordType(1)
                .setAmount(finalAmount)
                .setRemark(etRemark.getText().toString().trim())
                .setPayType(payType)
                .setPayTypeName(tvPayment.getText().toString().trim());
        Finance finance = builder.build();

        if (proceedsType != 12) {
            presenter.submitFinance(finance);
        } else {
            // The order's received total grows by the entered amount at pricePrecision. For
            // example, with received 30 and 70 entered, it becomes 100.
            order = order.toBuilder().setReceived(NumberUtil.add(pricePrecision, order.getReceived(), finalAmount)).build();

            presenter.submitOrderPayment(order, finance);
        }
    }

    @OnClick
    public void onViewClicked() {
        // Runs when the payment row is tapped; the keyboard is hidden before the dialog opens.
        AppUtil.hideKeyboard(this);

        PaymentDialog dialog = new PaymentDialog(this);
        dialog.setCallback(new PaymentDialog.PaymentSelectListener() {
            @Override
            public void onPaymentSelected(int type, String name) {
                payType = type;
                tvPayment.setText(name);
            }
        });
        // The dialog opens with the current type preselected. A choice updates both payType and
        // the label that submit reads.
        dialog.setSelectedType(payType);
        dialog.show();
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showBlockingTipRes(R.string.add_product_loading);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onPaymentSuccess() {
        // Saved so the next receipt screen starts with this pay type.
        ShoppingCart.getInstance().setPageIndex(payType);

        showLoading(false);

        onBackPressed();
    }
}
