/*
 * Shows msg in a centered, undimmed dialog and closes it after 1500 ms through a delayed Handler
 * post. A back press or a tap outside closes it sooner, and the delayed dismiss still runs
 * afterward.
 */
package xyz.taldelia.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.taldelia.R;

public class WarningDialog {

    public static void show(Context context, String msg) {
        View layout = LayoutInflater.from(context).inflate(R.layout.warning_dialog_layout, null);
        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);//提示文字
        tipTextView.setText(msg);

        final Dialog loadingDialog = new Dialog(context, R.style.loadingDialog);//创建自定义样式dialog
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(//设置布局
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        // A dim amount of 0 leaves the screen behind unchanged, so the message reads as a brief
        // notice.
        window.setDimAmount(0);
        window.setAttributes(params);
        loadingDialog.show();

        // new Handler() binds to the calling thread's Looper, so show must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        }, 1500);
    }
}
