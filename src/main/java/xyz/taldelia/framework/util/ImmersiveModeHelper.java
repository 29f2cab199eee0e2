/*
 * Turns immersive full-screen mode on or off for an activity's decor view. It adds or removes the
 * hide-navigation, fullscreen and immersive system UI flags and leaves any other flags as they
 * are. Below KitKat both calls do nothing.
 */
package xyz.taldelia.framework.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ImmersiveModeHelper {
  public static void enterImmersive(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      View decorView = activity.getWindow().getDecorView();

      int mUIFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE;
      addSystemUiFlags(decorView, mUIFlag);
    }
  }

  public static void addSystemUiFlags(View view, int uiFlags) {
    int currentUiFlags = view.getSystemUiVisibility();
    // OR-ing keeps flags that are already set, so other UI flags survive entering immersive mode.
    view.setSystemUiVisibility(currentUiFlags | uiFlags);
  }

  public static void exitImmersive(Activity activity) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      View decorView = activity.getWindow().getDecorView();

      int mUIFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN
          | View.SYSTEM_UI_FLAG_IMMERSIVE;
      removeSystemUiFlags(decorView, mUIFlag);
    }
  }

  public static void removeSystemUiFlags(View view, int uiFlags) {
    int currentUiFlags = view.getSystemUiVisibility();
    // ANDing with the complement clears only the given bits.
    view.setSystemUiVisibility(currentUiFlags & ~uiFlags);
  }
}
