/*
 * RecyclerView adapter that lists the days of the month that have data, newest first, and opens
 * the order list for a tapped day. setData keeps the per-day lists as given and builds
 * visibleIndexes, the indexes of days whose sales, profit or product count is nonzero. Every row
 * position is mapped through visibleIndexes to an index into those lists. A list shorter than
 * dates reads as 0 past its end. Each row's click handler builds a Revenue for that day and passes
 * it to OrderListActivity, together with the day's time and the department id.
 */
package xyz.taldelia.biz.statistic.revenue.monthrevenue;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.binding.ItemRevenueMonthBinding;
import xyz.taldelia.biz.order.OrderListActivity;
import xyz.taldelia.biz.statistic.revenue.Revenue;

public class MonthRevenueAdapter extends RecyclerView.Adapter<MonthRevenueAdapter.ViewHolder> {
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat dateFormat;
    private long departmentId;
    private List<Double> incomes;
    private List<Double> profits;
    private List<Integer> quantities;
    /**
     * Maps a row position to an index into dates and the value lists. It is null until setData
     * runs, and getItemCount treats null as no rows.
     */
    private List<Integer> visibleIndexes;
    private List<Date> dates;
    private List<Integer> staffCounts;
    /**
     * Number of digits passed to MoneyFormatter: priceScale for money values, countScale for
     * counts.
     */
    private int priceScale;
    private int countScale;

    public MonthRevenueAdapter(long departmentId) {
        dayFormat = new SimpleDateFormat("dd");
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        this.departmentId = departmentId;
    }


    public void setData(List<Date> dates, List<Double> incomes, List<Double> profits, List<Integer> quantities,
                        List<Integer> staffCounts, int pricePrecision, int countPrecision) {
        visibleIndexes = new ArrayList<>();
        this.dates = dates;
        this.incomes = incomes;
        this.profits = profits;
        this.quantities = quantities;
        this.staffCounts = staffCounts;
        // Only days with any sales, profit or product count are listed
        for (int i = 0; i < dates.size(); i++) {
            if ((incomes.size() > i && incomes.get(i) != 0) || (profits.size() > i && profits.get(i) != 0)
                    || (quantities.size() > i && quantities.get(i) != 0)){
                visibleIndexes.add(i);
            }
        }
        priceScale = pricePrecision;
        countScale = countPrecision;
        notifyDataSetChanged();
    }

    public String formatDay(int position) {
        Date date = getDate(position);
        // A null stored date gives an empty title.
        return date == null ? "" : dayFormat.format(date);
    }

    private Date getDate(int position) {
        int idx = visibleIndexes.get(position);
        return dates.get(idx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemRevenueMonthBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_revenue_month, parent, false);
        return new ViewHolder(binding);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        int idx = visibleIndexes.get(position);
        // Each value defaults to 0 when its list has no entry at idx.
        final double income = incomes.size() > idx ? incomes.get(idx) : 0;
        final double profit = profits.size() > idx ? profits.get(idx) : 0;
        final int quantity = quantities.size() > idx ? quantities.get(idx) : 0;
        final int staffCount = staffCounts.size() > idx ? staffCounts.get(idx) : 0;
        holder.bind(income, profit, quantity, staffCount,
                formatDay(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time, and getDate maps it through
                // visibleIndexes again.
                Date currentDate = getDate(position);
                // The Revenue date is the day as a yyyyMMdd integer, and the four row values are
                // wrapped in BigDecimal.
                Revenue revenue = new Revenue(Integer.parseInt(dateFormat.format(currentDate)),
                        new BigDecimal(income), new BigDecimal(profit), new BigDecimal(quantity), new BigDecimal(staffCount));
                Context context = v.getContext();
                Intent intent = new Intent(context, OrderListActivity.class);
                intent.putExtra("selectTime", currentDate.getTime());
                intent.putExtra("revenue", revenue);
                intent.putExtra("department_id", departmentId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return visibleIndexes == null ? 0 : visibleIndexes.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private ItemRevenueMonthBinding binding;

        public ViewHolder(ItemRevenueMonthBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The slots receive these values: sales text gets amount, volume text gets profit, profit
         * text gets quantity, and count text gets the creator count. The money strings fall back
         * to "0" when the formatter returns an empty string; the two counts have no such fallback.
         */
        public void bind(double amount, double profit, int quantity, int createrCount, String title) {
            String amountStr = MoneyFormatter.format(amount, priceScale);
            String profitStr = MoneyFormatter.format(profit, priceScale);
            binding.setSalesText(TextUtils.isEmpty(amountStr) ? "0" : amountStr);
            binding.setVolumeText(TextUtils.isEmpty(profitStr) ? "0" : profitStr);
            binding.setProfitText(MoneyFormatter.format(quantity, countScale));
            binding.setCountText(MoneyFormatter.format(createrCount, countScale));
            binding.setTitleText(title);
        }
    }
}
