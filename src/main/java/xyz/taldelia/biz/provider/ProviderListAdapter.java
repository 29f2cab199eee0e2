/*
 * Fills a RecyclerView with one row per provider, each built from the same layout and holder. For
 * each row, bindViewHolder fetches the provider's debt record and last stock price through
 * DataManager by provider id. It then writes the outstanding amount, the turnover, the last
 * transaction date and the display name. When the adapter is selectable, the row whose provider id
 * matches PurchaseManager's current provider is checked and its name is marked as selected.
 */
package xyz.taldelia.biz.provider;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.List;

import kp.corporation.Provider;
import kp.finance.Debt;
import kp.order.LastPrice;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.MoneyFormatter;
import xyz.taldelia.R;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class ProviderListAdapter extends BaseRecyclerAdapter {


    private List<Provider> providers;
    private int decimalPlaces;
    private boolean selectable;
    public ProviderListAdapter(boolean selectable,int decimalPlaces) {
        this.selectable = selectable;
        this.decimalPlaces = decimalPlaces;
    }

    public void setProviders(List<Provider> providers) {
        this.providers = providers;
        notifyDataSetChanged();
    }


    /**
     * Positions at or past the list size return null; the list must have been set first.
     */
    public Provider getProvider(int position) {
        return position >= providers.size() ? null : providers.get(position);
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_provider, parent, false);
    }

    @Override
    public ProviderViewHolder createViewHolder(View itemView, int viewType) {
        return new ProviderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ProviderViewHolder) holder, position);
    }

    public void bindViewHolder(ProviderViewHolder holder, int position) {

        String format;
        double paidRemain = 0.0;
        double paidTotal = 0.0;
        String sTime;
        // Template for the transaction line; it receives either a yyyy/MM/dd date or the resource
        // word for none.
        String sTransactionTime = (holder.getContext().getResources().getString(R.string.transaction_time_format));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd");
        Provider provider = providers.get(position);
        Debt debt = DataManager.getInstance().getCustomerOwnService().getDebt(provider.getProviderId());
        // The icon needs status to equal 65536 exactly; a status that has other bits as well, such
        // as 0x30000, hides it.
        if (provider.getStatus() == 65536L) {
            holder.bossOnly.setVisibility(View.VISIBLE);
        } else {
            holder.bossOnly.setVisibility(View.GONE);
        }

        if (debt == null) {
            format = holder.getContext().getResources().getString(R.string.mine_debt_format);
            holder.tvField.setText(String.format(format, "0"));
        } else {

            // The sign of the amount picks the text: 80 uses the debt format and shows 80, while
            // -120.5 uses the balance format and shows 120.5.
            double paid = debt.getAmount();

            if (paid >= 0.0) {
                format = holder.getContext().getResources().getString(R.string.mine_debt_format);
            } else {
                format = holder.getContext().getResources().getString(R.string.mine_balance_format);
            }

            paidRemain = paid >= 0.0 ? paid : -paid;
            paidTotal = debt.getTotalAmount();

        }
        LastPrice lastPrice = DataManager.getInstance().getCustomerOwnService().getStockLastPrice(provider.getProviderId());
        if (lastPrice != null) {
            // modifyTime is formatted as a calendar date in the device's default time zone.
            sTime = String.format(sTransactionTime, fmt.format(Long.valueOf(lastPrice.getModifyTime())));
        } else {
            sTime = String.format(sTransactionTime, holder.itemView.getResources().getString(R.string.no));
        }

        // Turnover is the debt's total amount, or 0.0 when the provider has no debt record.
        holder.tvField1.setText(holder.getContext().getString(R.string.turnover) + ": " + MoneyFormatter
                .format(paidTotal));

        // This write happens for every row, so a provider with no debt ends up with the debt
        // format and paidRemain's initial zero, formatted to decimalPlaces.
        holder.tvField.setText(String.format(format, MoneyFormatter.format(paidRemain, decimalPlaces, true)));

        // 0x20000 标记默认供应商
        if ((provider.getStatus() & 0x20000L) != 0L) {
            holder.tvName.setText(holder.itemView.getContext().getString(R.string.default_provider));
        } else if (TextUtils.isEmpty(provider.getCorporation())) {
            holder.tvName.setText(provider.getName());
        } else if (TextUtils.isEmpty(provider.getName())) {
            holder.tvName.setText(provider.getCorporation());
        } else {
            holder.tvName.setText(provider.getCorporation());
            holder.tvName.setText(String.format(holder.customerNameFormat, provider.getCorporation(), provider
                    .getName()));
        }

        holder.tvTransactionTime.setText(sTime);

        // The else branch is needed because holders are recycled and would otherwise keep the
        // previous row's checked and selected state.
        if (selectable && PurchaseManager.getInstance().getProvider() != null && PurchaseManager.getInstance()
                .getProvider().getProviderId() == providers.get(position).getProviderId()) {
            holder.checkBox.setChecked(true);
            holder.tvName.setSelected(true);
        } else {
            holder.checkBox.setChecked(false);
            holder.tvName.setSelected(false);
        }


    }

    @Override
    public int getItemCount() {
        return providers == null ? 0 : providers.size();
    }


    static class ProviderViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_field)
        TextView tvField;
        @BindView(R.id.tv_field1)
        public TextView tvField1;
        @BindView(R.id.tv_transaction_time)
        public TextView tvTransactionTime;

        @BindView(R.id.more_invisible)
        public ImageView bossOnly;
        @BindView(R.id.checkbox)
        CheckBox checkBox;

        /**
         * The name template is read once from resources when the holder is created, and is filled
         * with the corporation, then the name.
         */
        String customerNameFormat;

        public ProviderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            customerNameFormat = itemView.getContext().getString(R.string.customer_name_format);
        }


    }
}
