/*
 * Binds the count row's tvCount field to the R.id.count TextView of the item view when
 * constructed, and clears the field in unbind; findRequiredViewAsType throws when that view is
 * absent, naming the field in its message.
 */
package xyz.taldelia.biz.provider;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import xyz.taldelia.R;

public class NewProviderListAdapter$CountViewHolder_ViewBinding implements Unbinder {
    private NewProviderListAdapter.CountViewHolder target;

    @UiThread
    public NewProviderListAdapter$CountViewHolder_ViewBinding(NewProviderListAdapter.CountViewHolder
            target, View source) {
        this.target = target;

        target.tvCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'tvCount'", TextView
                .class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewProviderListAdapter.CountViewHolder target = this.target;
        // A second call finds target already null and throws, so each binding can be released only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCount = null;
    }
}
