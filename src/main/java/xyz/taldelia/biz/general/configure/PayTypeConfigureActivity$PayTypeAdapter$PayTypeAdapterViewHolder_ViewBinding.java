/*
 * Looks up a pay type row's icon and label views and stores them on the view holder, then clears
 * them on unbind. The constructor must run before the holder's fields are used. unbind works only
 * once, because a second call finds the target already null and throws.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import xyz.taldelia.R;

public class PayTypeConfigureActivity$PayTypeAdapter$PayTypeAdapterViewHolder_ViewBinding implements Unbinder {
    private PayTypeConfigureActivity.PayTypeAdapter.PayTypeAdapterViewHolder target;

    @UiThread
    public PayTypeConfigureActivity$PayTypeAdapter$PayTypeAdapterViewHolder_ViewBinding(PayTypeConfigureActivity.PayTypeAdapter
                                                                                                .PayTypeAdapterViewHolder target, View source) {
        this.target = target;

        // The lookup by id fails if the row layout lacks a view with this id or if that view is of
        // another type.
        target.ivPayType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_pay_type, "field 'ivPayType'", android.widget.ImageView.class);
        target.tvPayType = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", android.widget.TextView.class);
    }

    @Override
    @android.support.annotation.CallSuper
    public void unbind() {
        PayTypeConfigureActivity.PayTypeAdapter.PayTypeAdapterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPayType = null;
        target.tvPayType = null;
    }
}
