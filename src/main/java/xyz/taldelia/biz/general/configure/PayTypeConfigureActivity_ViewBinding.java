/*
 * Wires the activity's action bar, swipe list and save button from its content view, routing save
 * clicks through a debouncing listener to onViewClicked. unbind drops the field references,
 * detaches the click listener and then lets the base binding clean up. A second unbind throws
 * because the target is already cleared.
 */
package xyz.taldelia.biz.general.configure;

import android.support.annotation.UiThread;
import android.view.View;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

public class PayTypeConfigureActivity_ViewBinding extends BaseActivity_ViewBinding {
    private PayTypeConfigureActivity target;

    private View saveView;

    @UiThread
    public PayTypeConfigureActivity_ViewBinding(final PayTypeConfigureActivity target, View source){
        super(target, source);

        this.target = target;

        View view;
        target.simpleTextActionBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.simpleTextActionBar, "field 'simpleTextActionBar'", SimpleActionBar.class);
        target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", SwipeMenuRecyclerView.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
        // Kept so that unbind can later detach the listener from the same view.
        saveView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener(){
            @Override
            public void doClick(View v){
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(){
        PayTypeConfigureActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.simpleTextActionBar = null;
        target.recyclerView = null;

        saveView.setOnClickListener(null);
        saveView = null;

        // The base binding is released last, after this class has cleared its own views.
        super.unbind();
    }
}
