/*
 * Holds the views of one customer row and fills them from a Customer. bindData looks up the
 * customer's Own and LastPrice records through DataManager's customer-own service. From these it
 * shows the debt or balance, the turnover and the last transaction date, and then bindName sets
 * the display name. FinishEvent is an empty EventBus message; CustomerListActivity finishes when
 * it receives one.
 */
package xyz.taldelia.biz.customer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;

import kp.corporation.Customer;
import kp.finance.Own;
import kp.order.LastPrice;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.FormatUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class CustomerListViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_field)
    public TextView tvField;
    @BindView(R.id.tv_field1)
    public TextView tvField1;
    @BindView(R.id.tv_transaction_time)
    public TextView tvTransactionTime;
    @BindView(R.id.checkbox)
    public CheckBox checkBox;
    @BindView(R.id.more_invisible)
    public ImageView bossOnly;
    /**
     * Read from resources once per holder, then used by bindName to combine name and corporation.
     */
    String customerNameFormat;
    private int viewType;

    public CustomerListViewHolder(View itemView, int viewType) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        customerNameFormat = this.itemView.getContext().getString(R.string.customer_name_format);
        this.viewType = viewType;
    }

    @SuppressLint("SetTextI18n")
    public void bindData(Customer customer, String field) {
        String recentProduct = itemView.getResources().getString(R.string.recent_product);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String time;
        String debtOrBalance;// 欠款or余额
        double debt;
        double total;
        // Only a status of exactly 65536 shows the bossOnly icon; the whole value is compared, not
        // a single bit.
        if (customer.getStatus() == 65536l) {
            bossOnly.setVisibility(View.VISIBLE);
        } else {
            bossOnly.setVisibility(View.GONE);
        }

        Own corporationOwn = DataManager.getInstance().getCustomerOwnService().getOwn(customer.getCustomerId());
        // With no Own record the row shows the debt label with zero debt and zero turnover; a
        // negative amount switches to the balance label and drops the sign, so -30 shows as 30.
        if (corporationOwn == null) {
            debtOrBalance = itemView.getResources().getString(R.string.debt3);
            debt = 0;
            total = 0;
        } else if (corporationOwn.getAmount() >= 0) {
            debtOrBalance = itemView.getResources().getString(R.string.debt3);
            debt = corporationOwn.getAmount();
            total = corporationOwn.getTotalAmount();
        } else {
            debtOrBalance = itemView.getResources().getString(R.string.balance3);
            debt = -corporationOwn.getAmount();
            total = corporationOwn.getTotalAmount();
        }

        LastPrice corporationLog = DataManager.getInstance().getCustomerOwnService().getLastPrice(customer.getCustomerId()); //最后进/出货信息
        // A missing record or a non-positive modify time shows the "no" text in the recent-product
        // template; otherwise the time is formatted as a yyyy/MM/dd date, with SimpleDateFormat
        // treating the long as milliseconds.
        if (corporationLog == null || corporationLog.getModifyTime() <= 0) {
            time = String.format(recentProduct,
                    itemView.getResources().getString(R.string.no));
        } else {
            time = String.format(recentProduct,
                    sdf.format(corporationLog.getModifyTime()));
        }

        tvTransactionTime.setText(time);

        // A non-empty field replaces the debt or balance text.
        if (!TextUtils.isEmpty(field)) {
            tvField.setText(field);
        } else {
            // An empty formatted amount falls back to "0" after the label.
            String price = FormatUtils.formatMoney(debt);
            tvField.setText(debtOrBalance
                    + (TextUtils.isEmpty(price) ? "0" : price));
        }
        // Turnover is the Own total amount, or 0 when no record exists.
        tvField1.setText(getContext().getString(R.string.turnover) + ": " + FormatUtils.formatMoney(total));
        bindName(customer);
    }


    /**
     * A status of exactly 131072 shows the individual-traveler label instead of a name; otherwise
     * an empty corporation shows the name alone, and a non-empty one fills customerNameFormat with
     * the name, then the corporation.
     */
    public void bindName(Customer customer) {
        // 散客单独显示
        if (customer.getStatus() == 131072L) {
            tvName.setText(itemView.getContext().getString(R.string.individual_traveler));
        } else {
            if (TextUtils.isEmpty(customer.getCorporation())) {
                tvName.setText(customer.getName());
            } else {
                tvName.setText(String.format(customerNameFormat, customer.getName(), customer.getCorporation()));
            }
        }
    }

    /**
     * Carries no data; posting it asks subscribers such as CustomerListActivity to finish.
     */
    public static class FinishEvent {
    }
}
