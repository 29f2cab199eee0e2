/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/** Unit conversion for sizes given in dp. */
public abstract class Utils {

    /** Converts dp to pixels with the display density of the device. */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
