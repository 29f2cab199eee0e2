/*
 * Binds the six view fields of the provider row (five TextViews and the ImageView ivProviderLocal)
 * to their ids in the item view when constructed, and nulls each of them in unbind. Each lookup
 * goes through findRequiredViewAsType, so the row layout must contain every id with the matching
 * view type, or construction throws at the first one that is missing.
 */
package xyz.taldelia.biz.provider;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class NewProviderListAdapter$ProviderHolder_ViewBinding implements Unbinder {
    private NewProviderListAdapter.ProviderHolder target;

    @UiThread
    public NewProviderListAdapter$ProviderHolder_ViewBinding(NewProviderListAdapter.ProviderHolder
            target, View source) {
        this.target = target;

        // Lookups run in this order, so an error names the first missing id; for example,
        // tv_address is named when tv_name exists but tv_address does not.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView
                .class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'",
                TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'",
                TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView
                .class);
        target.tvCreator = Utils.findRequiredViewAsType(source, R.id.tv_creator, "field 'tvCreator'",
                TextView.class);
        target.ivProviderLocal = Utils.findRequiredViewAsType(source, R.id.iv_provider_local,
                "field 'ivProviderLocal'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewProviderListAdapter.ProviderHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the fields, so a repeated unbind throws at the check above and
        // leaves the holder alone.
        this.target = null;

        target.tvName = null;
        target.tvAddress = null;
        target.tvRemark = null;
        target.tvPhone = null;
        target.tvCreator = null;
        target.ivProviderLocal = null;
    }
}
