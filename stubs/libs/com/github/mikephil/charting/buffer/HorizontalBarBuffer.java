/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.buffer;

/** Bars of a horizontal bar chart: the value runs along the first coordinate, x along the second. */
public class HorizontalBarBuffer extends BarBuffer {

    public HorizontalBarBuffer(int size) {
        super(size);
    }

    @Override
    protected void addBar(float x, float y, float barWidthHalf) {
        float right = Math.max(y, 0f);
        float left = Math.min(y, 0f);
        if (mInverted) {
            float r = right;
            right = left;
            left = r;
        }
        put(left, x + barWidthHalf, right, x - barWidthHalf);
    }
}
