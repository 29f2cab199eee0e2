/*
 * Shows a customer's finance records as RecyclerView rows. The list comes in through setFinances
 * or is patched with setFinance, and each of these notifies the view; getItemCount and
 * onBindViewHolder then read that same list. Every row is inflated from one layout and filled by
 * FinanceViewHolder.bind, which derives the title, the amount column, the tags and the subtitle
 * link from the record type and its status bits. The creator's name is resolved through the
 * corporation manager in DataManager. getItemViewType classifies records by type, status, linked
 * orders and age, but row creation uses the same holder whatever the type.
 */
package xyz.taldelia.biz.customer.finance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kp.corporation.Staff;
import kp.finance.Finance;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.biz.order.orderDetail.OrderDetailActivity;
import xyz.taldelia.biz.stock.stockorderdetail.StockOrderDetailActivity;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class FinanceAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseViewHolder>{
    private List<Finance> finances;
    /**
     * Captured once when the adapter is built, so getItemViewType measures record age against this
     * instant, not against the current time.
     */
    private Date today = new Date();
    /**
     * Codes returned by getItemViewType; the value 3 is not used.
     */
    public static int VIEW_TYPE_NORMAL = 0;
    public static int VIEW_TYPE_DATE = 1;
    public static int VIEW_TYPE_EDITABLE = 2;
    public static int VIEW_TYPE_EXPENSE_EDITABLE = 4;
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat ;

    @SuppressLint("SimpleDateFormat")
    public FinanceAdapter(Context context) {
        // The date pattern comes from a string resource, so it can differ by locale; the
        // constructor needs a Context only for this.
        dateFormat = new SimpleDateFormat(context.getString(R.string.mm_dd_hh_mm));
    }

    public void setFinances(List<Finance> finances){
        this.finances = finances;
        this.notifyDataSetChanged();
    }

    /**
     * Replaces one record in place and redraws only that row. finances must already be set and
     * must allow set(), and i must lie inside the list.
     */
    public void setFinance(int i, Finance finance){
        finances.set(i,finance);
        notifyItemChanged(i);
    }

    public Finance getFinance(int i){
        return finances.get(i);
    }

    @Override
    public int getItemCount() {
        // Before setFinances is called, or after it is given null, the list shows as empty.
        return finances==null? 0:finances.size();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_finance,parent,false);
    }

    @Override
    public int getItemViewType(int position) {
        // Traced cases: record type 0 or 2 gives NORMAL. Type 1 with bit 0x40000 clear gives
        // EDITABLE when (orderId and stockOrderId are both 0) or isWithinDays holds, because &&
        // binds tighter than ||. Type 3 applies the same order/age test without the status bit and
        // otherwise gives NORMAL. Anything else, including a type 1 record that fails its test,
        // gives DATE.
        final Finance finance = finances.get(position);
        if(finance.getRecordType() == 0 || finance.getRecordType() == 2){
           return VIEW_TYPE_NORMAL;
        }
        // 0x40000: online payment
        if(finance.getRecordType() == 1 &&(finance.getStatus() & 0x40000L) == 0
                && (finance.getOrderId()==0L && finance.getStockOrderId() == 0L
                || DateUtils.isWithinDays(new Date(finances.get(position).getCreateTime()),today,1))){
            return VIEW_TYPE_EDITABLE;
        }
        if(finance.getRecordType() == 3){
            if(finance.getOrderId()==0L && finance.getStockOrderId() == 0L
                    || DateUtils.isWithinDays(new Date(finances.get(position).getCreateTime()),today,1)){
                return VIEW_TYPE_EXPENSE_EDITABLE;
            }
            return VIEW_TYPE_NORMAL;
        }

        return VIEW_TYPE_DATE;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder  holder, int position) {
            ((FinanceViewHolder) holder).bind(finances.get(position));
    }

    @Override
    public BaseViewHolder createViewHolder(View viewItem, int viewType) {
        // viewType is ignored and every row gets a FinanceViewHolder, which the cast in
        // onBindViewHolder relies on.
        return new FinanceViewHolder(viewItem);
    }

    /**
     * Holder with one date label, filled in by FinanceAdapter$DateViewHolder_ViewBinding.
     */
    static class DateViewHolder extends BaseRecyclerAdapter.BaseViewHolder{

        @BindView(R.id.tv_date)
        TextView tv_date;

        protected DateViewHolder() {
            super(null);
        }
    }

    /**
     * Non-static so that bind can use the adapter's dateFormat. RecyclerView reuses each instance
     * for many records, so bind must reset every view it changed for an earlier row.
     */
    class FinanceViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.tv_finance_title)
        TextView tvTitle;
        @BindView(R.id.tv_sub_title)
        TextView tvSubTitle;
        @BindView(R.id.tv_money)
        TextView tvMoney1;
        @BindView(R.id.tv_money2)
        TextView tvMoney2;
        @BindView(R.id.tv_creator)
        TextView tvCreator;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.iv_finance_local)
        ImageView ivFinanceLocal;
        @BindView(R.id.tv_left_bracket)
        TextView tvLeftBracket;
        @BindView(R.id.tv_remark)
        TextView tvRemark;
        Context context;

        public FinanceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Kept for opening the detail screens, loading strings and colours, and resolving the
            // payment name in bind.
            context = itemView.getContext();

        }

        @SuppressLint("SetTextI18n")
        public void bind(final Finance finance){
            tvCreator.setText(finance.getCreatorName());
            // createTime is a millisecond count; SimpleDateFormat.format accepts a Number and
            // treats it as epoch milliseconds.
            tvDate.setText(dateFormat.format(finance.getCreateTime()));
            tvRemark.setText(finance.getRemark());
            ivFinanceLocal.setVisibility(finance.getLocal()? View.VISIBLE:View.GONE);

            //set sub title listener, except for imported records (0x80000)
            if((finance.getStatus()&0x80000L)==0){
                // A stock order id takes priority, so a record that has both a stock order and an
                // order opens the stock order screen.
                if(finance.getStockOrderId()!=0L){
                    tvSubTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StockOrderDetailActivity.class);
                            intent.putExtra("stock_order_id",finance.getStockOrderId());
                            context.startActivity(intent);
                        }
                    });
                }else{
                    // Reached by every non-imported record without a stock order; the order detail
                    // screen receives getOrderId() as it is, with its right menu hidden.
                    tvSubTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("orderId",finance.getOrderId());
                            intent.putExtra("right_menu_vis",false);
                            context.startActivity(intent);
                        }
                    });
                }

            }else{
                // Clearing the listener alone would leave a recycled row clickable, because
                // setting a listener earlier made the view clickable; setClickable(false) undoes
                // that.
                tvSubTitle.setOnClickListener(null);
                tvSubTitle.setClickable(false);
            }
            String title = FinanceUtil.getPaymentName(context,finance);

            // The tag and the strike-through are reset before the switch, because a recycled row
            // may still carry them from a deleted or edited record.
            tvTag.setVisibility(View.GONE);
            tvSubTitle.getPaint().setFlags(tvSubTitle.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
            // Types 0 and 2 show the amount in the first money column with the serial id as title.
            // Types 1 and 3 use the second column, the payment name as title and the serial id as
            // subtitle. Type 5 keeps those texts but uses the first column, strikes the subtitle
            // through and adds a deleted tag. Any other type gets the unrecognized-type title.
            switch (finance.getRecordType()){
                case 0:
                    tvMoney1.setText(MoneyFormatter.format(finance.getAmount(),2, true));
                    tvMoney2.setText("");
                    tvTitle.setText(finance.getSerialId());
                    tvSubTitle.setText("");
                    break;
                case 1:
                    tvMoney2.setText(MoneyFormatter.format(finance.getAmount(),2, true));
                    tvMoney1.setText("");
                    tvTitle.setText(title);
                    tvSubTitle.setText(finance.getSerialId());
                    break;
                case 2:
                    tvMoney1.setText(MoneyFormatter.format(finance.getAmount(),2, true));
                    tvMoney2.setText("");
                    tvTitle.setText(finance.getSerialId());
                    tvSubTitle.setText("");
                    break;
                case 3:
                    tvMoney2.setText(MoneyFormatter.format(finance.getAmount(),2, true));
                    tvMoney1.setText("");
                    tvTitle.setText(title);
                    tvSubTitle.setText(finance.getSerialId());
                    break;
                case 5:
                    tvTitle.setText(title);
                    tvSubTitle.setText(finance.getSerialId());
                    tvSubTitle.getPaint().setFlags(tvSubTitle.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);

                    tvMoney1.setText(MoneyFormatter.format(finance.getAmount(),2,true));
                    tvMoney2.setText("");

                    tvTag.setVisibility(View.VISIBLE);
                    tvTag.setText(context.getResources().getString(R.string.deleted));
                    tvTag.setBackgroundResource(R.drawable.bg_gray_stroke);
                    tvTag.setTextColor(ContextCompat.getColor(context, R.color.translucence_black_color2));
                    break;
                default:
                    tvTitle.setText(R.string.unrecognized_type);

                    tvMoney1.setText(MoneyFormatter.format(finance.getAmount(),2, true));
                    tvMoney2.setText("");

                    break;
            }
            // Runs after the switch, so imported records get this title whatever their type.
            if((finance.getStatus() & 0x80000L)!=0){
                tvTitle.setText(R.string.import_own);
            }

            // Looked up by creator id. When there is no matching staff member, the name stored on
            // the record stays in tvCreator.
            Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(finance.getCreatorId());
            //set left braket
            if(TextUtils.isEmpty(title)) {
                tvLeftBracket.setVisibility(View.GONE);
            }else{
                // When a payment name exists, the bracket shows only for status bit 0x40000: a
                // status of 0x40000 shows it, a status of 0 hides it.
                tvLeftBracket.setVisibility((finance.getStatus() & 0x40000L) == 0?View.GONE:View.VISIBLE);
            }

            // bind never changes tvSubTitle's visibility, so this hides the bracket only when the
            // layout itself leaves the subtitle gone.
            if(tvSubTitle.getVisibility() == View.GONE){
                tvLeftBracket.setVisibility(View.GONE);
            }

            tvCreator.setText(staff==null? finance.getCreatorName():staff.getName());
            // 0x10000: edited, 0x20000: deleted
            if((finance.getStatus() & 0x10000L)!=0){
                // The 0x10000 check runs first, so a record with both 0x10000 and 0x20000 set gets
                // the orange edit tag. For type 5 this also replaces the deleted tag set in the
                // switch, although the strike-through from the switch stays.
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(R.string.edit_order_text);
                tvTag.setBackgroundResource(R.drawable.bg_orange_stroke);
                tvTag.setTextColor(ContextCompat.getColor(context, R.color.order_status_orange));
            }else if((finance.getStatus() & 0x20000L)!=0){
                // Same strike-through that type 5 receives in the switch.
                tvSubTitle.getPaint().setFlags(tvSubTitle.getPaintFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(context.getResources().getString(R.string.deleted));
                tvTag.setBackgroundResource(R.drawable.bg_gray_stroke);
                tvTag.setTextColor(ContextCompat.getColor(context, R.color.translucence_black_color2));
            }
        }

    }
}
