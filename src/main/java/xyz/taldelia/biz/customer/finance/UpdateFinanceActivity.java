/*
 * Shows one finance record, passed in as protobuf bytes under the "finance" extra, and lets it be
 * edited in a second instance of the same screen. onCreate decodes the record, picks view or edit
 * mode from "updateFinanceType", works out whether the record is editable, and fills the order and
 * name rows; showFinance() then fills the rest. In view mode the action bar's edit button
 * relaunches this screen in MODE_EDIT. In edit mode the payment row opens a PaymentDialog and save
 * passes a rebuilt record to the presenter; the DetailView callback showFinance(Finance) returns a
 * record to the caller with RESULT_OK.
 */
package xyz.taldelia.biz.customer.finance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Date;

import kp.finance.Finance;

import xyz.renranex.utils.AppUtil;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.login.LoginActivity;
import xyz.taldelia.framework.MyApplication;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.PaymentDialog;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class UpdateFinanceActivity extends BaseActivity implements FinanceDetailContract.DetailView {

    /**
     * Values for the "updateFinanceType" extra; any value other than MODE_VIEW is handled as edit
     * mode.
     */
    public static int MODE_VIEW = 1;
    public static int MODE_EDIT = 2;
    @BindView(R.id.simpleActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_order_title)
    TextView tvOrderTitle;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_payment)
    TextView tvPayment;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_online_pay_id)
    TextView tvOnlinePayId;
    @BindView(R.id.tv_online_pay_time)
    TextView tvOnlinePayTime;
    @BindView(R.id.rl_payment)
    RelativeLayout rlPayment;
    @BindView(R.id.ll_online_pay_id)
    LinearLayout llOnlinePayId;
    @BindView(R.id.ll_online_pay_time)
    LinearLayout llOnlinePayTime;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.v_online_pay_line)
    View vOnlinePayLine;
    @BindView(R.id.v_online_pay_time)
    View vOnlinePayTime;
    @BindView(R.id.iv_online_pay)
    ImageView ivOnlinePay;

    /**
     * Assigned only in setPresenter. The save button and onDestroy both call it, so it must be set
     * before either runs.
     */
    private FinanceDetailContract.DetailPresenter presenter;
    /**
     * The chosen pay type: seeded from the record in showFinance(), replaced by picks in
     * PaymentDialog, and written into the rebuilt record on save.
     */
    private int payType = 0;

    //看是否可以编辑，自己录入的可以编辑
    private boolean canEdit = false;

    /**
     * Set in onCreate when the order id is nonzero. It also makes order records editable and
     * exempts their remark from the 40-character limit.
     */
    private boolean hasOrder = false;
    //默认是显示状态
    private int mode;

    /**
     * Computed when save is pressed and returned to the caller under "changepPayment".
     */
    private boolean payTypeChanged = false;
    private Finance finance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When MyApplication.appActive is true the screen is not built and LoginActivity is
        // started instead; onDestroy checks the same flag.
        if (!MyApplication.appActive) {
            setContentView(R.layout.activity_update_finance);
            new FinanceDetailPresenter(this);
            byte[] bytes = getIntent().getByteArrayExtra("finance");
            if (bytes != null) {
                try {
                    // A parse failure leaves finance null, which finishes the screen just below,
                    // the same as a missing extra.
                    finance = Finance.parseFrom(bytes);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
            }
            if (finance == null) {
                finish();
            } else {
                // A missing extra defaults to MODE_VIEW.
                mode = getIntent().getIntExtra("updateFinanceType", MODE_VIEW);
                if (mode == MODE_VIEW) {
                    etRemark.setFocusable(false);
                    etRemark.setHint("");
                    // canEdit stays false for any record with an order. Otherwise it compares
                    // calendar days as text: a record created earlier the same day gives equal
                    // yyyy/MM/dd strings and true, while one created two days earlier gives false.
                    if (finance.getOrderId() == 0) {
                        canEdit = DateUtils.format(finance.getCreateTime(), "yyyy/MM/dd")
                                .equals(DateUtils.format(new Date().getTime(), "yyyy/MM/dd"));
                    }
                    tvSave.setVisibility(View.GONE);
                } else {
                    etRemark.setFocusable(true);
                    tvSave.setText(R.string.save);
                    if (finance.getOrderId() == 0) {
                        canEdit = DateUtils.format(finance.getCreateTime(), "yyyy/MM/dd")
                                .equals(DateUtils.format(new Date().getTime(), "yyyy/MM/dd"));
                    }

                    // Builds a modified copy, so the finance field keeps the original values. The
                    // pay type name is read back from tvPayment, where showFinance() or the dialog
                    // put it.
                    tvSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payTypeChanged = payType != finance.getPayType();
                            Finance entity = finance.toBuilder().setPayType(payType).
                                    setPayTypeName(
                                            tvPayment.getText().toString().trim())
                                    .setRemark(etRemark.getText().toString()).build();
                            presenter.loadFinance(entity);
                        }
                    });
                }

                // Records with an order show the serial id under the order serial title; all other
                // records hide both rows.
                if (finance.getOrderId() == 0) {
                    tvOrderTitle.setVisibility(View.GONE);
                    tvOrderId.setVisibility(View.GONE);
                } else {
                    hasOrder = true;
                    tvOrderTitle.setVisibility(View.VISIBLE);
                    tvOrderId.setVisibility(View.VISIBLE);
                    tvOrderTitle.setText(R.string.print_order_serial);
                    tvOrderId.setText(finance.getSerialId());
                }

                // 设置客户名字
                if (finance.getCustomerId() != 0) {
                    // Customer records put the name first and the corporation second in
                    // customer_name_format; the provider branch below passes the corporation
                    // first.
                    if (!TextUtils.isEmpty(finance.getCustomerCorporation())) {
                        tvName.setText(
                                String.format(getString(R.string.customer_name_format),
                                        finance.getCustomerName(),
                                        finance.getCustomerCorporation()));
                    } else {
                        tvName.setText(finance.getCustomerName());
                    }
                } else if (finance.getProviderId() != 0) {
                    // Provider fallbacks in order: corporation plus name, the name alone, the
                    // corporation alone, then the default provider string. When neither id is set,
                    // tvName keeps its layout text.
                    if (!TextUtils.isEmpty(finance.getProviderName())) {
                        if (!TextUtils.isEmpty(finance.getProviderCorporation())) {
                            tvName.setText(String.format(getString(R.string.customer_name_format),
                                    finance.getProviderCorporation(),
                                    finance.getProviderName()));
                        } else {
                            tvName.setText(finance.getProviderName());
                        }
                    } else if (!TextUtils.isEmpty(finance.getProviderCorporation())) {
                        tvName.setText(finance.getProviderCorporation());
                    } else {
                        tvName.setText(R.string.default_provider);
                    }
                }

                // Called last because it reads mode, canEdit and hasOrder, which are set above.
                showFinance();
            }
        } else {
            LoginActivity.start(this);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showFinance() {
        // Holds the payment name from FinanceUtil. It is shown in tvPayment, which save later
        // reads back as the pay type name.
        String orderId = FinanceUtil.getPaymentName(this, finance);
        payType = finance.getPayType();
        if (finance.getProviderId() != 0) {
            tvTitle.setText(R.string.payment);
        }
        tvMoney.setText(
                MoneyFormatter.format(finance.getAmount(), pricePrecision, false));
        tvPayment.setText(orderId);
        if (!TextUtils.isEmpty(finance.getRemark())) {
            etRemark.setText(finance.getRemark());
            AppUtil.moveCursorToEnd(etRemark);
        }
        // Hides the soft keyboard once the remark field loses focus.
        etRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    AppUtil.hideSoftInput(etRemark);
                }
            }
        });
        // The 40-character cap applies only to records without an order.
        if (!hasOrder) {
            AppUtil.setMaxLength(etRemark, 40);
        }

        if (mode == MODE_VIEW) {
            ivArrow.setVisibility(View.GONE);
            // With no order and no customer the view-mode title is payment_detail, otherwise
            // finance_detail_. The edit-mode branch below uses finance_detail_ and
            // edit_finance_detail for the same two cases.
            simpleTextActionBar.setTitle(finance.getOrderId() == 0 && finance.getCustomerId() == 0 ? getString(R.string.payment_detail) : getString(R.string.finance_detail_));
            alignPaymentRight();
            // The edit action appears for records created today without an order, and for every
            // record that has an order.
            if (canEdit || hasOrder) {
                simpleTextActionBar.rightTitle.setText(getString(R.string.edit));
                simpleTextActionBar.setRightViewOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        UpdateFinanceActivity.this,
                                        UpdateFinanceActivity.class);
                                intent.putExtra("finance", finance.toByteArray());
                                intent.putExtra(
                                        "updateFinanceType",
                                        MODE_EDIT);
                                startActivity(intent);
                                // Replaces this view-mode screen with the edit-mode one instead of
                                // stacking the two.
                                finish();
                            }
                        });
            }
        } else {
            simpleTextActionBar.setTitle(finance.getOrderId() == 0 && finance.getCustomerId() == 0 ? getString(R.string.finance_detail_) : getString(R.string.edit_finance_detail));
        }

        //网络付款类型,且不能编辑
        if ((finance.getStatus() & 0x40000L) != 0) {
            // For status bit 0x40000 the arrow is hidden in either mode, and onViewClicked refuses
            // to open the payment dialog for the same bit.
            ivArrow.setVisibility(View.GONE);
            ivOnlinePay.setVisibility(View.VISIBLE);
            llOnlinePayId.setVisibility(View.VISIBLE);
            llOnlinePayTime.setVisibility(View.VISIBLE);
            vOnlinePayLine.setVisibility(View.VISIBLE);
            vOnlinePayTime.setVisibility(View.VISIBLE);
            // The online payment time shown is the record's creation time.
            tvOnlinePayTime.setText(DateUtils.format(finance.getCreateTime(), "yyyy/MM/dd HH:mm:ss"));
        }
    }

    /**
     * 改变控件布局 右对齐
     */
    private void alignPaymentRight() {
        // Changes the existing params object in place. Because this runs from onCreate, before the
        // first layout pass, the new rule applies when the views are first laid out.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvPayment.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.app_padding), 0);
    }

    @Override
    public void setPresenter(FinanceDetailContract.DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onIndexSelected(int position) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FinanceDetailPresenter is constructed only in the matching branch of onCreate.
        if (!MyApplication.appActive) {
            presenter.onCancel();
        }
    }

    @OnClick(R.id.rl_payment)
    public void onViewClicked() {
        // Opens the dialog only when all of these hold: edit mode, status bit 0x40000 clear, and
        // either a record created today without an order or a record with an order.
        if (mode != MODE_VIEW && (finance.getStatus() & 0x40000L) == 0 && (canEdit || hasOrder)) {
            PaymentDialog paymentDialog = new PaymentDialog(this);
            paymentDialog.setSelectedType(payType);
            paymentDialog.setCallback(new PaymentDialog.PaymentSelectListener() {
                @Override
                public void onPaymentSelected(int value, String name) {
                    // Only local state changes here; nothing is sent until save is pressed.
                    payType = value;
                    tvPayment.setText(name);
                }
            });
            paymentDialog.show();
        }
    }

    @Override
    public void showFinance(Finance finance) {
        // The result carries the record as protobuf bytes under "finance" and the change flag
        // under "changepPayment", and then this screen closes.
        Intent intent = new Intent();
        intent.putExtra("finance", finance.toByteArray());
        intent.putExtra("changepPayment", payTypeChanged);
        setResult(RESULT_OK, intent);
        finish();
    }
}
