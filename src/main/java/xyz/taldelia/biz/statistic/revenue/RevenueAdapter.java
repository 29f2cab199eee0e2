/*
 * RecyclerView adapter that interleaves group header rows with revenue rows. setData groups the
 * list through RevenueUtils and precomputes the header positions and a position-to-group-key map,
 * which getItemViewType and onBindViewHolder then read. The row count stays 0 until setData runs.
 * Header rows show the summed totals of their group. Item rows show one Revenue and open
 * MonthRevenueActivity on click.
 */
package xyz.taldelia.biz.statistic.revenue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.binding.ItemRevenueBinding;
import xyz.taldelia.binding.ItemRevenueDetailDecorationBinding;
import xyz.taldelia.biz.statistic.revenue.monthrevenue.MonthRevenueActivity;

public class RevenueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private static int TYPE_HEADER = 1;
    private static int TYPE_ITEM = 2;
    private List<Revenue> revenues;
    /**
     * Group key mapped to its revenues, built by RevenueUtils.groupByDate.
     */
    private Map<Integer, List<Revenue>> groupedRevenues;
    /**
     * Adapter positions that hold headers; the item index math in onBindViewHolder needs them in
     * ascending order.
     */
    private List<Integer> headerPositions;
    /**
     * Header position mapped to the key of its group in groupedRevenues.
     */
    private Map<Integer, Integer> positionToMonth;
    private long departmentId;
    private int mode;

    public RevenueAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Must run before the list is shown: getItemCount returns 0 until revenues is set, so
     * getItemViewType is never asked to read a null headerPositions.
     */
    public void setData(List<Revenue> revenues, long departmentId) {
        this.revenues = revenues;
        groupedRevenues = RevenueUtils.groupByDate(revenues);
        headerPositions = RevenueUtils.sectionStarts(groupedRevenues);
        positionToMonth = RevenueUtils.mapPositionToKey(groupedRevenues);
        this.departmentId = departmentId;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {

            ItemRevenueDetailDecorationBinding binding = ItemRevenueDetailDecorationBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            holder = new HeaderViewHolder(binding);
        } else {
            ItemRevenueBinding binding = DataBindingUtil.inflate(LayoutInflater
                    .from(parent.getContext()), R.layout.item_revenue, parent, false);
            holder = new ItemViewHolder(binding.getRoot(), binding);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        if (getItemViewType(position) == TYPE_HEADER) {

            List<Revenue> revenues = groupedRevenues.get(positionToMonth.get(position));
            ((HeaderViewHolder) holder).bindHeader(position, RevenueUtils.sumRevenues(revenues));
        } else {

            // index counts the headers before this position, so position - index is the row's
            // place in the flat revenues list, which must be in the same order as the groups.
            // Example: headers at 0 and 4 make position 5 give index 2 and revenues.get(3), while
            // position 1 gives index 1 and revenues.get(0).
            int index = 0;

            for (int i = 0; i < headerPositions.size(); i++) {

                if (position > headerPositions.get(i)) {

                    index = i + 1;
                }
            }

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final Revenue revenue = revenues.get(position - index);
            itemViewHolder.bind(position, revenue);
            // The listener is reset on every bind, so a recycled view opens the revenue it now
            // shows. cTime, the department id and the Revenue itself go to MonthRevenueActivity as
            // extras.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(v.getContext(), MonthRevenueActivity.class);
                    i.putExtra("cTime", revenue.getCTime());
                    i.putExtra("department_id", departmentId);
                    i.putExtra("revenue", revenue);
                    v.getContext().startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // One row per revenue plus one header per group.
        int result = groupedRevenues == null ? 0 : groupedRevenues.size();
        return revenues != null ? revenues.size() + result : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Linear scan over headerPositions, so each call costs one pass over the groups.
        for (Integer p : headerPositions) {
            if (position == p) {
                return TYPE_HEADER;
            }
        }
        return TYPE_ITEM;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ItemRevenueBinding binding;

        public ItemViewHolder(View itemView, ItemRevenueBinding binding) {
            super(itemView);
            this.binding = binding;
        }

        public void bind(int position, Revenue revenue) {
            // Sales and profit use the MoneyFormatter defaults, while volume and count are
            // formatted with 0 digits.
            binding.setSales(MoneyFormatter.format(revenue.getSales().doubleValue()));
            binding.setSalesVolume(MoneyFormatter.format(revenue.getSalesVolume().doubleValue(), 0, true));
            binding.setCount(MoneyFormatter.format(revenue.getCount().doubleValue(), 0, true));
            binding.setProfit(MoneyFormatter.format(revenue.getProfit().doubleValue()));

            // Drops the last two digits of cTime and keeps the next two as the month; a cTime
            // ending in the digits 0500 gives 5.
            int month = revenue.getCTime() / 100 % 100;
            binding.setMonth("" + month);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ItemRevenueDetailDecorationBinding binding;

        public HeaderViewHolder(ItemRevenueDetailDecorationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindHeader(int position, Revenue revenue) {
            // cTime / 10000 keeps the digits above month and day, followed by the year label.
            binding.setAmount(revenue.getCTime() / 10000 + context.getString(R.string.year));
            binding.setProfit(MoneyFormatter.format(revenue.getProfit().doubleValue()));
            binding.setSales(MoneyFormatter.format(revenue.getSales().doubleValue()));

        }


    }
}
