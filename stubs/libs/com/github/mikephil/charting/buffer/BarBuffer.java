/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * The bars of one data set as values, four floats a bar: left, top, right, bottom. Phase X limits
 * how many bars are fed, phase Y scales their values.
 */
public class BarBuffer {
    public final float[] buffer;
    protected int index;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mDataSetIndex;
    protected boolean mInverted = false;
    protected float mBarWidth = 1f;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        mBarWidth = barWidth;
    }

    /** How many floats the last feed wrote. */
    public int size() {
        return index;
    }

    public void feed(IBarDataSet data) {
        index = 0;
        int count = Math.min(data.getEntryCount(), (int) Math.ceil(data.getEntryCount() * phaseX));
        for (int i = 0; i < count && index + 4 <= buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            addBar(e.getX(), e.getY() * phaseY, mBarWidth / 2f);
        }
    }

    /** A vertical bar at x from 0 to y. */
    protected void addBar(float x, float y, float barWidthHalf) {
        float top = Math.max(y, 0f);
        float bottom = Math.min(y, 0f);
        if (mInverted) {
            float t = top;
            top = bottom;
            bottom = t;
        }
        put(x - barWidthHalf, top, x + barWidthHalf, bottom);
    }

    protected void put(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = top;
        buffer[index++] = right;
        buffer[index++] = bottom;
    }
}
