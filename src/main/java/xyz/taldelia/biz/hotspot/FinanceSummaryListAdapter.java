/*
 * Backs a RecyclerView whose rows are Finance records and DailySales date headers, mixed in one
 * list. getItemViewType maps Finance to type 0 and anything else to type 1. That type then picks
 * the layout in createItemView, the holder class in newViewHolder and the bind path in bindItem,
 * so the three must stay in step. The base adapter's createViewHolder and onBindViewHolder only
 * forward to newViewHolder and bindItem.
 */
package xyz.taldelia.biz.hotspot;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kp.finance.Finance;

import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class FinanceSummaryListAdapter extends BaseRecyclerAdapter {
    /**
     * Shared by every holder: HH:mm for a finance row's time and MM-dd for a header's date, both
     * in the default locale and time zone.
     */
    static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");

    /**
     * May hold only Finance and DailySales objects; anything else takes the type 1 path and throws
     * ClassCastException at the DailySales cast in bindItem.
     */
    private List<Object> items = new ArrayList<>();
    private int amountDigits;
    private int countDigits;

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int typeId) {
        return newViewHolder(view, typeId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    /**
     * Both values are handed to every FinanceViewHolder.bind call; amountDigits sets the precision
     * MoneyFormatter uses for each row's amount.
     */
    public FinanceSummaryListAdapter(int amountDigits, int countDigits) {
        this.amountDigits = amountDigits;
        this.countDigits = countDigits;
    }

    @Override
    public View createItemView(ViewGroup parent, int typeId) {
        // Inflated without attaching to parent, because RecyclerView attaches item views itself.
        if (typeId == 0)
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_finance_summary, parent, false);
        else
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_order_date, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Finance ? 0 : 1;
    }

    public BaseViewHolder newViewHolder(View view, int typeId) {
        if (typeId == 0)
            return new FinanceViewHolder(view);
        else
            return new DateViewHolder(view);
    }

    public void bindItem(@NonNull BaseViewHolder holder, int position) {
        if (getItemViewType(position) == 0)
            ((FinanceViewHolder)holder).bind(((Finance)items.get(position)), amountDigits, countDigits);
        else
            ((DateViewHolder)holder).bind(((DailySales)items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the given list itself, not a copy, so the caller must not change it without notifying
     * the adapter; a null list makes getItemCount throw.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the raw entry, a Finance or a DailySales, so click handlers test it with instanceof.
     */
    public Object getItem(int index) {
        return items.get(index);
    }

    static class FinanceViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_customer_corporation)
        TextView tvCustomerCorporation;
        @BindView(R.id.tv_customer_name)
        TextView tvCustomerName;
        @BindView(R.id.tv_finance_amount)
        TextView tvFinanceAmount;
        @BindView(R.id.tv_pay_type)
        TextView tvPayType;
        @BindView(R.id.tv_id_or_remark)
        TextView tvIdOrRemark;
        @BindView(R.id.rl_finance_detail)
        RelativeLayout rlFinanceDetail;

        public FinanceViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void bind(Finance finance, int amountDigits, int countDigits) {
            // A null or empty customer name falls back to the individual_traveler string.
            String customerName = TextUtils.isEmpty(finance.getCustomerName()) ? getContext().getResources().getString(R.string.individual_traveler) : finance.getCustomerName();

            tvTime.setText(timeFormat.format(new Date(finance.getCreateTime())));
            tvCustomerName.setText(customerName);
            tvCustomerCorporation.setText(finance.getCustomerCorporation());
            tvFinanceAmount.setText("¥ " + MoneyFormatter.format(finance.getAmount(), amountDigits));
            tvPayType.setText(FinanceUtil.getPayType(getContext(), finance));

            // Reset to visible first, because holders are recycled and an earlier bind may have
            // left this row GONE.
            rlFinanceDetail.setVisibility(View.VISIBLE);
            // The detail line shows when exactly one of serial id and remark is present: a remark
            // alone shows the remark, a serial id alone shows the order number, and both or
            // neither hide the line.
            if ((TextUtils.isEmpty(finance.getSerialId()) && !TextUtils.isEmpty(finance.getRemark()))) {
                    //显示备注
                    tvIdOrRemark.setText(getContext().getString(R.string.remark) + ": " + finance.getRemark());
            }else if(!TextUtils.isEmpty(finance.getSerialId()) && TextUtils.isEmpty(finance.getRemark())) {
                //显示对应订单号
                tvIdOrRemark.setText(getContext().getString(R.string.order_serialId)+": "+finance.getSerialId());
            }else {
                rlFinanceDetail.setVisibility(View.GONE);
            }
        }
    }

    static class DateViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_date)
        TextView tvDate;

        public DateViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        /**
         * getDate is passed to Date as epoch milliseconds and shown as month and day only.
         */
        public void bind(DailySales dailySales) {
            tvDate.setText(dateFormat.format(new Date(dailySales.getDate())));
        }
    }
}
