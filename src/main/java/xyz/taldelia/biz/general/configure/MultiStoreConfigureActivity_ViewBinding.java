/*
 * Binds the configure screen's action bar, list, switch label, instruction text, switch and its
 * tap target to the activity's fields, after the base activity binding runs. Each view is
 * required, so a missing or wrongly typed view fails with the quoted field description. No click
 * listeners are set here, because the activity attaches its own in initViews.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class MultiStoreConfigureActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MultiStoreConfigureActivity target;

    @UiThread
    public MultiStoreConfigureActivity_ViewBinding(MultiStoreConfigureActivity target, View view) {
        super(target, view);
        this.target = target;
        target.simpleTextActionBar = Utils.findRequiredViewAsType(view, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvSwitchLabel = Utils.findRequiredViewAsType(view, R.id.tv_switch_label, "field 'tvSwitchLabel'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(view, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.switchDepartment = Utils.findRequiredViewAsType(view, R.id.switch_department, "field 'switchDepartment'", SwitchCompat.class);
        // Kept as a plain View, since the activity uses only its click listener.
        target.viewDelegate = Utils.findRequiredView(view, R.id.switch_delegate, "field 'viewDelegate'");
    }

    @Override
    public void unbind() {
        MultiStoreConfigureActivity target = this.target;
        // A second unbind finds the target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.simpleTextActionBar = null;
        target.recyclerView = null;
        target.tvSwitchLabel = null;
        target.tvInfo = null;
        target.switchDepartment = null;
        target.viewDelegate = null;

        // The base binding is released last, after this class's fields are cleared.
        super.unbind();
    }
}
