/*
 * Binds AppGuideActivity's image view and sends its clicks to onViewClicked, on top of the base
 * binding for the action bar. unbind undoes this binding first and then the base binding.
 */
package xyz.taldelia.framework.base;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import xyz.taldelia.R;

/**
 * 应用内引导
 *
 */
public class AppGuideActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AppGuideActivity target;

    private View clickView;

    @UiThread
    public AppGuideActivity_ViewBinding(final AppGuideActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if the layout has no imageView, since both the field and the click handler need
        // it.
        view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onViewClicked'");
        target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
        clickView = view;
        // ButterKnife's debouncing listener drops further clicks that arrive before the previous
        // one has been dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AppGuideActivity target = this.target;
        // A second unbind fails at once rather than clearing an already cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;

        // Removing the listener drops the view's reference to the activity, which the anonymous
        // click handler holds.
        clickView.setOnClickListener(null);
        clickView = null;

        super.unbind();
    }
}
