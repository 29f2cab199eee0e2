/*
 * Adapts a provider list to a RecyclerView with three row kinds: a default-provider row at
 * position 0 when the first provider's status has bit 0x20000 set, ordinary provider rows, and one
 * trailing row that shows how many providers there are. getItemViewType decides the kind for each
 * position. inflateItemView and createViewHolder turn that kind into a layout and a holder, and
 * bindViewHolder casts back by holder class. setProviders must be called before rows are fetched,
 * and a null list yields no rows. The default and ordinary rows mark their name as selected by
 * comparing provider ids with the provider returned by PurchaseManager.
 */
package xyz.taldelia.biz.provider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kp.corporation.Provider;
import kp.corporation.Staff;

import xyz.renranex.manager.DataManager;
import xyz.renranex.utils.AddressFormatter;
import xyz.renranex.widget.BaseListAdapter;
import xyz.taldelia.R;
import xyz.taldelia.common.PurchaseManager;

/**
 * 类描述：供应商列表
 */

public class NewProviderListAdapter extends BaseListAdapter {

    private List<Provider> providers;
    private boolean selectable;

    public NewProviderListAdapter() {
        this(false);
    }

    public NewProviderListAdapter(boolean selectable) {
        this.selectable = selectable;
    }

    public void setProviders(List<Provider> providers) {
        this.providers = providers;
        notifyDataSetChanged();
    }


    /**
     * Positions at or past the list size, such as the trailing count row, give null instead of
     * throwing; the list must already be set.
     */
    public Provider getProvider(int position) {
        return position >= providers.size() ? null : providers.get(position);
    }


