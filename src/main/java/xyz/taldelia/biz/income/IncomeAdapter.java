/*
 * Lists one row per group of Statistic records, each showing a payment name and the sum of the
 * group's values formatted to the given precision. The activity supplies groups and a sum index
 * through setData; each view holder reads its group and takes its name from the adapter's
 * getPayment, which parses the first record's logVar.
 */
package xyz.taldelia.biz.income;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kp.statistic.Statistic;

import xyz.renranex.utils.FinanceUtil;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class IncomeAdapter extends BaseRecyclerAdapter {
    private List<List<Statistic>> statistics;
    private int precision;
    /**
     * -1 adds every entry of each record's sum list; a positive value selects a single entry,
     * treated as one-based in bind.
     */
    private int sumIndex=-1;

    public IncomeAdapter(int precision) {
        this.precision = precision;
    }

    public void setData(List<List<Statistic>> statistics,int index) {
        // Copies the outer list, so later changes to the caller's list do not alter rows until the
        // next setData.
        this.statistics=new ArrayList<>(statistics);
        this.sumIndex=index;
        notifyDataSetChanged();
    }

    public int getPayment(int position){
        // Parses the first record's logVar as an integer, and an empty group yields 5; a
        // non-numeric logVar makes Integer.valueOf throw NumberFormatException.
        return statistics.get(position).size()>0? Integer.valueOf(statistics.get(position).get(0).getLogVar()):5;
    }

    @Override
    public int getItemCount() {
        return statistics==null?0:statistics.size();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_income,parent,false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((IncomeViewHolder)viewHolder).bind(statistics.get(position),position);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new IncomeViewHolder(view);
    }


    class IncomeViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_payment)
        TextView tvPayment;
        @BindView(R.id.tv_account)
        TextView tvBalance;

        public IncomeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bind(List<Statistic> statistics,int position) {
            tvPayment.setText(FinanceUtil.getPaymentName(itemView.getContext(),getPayment(position)));
            // Accumulates in BigDecimal so repeated additions add no rounding before the final
            // doubleValue.
            BigDecimal sum= BigDecimal.ZERO;
            // With sumIndex 2, entry 1 of each record's list is added: lists [1, 4] and [2, 5]
            // give 4 + 5 = 9.
            if(sumIndex>-1){
                for (Statistic statistic:statistics){
                    List<Double> sumList=statistic.getValue().getSumList();
                    sum=sum.add(new BigDecimal(sumList.get(sumIndex-1)));
                }
            }else{
                // Without an index, all entries are added: [1, 4] and [2, 5] give 12.
                for (Statistic statistic:statistics){
                    List<Double> sumList=statistic.getValue().getSumList();
                    for (Double i:sumList){
                        sum=sum.add(new BigDecimal(i));
                    }
                }
            }
            tvBalance.setText(MoneyFormatter.format(sum.doubleValue(),precision,true));
        }
    }


}
