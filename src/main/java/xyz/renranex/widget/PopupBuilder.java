package xyz.renranex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import xyz.taldelia.R;

/**
 * Wraps a content view in a full-width drop-down PopupWindow on a translucent backdrop.
 */
public class PopupBuilder {

    private final PopupWindow popupWindow;

    /**
     * With dismissOnTouch, a tap on the content view's own background or outside the window
     * closes it; clicks on child views are left to them.
     */
    public PopupBuilder(Context context, View contentView, boolean dismissOnTouch) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.translucence_black_color)));
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(dismissOnTouch);
        if (dismissOnTouch) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
