/*
 * Binds the six view fields of the provider row (four TextViews, a CheckBox and the ImageView
 * bossOnly) to their ids in the item view when constructed, and sets each back to null in unbind.
 * Every lookup uses findRequiredViewAsType, so the layout must hold each id with a matching view
 * type, or construction throws.
 */
package xyz.taldelia.biz.provider;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class ProviderListAdapter$ProviderViewHolder_ViewBinding implements Unbinder {
    private ProviderListAdapter.ProviderViewHolder target;

    @UiThread
    public ProviderListAdapter$ProviderViewHolder_ViewBinding(ProviderListAdapter
            .ProviderViewHolder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView
                .class);
        target.tvField = Utils.findRequiredViewAsType(source, R.id.tv_field, "field 'tvField'", TextView
                .class);
        target.tvField1 = Utils.findRequiredViewAsType(source, R.id.tv_field1, "field 'tvField1'",
                TextView.class);
        target.tvTransactionTime = Utils.findRequiredViewAsType(source, R.id.tv_transaction_time,
                "field 'tvTransactionTime'", TextView.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'",
                CheckBox.class);
        // bossOnly is bound to R.id.more_invisible; because the field name and the id differ,
        // layout changes must keep that id.
        target.bossOnly = Utils.findRequiredViewAsType(source, R.id.more_invisible, "field 'bossOnly'",
                ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProviderListAdapter.ProviderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any second unbind throw at the check above.
        this.target = null;

        target.tvName = null;
        target.tvField = null;
        target.tvField1 = null;
        target.tvTransactionTime = null;
        target.checkBox = null;
        target.bossOnly = null;
    }
}
