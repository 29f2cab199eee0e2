package xyz.taldelia.framework.widget.actionBar;

import android.view.View;

import xyz.renranex.utils.ActivityStack;
import xyz.renranex.utils.AppUtil;

/**
 * Default click action for the back area: hides the keyboard, then forwards a back press to the
 * current activity.
 */
public class BackClickListener implements View.OnClickListener {

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        AppUtil.hideKeyboard(ActivityStack.getInstance().getCurrentActivity());
        ActivityStack.getInstance().getCurrentActivity().onBackPressed();
    }
}
