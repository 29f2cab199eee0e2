/*
 * Lets the user record a payment to one provider. The screen shows the provider's name, the
 * current debt or balance and a chosen pay type, and takes an amount and a remark; on submit it
 * builds a Finance record that the presenter saves. onCreate creates PaymentPresenterImpl, whose
 * constructor hands itself back through setPresenter, so presenter is set before initViews reads
 * the debt. The submit button works only while the amount field holds text. A successful save ends
 * in onSaveFinished, which stores the pay type in ShoppingCart and leaves the screen; a failed one
 * only clears the saving tip.
 */
package xyz.taldelia.biz.provider.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import kp.finance.Debt;
import kp.finance.Finance;

import xyz.renranex.manager.DataManager;
import xyz.renranex.manager.MessageFormatter;
import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.FeatureGate;
import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.common.ShoppingCart;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.base.SimpleTextWatcher;
import xyz.taldelia.framework.util.NumberParser;
import xyz.taldelia.framework.widget.PaymentDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class PaymentActivity extends BaseActivity implements PaymentContract.PaymentView {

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

  /**
   * Assigned only through setPresenter, which the presenter's constructor calls during onCreate.
   */
  private PaymentContract.PaymentPresenter presenter;
  /**
   * Holds -1 when the intent carries no providerId extra.
   */
  private long providerId;
  private String providerName;
  /**
   * Loaded from ShoppingCart's page index in initViews and changed by the pay type dialog. It is
   * written back to ShoppingCart after a successful save, so the next payment starts with the same
   * type.
   */
  private int payType = 0;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When MyApplication.appActive is true, the login screen is started and no layout, presenter
    // or views are set up here.
    if (MyApplication.appActive) {
      LoginActivity.start(this);
    } else {
      setContentView(R.layout.activity_payment);
      // The object is not kept here, because its constructor calls setPresenter(this). This must
      // run before initViews, which calls presenter.getDebt.
      new PaymentPresenterImpl(this);
      providerId = getIntent().getLongExtra("providerId", -1);
      providerName = getIntent().getStringExtra("providerName");
      initViews();
      presenter.onConfirm();
    }
  }

  private void initViews() {
    AppUtil.setAmountFilter(this.etPaymentAmount, 20, pricePrecision);
    etPaymentAmount.addTextChangedListener(amountWatcher);
    tvName.setText(providerName);
    simpleTextActionBar.setTitle(getString(R.string.payment));
    Debt debt = presenter.getDebt(providerId);
    // A missing debt record counts as zero, so the provider shows a debt of 0.
    final double amount = null == debt ? 0 : debt.getAmount();
    // Zero or positive is shown as money owed. A negative amount is shown as a balance with its
    // sign flipped and in green, e.g. -150 displays as a balance of 150.
    if (amount >= 0) {
      tvDebtTitle.setText(R.string.mine_debt);
      tvDeb.setText(MoneyFormatter.format(amount, pricePrecision, true));
    } else {
      tvDebtTitle.setText(R.string.mine_balance);
      tvDeb.setText(MoneyFormatter.format(-amount, pricePrecision, true));
      tvDeb.setTextColor(getResources().getColor(R.color.green));
    }
    payType = ShoppingCart.getInstance().getPageIndex();
    tvPayment.setText(FinanceUtil.getPayTypeName(this, payType));
    AppUtil.setMaxLength(etRemark, 40);
    // Bring up the keyboard for the amount after a short delay
    if (!FeatureGate.instance.isEnabled()) {
      etPaymentAmount.postDelayed(new Runnable() {
        @Override
        public void run() {
          AppUtil.showSoftInput(etPaymentAmount);
        }
      }, 200);
    }
  }

  /**
   * Enables and wires the submit button whenever the amount field holds any text, and detaches the
   * listener when the field is emptied so the disabled button cannot still submit. As a field
   * initializer it already exists when initViews attaches it.
   */
  TextWatcher amountWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      if (s.length() > 0) {
        proceedComplete.setOnClickListener(submitListener);
        proceedComplete.setEnabled(true);
      } else {
        proceedComplete.setOnClickListener(null);
        proceedComplete.setEnabled(false);
      }
    }
  };

  View.OnClickListener submitListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      submitPayment();
    }
  };

  private void submitPayment() {
    // Shows the blocking saving tip. It is cleared by onSaveFinished on success or by the
    // presenter's error path.
    setLoading(true);
    // Commas are stripped before parsing, so grouped input such as "1,250.50" becomes 1250.5.
    double amount = NumberParser.parseDoubleSafe(etPaymentAmount.getText().toString().trim().replace(",", ""));
    Finance.Builder builder = Finance.newBuilder()
        .setCorporationId(presenter.getCorporationId())
        .setDepartmentId(presenter.getDepartmentId());
    DataManager.getInstance().ensureReady();
    // Creator fields come from the session staff. The pay type name is copied from the label last
    // set by initViews or the pay type dialog, which keeps it in step with payType.
    Finance finance = builder
        .setCreateTime(MessageFormatter.now())
        .setProviderId(providerId)
        .setProviderName(providerName)
        .setAmount(amount)
        .setRecordType(3)
        .setCreatorId(presenter.getStaff().getStaffId())
        .setCreatorName(presenter.getStaff().getName())
        .setRemark(etRemark.getText().toString().trim())
        .setPayType(payType)
        .setPayTypeName(tvPayment.getText().toString().trim())
        .build();
    presenter.saveFinance(finance);
  }

  @Override
  public void setPresenter(PaymentContract.PaymentPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onIndexSelected(int strResId) {
    // Shows a short toast of the given string resource; the presenter uses it for the
    // save-succeeded message.
    Toast.makeText(this, strResId, Toast.LENGTH_SHORT).show();
  }

  @OnClick(R.id.rl_payment)
  public void onViewClicked() {
    AppUtil.hideSoftInput(this);
    AppUtil.hideSoftInput(this);
    // The dialog opens with the current payType preselected. Choosing an entry updates both
    // payType and its label, which submitPayment later copies into the record.
    PaymentDialog dialog = new PaymentDialog(this);
    dialog.setCallback(new PaymentDialog.PaymentSelectListener() {
      @Override
      public void onPaymentSelected(int paymentType, String name) {
        payType = paymentType;
        tvPayment.setText(name);
      }
    });
    dialog.setSelectedType(payType);
    dialog.show();
  }

  @Override
  public void setLoading(boolean isLoading) {
    if (isLoading) {
      showBlockingTipRes(R.string.saving);
    } else {
      hideProgress();
    }
  }

  @Override
  public void onSaveFinished() {
    // Persists the pay type before leaving so the next payment screen starts with it, then hides
    // the saving tip and goes back.
    ShoppingCart.getInstance().setPageIndex(payType);
    setLoading(false);
    onBackPressed();
  }
}