    @Override
    public View inflateItemView(ViewGroup parent, int viewType) {
        // Must map view types exactly as createViewHolder does, or bindViewHolder casts to the
        // wrong holder.
        return viewType == 2 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_count, parent, false) :
                viewType == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_default_provider, parent, false) :
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_provider, parent, false);
    }

    @Override
    public ItemViewHolder createViewHolder(View itemView, int viewType) {
        // Type 2 gives the count holder, 0 gives the default holder, and any other value gives the
        // ordinary provider holder.
        return viewType == 2 ? new CountViewHolder(itemView) : viewType == 0 ? new DefaultProviderHolder(itemView) : new
                ProviderHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from createViewHolder above.
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        // The count row is recognised by its holder class and shows the full list size, so it
        // never indexes the list at its own position, which equals the list size.
        if (holder instanceof CountViewHolder) {
            ((CountViewHolder) holder).setCount(providers.size());
        } else {
            Provider provider = providers.get(position);
            // The view type is recomputed here, so a provider at position 0 with the default bit
            // gets the default holder's binding.
            if (getItemViewType(position) == 0) {
                ((DefaultProviderHolder) holder).bind(provider);
            } else {
                ((ProviderHolder) holder).bind(provider);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is reserved for the count row; with 3 providers there are 4 rows, at
        // positions 0 to 3.
        return providers == null ? 0 : providers.size() + 1;
    }

    // 0 默认供应商，1 供应商，2 底部计数
    @Override
    public int getItemViewType(int position) {
        // With 3 providers, position 0 gives 0 if the first status has bit 0x20000 and 1
        // otherwise, positions 1 and 2 give 1, and position 3, the last, gives 2. An empty list
        // leaves a single row at position 0, typed 2, so it shows a count of 0.
        return providers != null && providers.size() > 0 ?
                position == 0 && (providers.get(0).getStatus() & 0x20000L) != 0L ? 0 :
                        position == this.getItemCount() - 1 ? 2 : 1
                : 2;
    }


    static class DefaultProviderHolder extends ItemViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;

        public DefaultProviderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Provider provider) {
            // The row shows a fixed label from resources rather than the provider's own name.
            tvName.setText(itemView.getContext().getString(R.string.default_provider));

            Provider currentProvider = PurchaseManager.getInstance().fetchProvider(false);
            // Both branches set the selected state explicitly, because recycled holders keep
            // whatever state the previous provider left.
            if (currentProvider != null && currentProvider.getProviderId() == provider.getProviderId()) {
                tvName.setSelected(true);
            } else {
                tvName.setSelected(false);
            }
        }
    }

    static class ProviderHolder extends ItemViewHolder {
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_address)
        public TextView tvAddress;
        @BindView(R.id.tv_remark)
        public TextView tvRemark;
        @BindView(R.id.tv_phone)
        public TextView tvPhone;
        @BindView(R.id.tv_creator)
        public TextView tvCreator;
        @BindView(R.id.iv_provider_local)
        public ImageView ivProviderLocal;

        /**
         * The format is read once per holder from resources and filled with the corporation first,
         * then the name.
         */
        String customerNameFormat;

        public ProviderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            customerNameFormat = itemView.getContext().getString(R.string.customer_name_format);
        }

        @SuppressLint("SetTextI18n")
        public void bind(final Provider provider) {

            // If the name is empty, the corporation is shown; otherwise, if the corporation is
            // empty, the name is shown; otherwise both go through customerNameFormat.
            if (TextUtils.isEmpty(provider.getName())) {
                tvName.setText(provider.getCorporation());
            } else if (TextUtils.isEmpty(provider.getCorporation())) {
                tvName.setText(provider.getName());
            } else {

                tvName.setText(String.format(customerNameFormat, provider.getCorporation(), provider.getName()));
            }

            //单选
            Provider currentProvider = PurchaseManager.getInstance().fetchProvider(false);
            if (currentProvider != null && currentProvider.getProviderId() == provider.getProviderId()) {
                tvName.setSelected(true);
            } else {
                tvName.setSelected(false);
            }

            // The formatted region and the street address are joined, and the address icon appears
            // only when the joined text is not empty.
            String sAddress = AddressFormatter.format(provider) + provider.getAddress();
            if (TextUtils.isEmpty(sAddress)) {
                tvAddress.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = itemView.getContext().getResources().getDrawable(R.mipmap.customerliet_address);
                // setCompoundDrawables draws nothing unless the drawable has bounds, so they are
                // set to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvAddress.setCompoundDrawables(drawable, null, null, null);
            }

            String sRemark = provider.getRemark();
            if (TextUtils.isEmpty(sRemark)) {
                tvRemark.setCompoundDrawables(null, null, null, null);
            } else {
                Drawable drawable = itemView.getContext().getResources().getDrawable(R.mipmap.customerliet_note);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvRemark.setCompoundDrawables(drawable, null, null, null);
            }

            tvAddress.setText(sAddress);
            tvRemark.setText(provider.getRemark());

            // The creator is looked up by id among the corporation's staff; when none is found,
            // the text is cleared so a recycled row does not show another provider's creator.
            Staff staff = DataManager.getInstance().getCorporationManager().getStaffById(provider.getCreatorId());
            tvPhone.setText(provider.getPhone());
            if (staff != null) {
                tvCreator.setText(staff.getName());
            } else {
                tvCreator.setText(null);
            }

            // The local marker is either shown or removed with GONE, which also frees its space in
            // the layout.
            if (provider.getLocal()) {
                ivProviderLocal.setVisibility(View.VISIBLE);
            } else {
                ivProviderLocal.setVisibility(View.GONE);
            }
        }
    }

    static class CountViewHolder extends ItemViewHolder {

        @BindView(R.id.count)
        TextView tvCount;
        /**
         * The context is kept so the count suffix string can be read on each setCount.
         */
        Context context;

        public CountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            context = itemView.getContext();
        }

        public void setCount(int count) {
            // The number is prepended to the resource text, so a count of 5 becomes 5 followed
            // directly by that suffix.
            tvCount.setText(count + context.getString(R.string.provider_count));
        }
    }
}
