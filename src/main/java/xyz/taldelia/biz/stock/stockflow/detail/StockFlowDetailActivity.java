/*
 * Shows one stock flow in detail: time, serial id with remark, creator, type and status labels,
 * signed quantity change and remaining stock. It also lists one row per spec with that spec's
 * change and, when recorded, its remaining stock. The flow arrives as protobuf bytes in the intent
 * and the unit name as a string; if reading fails, the activity finishes. showDetail fills the
 * header, then gives the flow's spec stocks to an inner adapter, which also needs the whole flow
 * to look up per-spec remaining stock.
 */
package xyz.taldelia.biz.stock.stockflow.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kp.order.SpecsStock;
import kp.order.StockFlow;
import kp.product.Specs;

import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class StockFlowDetailActivity extends BaseActivity {
    @BindView(R.id.simpleTextActionBar)
    SimpleActionBar simpleTextActionBar;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_id_or_remark)
    TextView tvIdOrRemark;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_creator_name)
    TextView tvCreatorName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_left_snapshot)
    TextView tvLeftStock;

    /**
     * Precision for the per-spec rows; the header figures use qualityPrecision instead.
     */
    int decimalPlaces = 2;
    SpecsStockAdapter adapter;
    StockFlow stockFlow;
    String unitName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_flow_detail);
        ButterKnife.bind(this);
        if (parseIntent()) {
            showDetail();
        } else {
            finish();
        }
    }

    private boolean parseIntent() {
        try {
            // Any exception from parsing or reading the extras makes this return false, and
            // onCreate then finishes.
            stockFlow = StockFlow.parseFrom(getIntent().getByteArrayExtra("stock_flow"));
            this.unitName = getIntent().getStringExtra("unitName");
        } catch (Exception e) {
            return false;
        }
        if (stockFlow != null) {
            return true;
        } else {
            return false;
        }
    }

    private void showDetail() {
        simpleTextActionBar.setTitle(getString(R.string.flow_detail));
        //显示单的创建时间
        tvTime.setText(DateUtils.format(stockFlow.getCreateTime(), "MM-dd HH:mm"));
        // Serial id and remark are joined with no separator.
        tvIdOrRemark.setText(stockFlow.getSerialId() + stockFlow.getRemark());
        tvCreatorName.setText(stockFlow.getCreatorName());

        String type = "";
        // Types 0, 3 and 4 share the sale label, 2 gets add and 1 gets change; any other type
        // leaves the label empty.
        switch (stockFlow.getType()) {
            case 0:
            case 3:
            case 4:
                type = getString(R.string.stock_type_sale);
                break;
            case 2:
                type = getString(R.string.stock_type_add);
                break;
            case 1:
                type = getString(R.string.stock_type_change);
                break;
            default:
                break;
        }


        String status = null;
        // Types 3 and 4 also get a status tag; for other types the status view's visibility is
        // left as the layout sets it.
        if (stockFlow.getType() == 3) {
            status = getString(R.string.edit_order_text);
        }
        if (stockFlow.getType() == 4) {
            status = getString(R.string.deleted);
        }
        if (status != null) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(status);
        }

        tvType.setText(type);
        double quantity = StockFlowUtils.getChangeQuantity(stockFlow);
        // Only a positive change gets an explicit "+", so zero shows no sign.
        String sign = quantity > 0 ? "+" : "";
        tvChange.setText(sign + MoneyFormatter.format(quantity, qualityPrecision, true) + unitName);

        double leftStockValue = StockFlowUtils.getLeftQuantity(stockFlow);
        // The remaining-stock row shows if either a single total or a per-spec snapshot exists;
        // otherwise it is hidden.
        if (stockFlow.hasLeftStock() || stockFlow.hasLeftStocks()) {
            tvLeftStock.setText(getString(R.string.left_stock) + " " +
                    MoneyFormatter.format(leftStockValue, qualityPrecision, true) + unitName);
        } else {
            tvLeftStock.setVisibility(View.GONE);
        }

        adapter = new SpecsStockAdapter(this);
        adapter.addAll(stockFlow.getSpecsStocks().getSpecsStockList());
        // The flow must be set before the list renders, because getView reads it to decide whether
        // per-spec remaining stock exists.
        adapter.setStockFlow(stockFlow);
        listView.setAdapter(adapter);
    }

    /**
     * Each value name is followed by a full-width comma, the last one too. For ["Red", "L"] the
     * result is "Red，L，", and an empty list gives "".
     */
    String formatRequirements(List<Specs.Requirement> requirements) {
        StringBuilder builder = new StringBuilder();
        for (Specs.Requirement requirement : requirements) {
            builder.append(requirement.getValueName()).append("，");
        }
        return builder.toString();
    }

    /**
     * Inner, non-static class, so rows can use the activity's formatRequirements and
     * decimalPlaces.
     */
    class SpecsStockAdapter extends ArrayAdapter<SpecsStock> {
        private StockFlow stockFlow;


        public SpecsStockAdapter(@NonNull Context context) {
            super(context, 0);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public
        @NonNull
        View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses convertView when given. The remaining-stock row gets its visibility set in
            // both branches, so a reused row never keeps a stale state.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_item_spec_detail, parent, false);
            }


            String content = formatRequirements(getItem(position).getSpecs().getRequirementList());
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvLeftStock = (TextView) convertView.findViewById(R.id.tv_left);
            TextView tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);

            tvName.setText(content);
            double stock = getItem(position).getStock();
            tvQuantity.setText((stock > 0 ? "+" : "") + MoneyFormatter.format(stock,
                    decimalPlaces, true));
            if (stockFlow.hasLeftStocks()) {
                tvLeftStock.setVisibility(View.VISIBLE);
                double leftStock = getLeftStock(getItem(position).getSpecs());
                tvLeftStock.setText(convertView.getContext().getString(R.string.left_stock) +
                        " " + MoneyFormatter.format(leftStock, decimalPlaces, true));
            } else {
                tvLeftStock.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Linear search comparing Specs with equals; a spec with no matching snapshot reports 0.
         */
        public double getLeftStock(Specs specs) {
            for (SpecsStock specsStock : stockFlow.getLeftStocks().getSpecsStockList()) {
                if (specs.equals(specsStock.getSpecs())) {
                    return specsStock.getStock();
                }
            }
            return 0;
        }

        public void setStockFlow(StockFlow stockFlow) {
            this.stockFlow = stockFlow;
        }
    }
}
