/*
 * Connects DataLoadingActivity's progress bar and label fields to views found by ID under the
 * given root, on top of the base binding, and clears them again on unbind.
 */
package xyz.taldelia.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity_ViewBinding;

public class DataLoadingActivity_ViewBinding extends BaseActivity_ViewBinding {

    private DataLoadingActivity activity2;

    @UiThread
    public DataLoadingActivity_ViewBinding(DataLoadingActivity activity, View view) {
        super(activity, view);
        this.activity2 = activity;
        // A required lookup fails if the ID is absent or of another type; the quoted field name
        // goes into the error message.
        activity.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'",
                ProgressBar.class);
        activity.tvProgress = Utils.findRequiredViewAsType(view, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    }

    @Override
    public void unbind() {
        DataLoadingActivity activity = this.activity2;
        if (activity == null) {
            // A second unbind throws because activity2 is nulled on the first. The fields are
            // cleared before the base class unbinds.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity2 = null;
            activity.progressBar = null;
            activity.tvProgress = null;
            super.unbind();
        }
    }
}
