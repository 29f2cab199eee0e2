/*
 * Reads the screen size from the activity's default display and the status bar height from the
 * system dimen resource. Whether Build declares hasSmartBar is checked once, at class load. It
 * also places a popup window just below an anchor view.
 */
package xyz.taldelia.framework.util;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

import xyz.taldelia.framework.MyApplication;

/**
 * 屏幕工具类
 */

public class ScreenUtil {
    /**
     * 设备是否有SmartBar
     */
    private static boolean hasSmartBar = false;
    static {
        hasSmartBar = checkHasSmartBar();
    }
    /**
     * Holds the last width computed by getScreenWidth and stays 0 until that method first runs.
     */
    public static int screenWidth=0;
    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Activity context) {
        WindowManager wm = context.getWindowManager();
        int screenWidth = 0;
        // Width and height fall back to 0 when the window manager has no default display.
        if (context != null && wm != null && wm.getDefaultDisplay()!=null) {
            Point size = new Point();
            context.getWindowManager().getDefaultDisplay().getSize(size);
            screenWidth = size.x;
        }
        ScreenUtil.screenWidth = screenWidth;
        return screenWidth;
    }
    /**
     * 获取屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Activity context) {
        WindowManager wm = context.getWindowManager();
        int screenHeight = 0;
        if (context != null && wm != null && wm.getDefaultDisplay()!=null) {
            Point size = new Point();
            context.getWindowManager().getDefaultDisplay().getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    /**
     * 判断Build类是否有hasSmartBar方法
     *
     * @return
     */
    private static boolean checkHasSmartBar() {
        try {
            // getMethod throws when Build declares no public hasSmartBar, and the catch turns that
            // into false.
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 返回状态栏/通知栏的高度
     *
     * @return
     */
    public static int getStatusBarHeight() {
        // The id is resolved by name in the android package, so the height comes from the
        // platform's own resources.
        int resourceId = MyApplication.getAppResources().getIdentifier("status_bar_height", "dimen", "android");
        return MyApplication.getAppResources().getDimensionPixelSize(resourceId);
    }

    /**
     * 在anchorView下方显示弹窗, Android7.0及以上按屏幕坐标定位
     *
     * @param pop
     * @param anchorView
     */
    public static void showPopupWindow(Activity activity, View anchorView, PopupWindow pop) {
        // Before API 24 the popup drops down from the anchor directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pop.showAsDropDown(anchorView);
        } else {
            int[] location = new int[2];
            //获得anchorView在屏幕上的位置
            anchorView.getLocationOnScreen(location);
            //高度设为anchorView下方到屏幕底部
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // On API 25 and later the height fills the space below the anchor: a 1920 px
                // screen and an anchor at y 300 that is 100 px tall give 1520.
                pop.setHeight(ScreenUtil.getScreenHeight(activity) - location[1] - anchorView.getHeight());
            }
            //在Y坐标location[1]+anchorHeight的位置弹出PopupWindow
            pop.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, (location[1] + anchorView.getHeight()));
        }
    }
}
