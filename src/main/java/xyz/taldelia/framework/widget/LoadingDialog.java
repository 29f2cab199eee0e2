package xyz.taldelia.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import xyz.taldelia.R;

/**
 * Builds the app's loading dialog: a spinner with a tip below it.
 */
public class LoadingDialog {

    /**
     * The dialog is returned unshown. An empty tip hides the text line.
     */
    public static Dialog create(Context context, String tip, boolean cancelable) {
        Dialog dialog = new Dialog(context, R.style.loadingDialog);
        dialog.setContentView(R.layout.dialog_loading);
        TextView tipView = (TextView) dialog.findViewById(R.id.tipTextView);
        tipView.setText(tip);
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
