/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** The chart's size and the content rectangle (the chart less the room for axes and legend). */
public class ViewPortHandler {
    protected final RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    /** Places the content rectangle inside the chart, leaving the given room on each side. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    // The half-pixel margins absorb float rounding at the edges of the content rectangle.

    public boolean isInBoundsTop(float y) {
        return y >= mContentRect.top - 0.5f;
    }

    public boolean isInBoundsBottom(float y) {
        return y <= mContentRect.bottom + 0.5f;
    }

    public boolean isInBoundsLeft(float x) {
        return x >= mContentRect.left - 0.5f;
    }

    public boolean isInBoundsRight(float x) {
        return x <= mContentRect.right + 0.5f;
    }

    public boolean isInBounds(float x, float y) {
        return isInBoundsLeft(x) && isInBoundsRight(x) && isInBoundsTop(y) && isInBoundsBottom(y);
    }
}
