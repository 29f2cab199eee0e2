/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Entries drawn as bars. Shadow colour and border are the library's defaults (no caller sets them):
 * a light grey shadow, and no border (width 0).
 */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private final int mBarShadowColor = Color.rgb(215, 215, 215);
    private final float mBarBorderWidth = 0f;
    private final int mBarBorderColor = Color.BLACK;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    @Override
    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    @Override
    public float getBarBorderWidth() {
        return mBarBorderWidth;
    }

    @Override
    public int getBarBorderColor() {
        return mBarBorderColor;
    }
}
