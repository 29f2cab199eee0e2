/*
 * Binds AddTagActivity's four views: after the base class binds its own fields, each required view
 * is found by id, cast to its field's type and assigned. unbind nulls those fields and then lets
 * the base class clear its own. A second unbind throws IllegalStateException because target is
 * already null.
 */
package xyz.taldelia.biz.product.tag;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class AddTagActivity_ViewBinding extends BaseActivity_ViewBinding {

    private AddTagActivity target;

    @UiThread
    public AddTagActivity_ViewBinding(AddTagActivity target, View source) {
        super(target, source);

        this.target = target;
        // findRequiredViewAsType throws an error naming the field when the layout lacks the id or
        // the view has another type.
        target.simpleTextActionBar = Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", AVLoadingIndicatorView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }

    @Override
    public void unbind() {
        AddTagActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleTextActionBar = null;
        target.recyclerView = null;
        target.pb = null;
        target.hint = null;

        super.unbind();
    }
}
