/*
 * Binds a tag row holder's root layout, icon and label by id. unbind clears those three fields
 * once and throws IllegalStateException if called again. Unlike the activity binding, it has no
 * base binding to chain to.
 */
package xyz.taldelia.biz.product.tag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import xyz.taldelia.R;

public class AddTagAdapter$AddTagAdapterViewHolder_ViewBinding implements Unbinder {

    private AddTagAdapter.AddTagAdapterViewHolder target;

    @UiThread
    public AddTagAdapter$AddTagAdapterViewHolder_ViewBinding(AddTagAdapter.AddTagAdapterViewHolder target, View source) {
        this.target = target;
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
        target.tagView = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tagView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddTagAdapter.AddTagAdapterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeated unbind fail at the check above.
        this.target = null;

        target.root = null;
        target.icon = null;
        target.tagView = null;
    }
}
