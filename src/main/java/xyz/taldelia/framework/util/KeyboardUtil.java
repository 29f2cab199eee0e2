/*
 * Hides the soft keyboard through an InputMethodManager that is fetched once and kept in a static
 * field, and disables soft input for a text view.
 */
package xyz.taldelia.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * 键盘工具类
 */
public final class KeyboardUtil {

    /**
     * Filled by the first getInputMethodManager call from whatever context it gets, then reused
     * for later calls.
     */
    private static InputMethodManager inputMethodManager = null;

    /**
     * 隐藏键盘
     */
    public static boolean hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to hide from, so the method reports
        // false.
        View view = activity.getCurrentFocus();
        if (view != null) {
            return hideKeyboard(view);
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public static boolean hideKeyboard(View view) {
        InputMethodManager inputManager = getInputMethodManager(view.getContext());
        if (inputManager.isActive()) {
            return inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    public static InputMethodManager getInputMethodManager(Context context) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    /**
     * 禁用软件键盘的输入
     */
    public static void disableSoftInput(TextView editText) {
        // API levels up to GINGERBREAD_MR1 turn off input entirely. Newer ones call the
        // show-on-focus setter by reflection, and that setter's name differs above
        // ICE_CREAM_SANDWICH_MR1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                String methodName = "setSoftInputShownOnFocus";
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    methodName = "setShowSoftInputOnFocus";
                }
                // The method is looked up on EditText, so passing a TextView that is not an
                // EditText makes invoke throw. The catch prints the error and leaves the view as
                // it was.
                Method method = EditText.class.getMethod(methodName, boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
