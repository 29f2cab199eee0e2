/*
 * Renders each stock flow as a list row: time, serial number or remark, movement type, counterpart
 * name, store, status badge, signed quantity change and remaining stock. The activity replaces the
 * whole list through setFlows and reads it back through getFlows and getDateText for item clicks
 * and sticky headers. The row's look is chosen in bindFlow from the flow's numeric type, and
 * because view holders are reused each bind resets the click listener, strike-through, background
 * and mark visibility a previous flow may have changed. Unit name, decimal places and the
 * store-name flag are fixed once, when the adapter is built.
 */
package xyz.taldelia.biz.stock.stockflow;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import kp.corporation.Department;
import kp.corporation.Provider;
import kp.order.StockFlow;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.DateUtils;
import xyz.renranex.utils.MoneyFormatter;
import xyz.renranex.utils.StockFlowUtils;
import xyz.taldelia.R;
import xyz.taldelia.biz.order.orderDetail.OrderDetailActivity;
import xyz.taldelia.biz.stock.stockorderdetail.StockOrderDetailActivity;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class StockFlowListAdapter extends BaseRecyclerAdapter {

    /**
     * The base adapter's holder hook delegates to newViewHolder, and the matching bind hook below
     * casts back to StockFlowViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return newViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StockFlowViewHolder) holder, position);
    }

    /**
     * Starts empty; setFlows swaps in the caller's list by reference, and getItemCount treats a
     * null list as zero rows.
     */
    private List<StockFlow> flows = new ArrayList<>();

    private StockFlowContract.StockFlowPresenter unitProvider;

    /**
     * Taken from department flag 0 at construction; when false the store column stays blank except
     * on requisition rows.
     */
    private boolean showProvider = false;
    /**
     * Number of decimals used when formatting both the change and the remaining quantity.
     */
    private final int decimalPlaces;

    /**
     * Read once from the presenter at construction, so a later change of unit is not reflected in
     * rows.
     */
    private String unitName;

    public StockFlowListAdapter(StockFlowContract.StockFlowPresenter presenter, int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        this.unitName = presenter.getUnitName();
        this.showProvider = DataManager.getInstance().getCorporationManager().isDepartmentFlagEnabled(0);
    }

    /**
     * Stores the given list itself, not a copy, and redraws every row.
     */
    public void setFlows(List<StockFlow> flows) {
        this.flows = flows;
        notifyDataSetChanged();
    }

    public String getDateText(int position) {
        // Position -1 formats timestamp 0 instead of indexing the list; any other position must be
        // within the list.
        long time = position != -1 ? flows.get(position).getCreateTime() : 0;
        return DateUtils.formatTime(time, "MM-dd");
    }

    public List<StockFlow> getFlows() {
        return flows;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params while the RecyclerView adds it itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_stock_flow, parent, false);
    }

    public StockFlowViewHolder newViewHolder(View view, int viewType) {
        return new StockFlowViewHolder(view);
    }

    public void bindItem(StockFlowViewHolder holder, int position) {
        holder.bindFlow(unitProvider, flows.get(position));
    }

    @Override
    public int getItemCount() {
        return flows != null ? flows.size() : 0;
    }

    public class StockFlowViewHolder extends BaseViewHolder {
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
        @BindView(R.id.view_modify_stock_mark)
        View viewModifyStockMark;
        @BindView(R.id.tv_customer_or_provider)
        TextView tvCustomerOrProvider;
        @BindView(R.id.tv_department)
        TextView tvDepartment;
        @BindView(R.id.rl_root)
        RelativeLayout rlRoot;

        public StockFlowViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Every view this method changes conditionally is set again on every bind, because the
         * holder may still show a flow of another type.
         */
        public void bindFlow(StockFlowContract.StockFlowPresenter unitProvider, final StockFlow flow) {
            tvTime.setText(DateUtils.formatTime(flow.getCreateTime(), "MM-dd HH:mm"));
            tvCreatorName.setText(flow.getCreatorName());

            // The serial id is the default text; only stock-change rows (type 1) replace it with
            // the remark.
            String idOrRemark = flow.getSerialId();
            String customerOrProvider = "";

            // A department id with no match leaves the store name empty instead of failing.
            Department department = DataManager.getInstance().getCorporationManager().getDepartmentById(flow.getDepartmentId());
            String departName = department == null ? "" : department.getName();
            // Without the multi-store flag the department name is blank, except for requisition flows,
            // which overwrite it below.
            if (!showProvider) {
                departName = "";
            }


            viewModifyStockMark.setVisibility(View.GONE);
            // Cleared first so only sale and stock-in rows end up clickable.
            tvIdOrRemark.setOnClickListener(null);

            String type;
            final Context context = itemView.getContext();

            switch (flow.getType()) {
                // Types 0, 3 and 4 are all sales, and 3 and 4 also get the edited or deleted badge
                // further down.
                case 0:
                case 3:
                case 4:
                    type = context.getString(R.string.stock_type_sale);
                    // An empty customer name falls back to the individual_traveler text, wrapped
                    // as " (name)".
                    customerOrProvider = " (" + (TextUtils.isEmpty(flow.getCustomerName()) ?
                            context.getString(R.string.individual_traveler) : flow.getCustomerName()) + ")";
                    tvIdOrRemark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OrderDetailActivity.class);
                            intent.putExtra("orderId", flow.getOrderId());
                            // The order screen is opened with its right menu hidden.
                            intent.putExtra("right_menu_vis", false);
                            context.startActivity(intent);
                        }
                    });
                    break;
                case 1:
                    type = context.getString(R.string.stock_type_change);
                    idOrRemark = flow.getRemark();
                    // The mark is shown only for stock-change rows; it was hidden above for every
                    // other type.
                    viewModifyStockMark.setVisibility(View.VISIBLE);
                    break;
                case 2:
                // Types 2, 8 and 9 are stock-in rows; 8 and 9 also get the edited or deleted badge
                // below.
                case 8:
                case 9:
                    type = context.getString(R.string.stock_type_add);
                    customerOrProvider = " (" + getCorporationName(flow, context) + ")";
                    tvIdOrRemark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, StockOrderDetailActivity.class);
                            intent.putExtra("stock_order_id", flow.getStockOrderId());
                            context.startActivity(intent);
                        }
                    });
                    break;
                // Initial stock rows show only the type label, with no counterpart name and no
                // click action.
                case 5:
                    type = context.getString(R.string.prod_init_stock);
                    break;
                case 6:
                    type = context.getString(R.string.requisition_out);
                    departName = "("+flow.getFromDepartmentName() + "→" + flow.getToDepartmentName() + ")"; // 调拨的客户/供应商信息为部门信息
                    break;
                case 7:
                    type = context.getString(R.string.requisition_in);
                    departName = "("+flow.getFromDepartmentName() + "→" + flow.getToDepartmentName() + ")";
                    break;
                default:
                    // Unknown types still render, with this fixed label and the serial id.
                    type = "不支持的类型";
            }
            tvCustomerOrProvider.setText(customerOrProvider);
            tvIdOrRemark.setText(idOrRemark);
            tvDepartment.setText(departName);

            // 状态
            String status = null;
            // Types 3 and 8 show the edited badge and 4 and 9 the deleted badge; no type meets
            // both conditions, so status is set at most once.
            if (flow.getType() == 3 || flow.getType() == 8) {
                status = context.getString(R.string.edit_order_text);
                tvStatus.setBackgroundResource(R.drawable.bg_orange_stroke);
                tvStatus.setTextColor(itemView.getResources().getColor(R.color.order_status_orange));
            }
            if (flow.getType() == 4 || flow.getType() == 9) {
                status = context.getString(R.string.deleted);
                rlRoot.setBackgroundColor(itemView.getResources().getColor(R.color.bg_gray1));
                // Deleted rows get a gray background and struck-through id text; the else branch
                // restores the selector background and clears the strike flag so a reused holder
                // does not keep them.
                tvIdOrRemark.getPaint().setFlags(tvIdOrRemark.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvStatus.setBackgroundResource(R.drawable.bg_gray_stroke);
                tvStatus.setTextColor(itemView.getResources().getColor(R.color.black_05));
            } else {
                rlRoot.setBackgroundResource(R.drawable.btn_seletor);
                tvIdOrRemark.getPaint().setFlags(tvIdOrRemark.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            if (status == null) {
                // When hidden, the badge's previous background and color do not matter, which is
                // why only the visible cases set them.
                tvStatus.setVisibility(View.GONE);
            } else {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(status);
            }

            tvType.setText(type);
            double changeQuantity = StockFlowUtils.getChangeQuantity(flow);
            double leftQuantity = StockFlowUtils.getLeftQuantity(flow);
            // Only positive changes get an explicit "+": 3 shows "+", while -3 and 0 show no added
            // sign.
            String add = changeQuantity > 0 ? "+" : "";
            tvChange.setText(add + MoneyFormatter.format(changeQuantity, decimalPlaces, true)
                    + unitName);
            // The remaining stock line shows when either the single or the multi-spec left-stock
            // field is present, and hides only when both are absent.
            if (!flow.hasLeftStock() && !flow.hasLeftStocks()) {
                tvLeftStock.setVisibility(View.GONE);
            } else {
                tvLeftStock.setVisibility(View.VISIBLE);
                tvLeftStock.setText(context.getString(R.string.left_stock) + " " + MoneyFormatter.format(leftQuantity, decimalPlaces, true) + unitName);
            }
        }

        /**
         * A known provider yields its corporation name, then its display name, then the
         * default_provider text, whichever is first non-empty; an unknown provider id falls back
         * to the name stored on the flow, which may be empty.
         */
        private String getCorporationName(StockFlow flow, Context context) {
            String name;
            Provider provider = DataManager.getInstance().getCorporationManager().getProviderById(flow.getProviderId());
            if (provider != null) {
                String displayName = provider.getName();
                name = provider.getCorporation();
                if (TextUtils.isEmpty(name)) {
                    name = displayName;
                }
                if (TextUtils.isEmpty(name)) {
                    name = context.getString(R.string.default_provider);
                }
            } else {
                name = flow.getProviderName();
            }
            return name;
        }
    }
}
