package xyz.taldelia.framework.util;

import android.content.Context;

public class DisplayUtils {

    /**
     * Converts density-independent pixels to whole pixels, rounded to the nearest one.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
