/*
 * Lists provider search results in a RecyclerView, one row per provider. providers and searchTypes
 * are parallel lists: row n shows providers[n], and searchTypes[n] chooses what its second line
 * shows. BaseRecyclerAdapter creates rows through createItemView and then createViewHolder.
 * onBindViewHolder fills the holder, then marks the row checked when selection is on and the
 * provider matches PurchaseManager's current provider.
 */
package xyz.taldelia.biz.provider.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import kp.corporation.Provider;

import xyz.renranex.manager.CorporationManager;
import xyz.renranex.utils.AddressFormatter;
import xyz.taldelia.R;
import xyz.taldelia.common.PurchaseManager;
import xyz.taldelia.framework.widget.BaseRecyclerAdapter;

public class ProviderSearchAdapter extends BaseRecyclerAdapter<ProviderSearchAdapter.ProviderSearchViewHolder> {

    /**
     * searchTypes needs an entry at every index providers has, or onBindViewHolder throws on the
     * shorter list.
     */
    private List<Provider> providers;
    private List<CorporationManager.ProviderSearchField> searchTypes;
    private boolean selectable;

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_provider_search, parent, false);
    }

    @Override
    public ProviderSearchViewHolder createViewHolder(View view, int viewType) {
        return new ProviderSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProviderSearchViewHolder viewHolder, int position) {
        viewHolder.bindData(providers.get(position), searchTypes.get(position));
        // Both branches set the check box and the name's selected state, because a recycled holder
        // would otherwise keep the previous row's check. Example: with selectable true and
        // PurchaseManager holding provider id 7, only the row whose provider id is 7 shows
        // checked.
        if (selectable && PurchaseManager.getInstance().getProvider() != null && PurchaseManager.getInstance().getProvider().getProviderId() == providers.get(position).getProviderId()) {
            viewHolder.checkBox.setChecked(true);
            viewHolder.tvName.setSelected(true);
        } else {
            viewHolder.checkBox.setChecked(false);
            viewHolder.tvName.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null provider list counts as zero rows.
        return providers == null ? 0 : providers.size();
    }

    public class ProviderSearchViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_corporation)
        TextView tvCorporation;
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        private Context context;

        public ProviderSearchViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            context = view.getContext();
        }

        /**
         * NAME rows put the corporation on the second line, or hide that line when the corporation
         * is empty. The other fields handled here put a resource label plus the matching value
         * there instead. details stays empty for NAME, so the block after the switch runs only for
         * those other fields.
         */
        public void bindData(Provider provider, CorporationManager.ProviderSearchField type) {
            String details = "";
            switch (type) {
                case NAME:
                    if(TextUtils.isEmpty(provider.getCorporation())){
                        tvCorporation.setVisibility(View.GONE);
                    }else{
                        tvCorporation.setVisibility(View.VISIBLE);
                        tvCorporation.setText(provider.getCorporation());
                    }
                    bindName(provider);
                    break;
                case PHONE:
                    details = context.getString(R.string.mobilephone1) + provider.getPhone();
                    break;
                case NUMBER:
                    details = context.getString(R.string.serialnumber1) + provider.getNumber();
                    break;
                case CORPORATION:
                    details = context.getString(R.string.company1) + provider.getCorporation();
                    break;
                case ADDRESS:
                    String address = AddressFormatter.format(provider);
                    // A null or empty result is replaced with "", since concatenating null would
                    // insert the text "null".
                    if (TextUtils.isEmpty(address)) {
                        address = "";
                    }
                    details = context.getString(R.string.address1) + address + provider.getAddress();
                    break;
                case REMARK:
                    details = context.getString(R.string.remark1) + provider.getRemark();
                    break;
            }
            // Any non-empty detail overwrites the second line and forces it visible, undoing a
            // GONE set for an earlier row on this recycled holder.
            if (!TextUtils.isEmpty(details)) {
                tvCorporation.setVisibility(View.VISIBLE);
                tvCorporation.setText(details);
                bindName(provider);
            }
        }

        public void bindName(Provider provider) {
            tvName.setText(provider.getName());
        }
    }
}
