/*
 * Draws one row for each staff in the corporation manager's list, showing the name and that
 * staff's value for the query shared with the screen. The metric code set by the screen goes into
 * the query and also picks the label style. Each row reads its number from the statistics manager
 * at bind time, so a refresh after sorting shows both the new order and the current values.
 */
package xyz.taldelia.biz.staff.performance;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import kp.corporation.Staff;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.common.DateCode;
import xyz.taldelia.common.StatisticManager;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class PerformanceAnalysisAdapter extends BaseRecyclerAdapter<PerformanceAnalysisAdapter.GeneralHolder> {
    /**
     * Held by reference, so period changes made by the activity show up here.
     */
    private DateCode query;
    /**
     * Display type from 0 to 3: 0 and 3 show the money label, 1 a product-sales prefix and 2 an
     * order-count suffix.
     */
    private int metricType = 0;
    private int decimals = 2;
    private StatisticManager calculator = StatisticManager.getInstance();
    private CorporationManager staffManager;

    public PerformanceAnalysisAdapter(DateCode query, int precision) {
        this.staffManager = DataManager.getInstance().getCorporationManager();
        this.query = query;
        this.decimals = precision;
    }

    public void setMetricType(int metricType) {
        query.setCount(metricType);
        // A code outside these four leaves the display type unchanged, although the query count
        // has already been set.
        switch (metricType) {
            case 100000002:
                this.metricType = 0;
                break;
            case 100000007:
                this.metricType = 3;
                break;
            case 100000010:
                this.metricType = 2;
                break;
            case 100000017:
                this.metricType = 1;
                break;
        }
    }

    @Override
    public int getItemCount() {
        return staffManager == null ? 0 : staffManager.getStaffCount();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_item_performance_ranking_list, parent, false);
    }

    @Override
    public GeneralHolder createViewHolder(View view, int viewType) {
        return new GeneralHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GeneralHolder holder, int position) {
        // Returns before touching the views when the manager has no staff at this position.
        Staff staff = staffManager.getStaffAt(position);
        if (staff == null) {
            return;
        }

        holder.tvName.setText(staff.getName());
        String countEnd;
        String countPrefix;
        if (metricType != 0 && metricType != 3) {
            if (metricType == 1) {
                countPrefix = holder.itemView.getContext().getString(R.string.product_sales_amount) + " ";
                countEnd = "";
            } else {
                countPrefix = "";
                countEnd = holder.itemView.getContext().getString(R.string.order_count1);
            }
        } else {
            countPrefix = holder.itemView.getContext().getString(R.string.money_label);
            countEnd = "";
        }
        // Example: display type 2 with a value of 12 shows the formatted 12 followed by the
        // order_count1 string, using the precision passed to the constructor.
        holder.tvValue.setText(countPrefix + MoneyFormatter.format(calculator.getValue(query.setStamp(staff.getStaffId())),decimals,true) + countEnd);
    }

    static class GeneralHolder extends BaseViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_value)
        TextView tvValue;

        public GeneralHolder(View view) {
            super(view);
            // The views are also looked up directly here, so both fields are set by the
            // constructor itself.
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvValue = (TextView) view.findViewById(R.id.tv_value);
        }
    }
}
