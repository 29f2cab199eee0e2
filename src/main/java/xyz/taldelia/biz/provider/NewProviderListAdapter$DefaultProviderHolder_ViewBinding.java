/*
 * Binds the default-provider row's tvName field to the R.id.tv_name TextView of the item view when
 * constructed, and sets it back to null in unbind; a missing or differently typed view makes
 * findRequiredViewAsType throw.
 */
package xyz.taldelia.biz.provider;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class NewProviderListAdapter$DefaultProviderHolder_ViewBinding implements Unbinder {
    private NewProviderListAdapter.DefaultProviderHolder target;

    @UiThread
    public NewProviderListAdapter$DefaultProviderHolder_ViewBinding(NewProviderListAdapter
            .DefaultProviderHolder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView
                .class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewProviderListAdapter.DefaultProviderHolder target = this.target;
        // Because target is cleared on the first unbind, calling unbind again throws rather than
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
    }
}
