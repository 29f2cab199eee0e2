/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * An axis of the entries' y values, at the left or right of a line chart (at the top or bottom of
 * a horizontal bar chart). Its range reaches 10 % past the data at each end not fixed by the caller.
 */
public class YAxis extends AxisBase {

    /** The axis a data set is plotted against. */
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    protected float mSpacePercentTop = 10f;
    protected float mSpacePercentBottom = 10f;
    protected int mZeroLineColor;
    protected float mZeroLineWidth;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** True if the chart must keep room outside the content for this axis's labels. */
    public boolean needsOffset() {
        return isEnabled();
    }

    /**
     * The zero line is drawn only once setDrawZeroLine turns it on, which this stand-in does not
     * carry (off, as in the library by default): colour and width are kept and change nothing drawn.
     */
    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    /** See {@link #setZeroLineColor}. */
    public void setZeroLineWidth(float width) {
        mZeroLineWidth = width;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        float range = mAxisRange;
        if (!mCustomAxisMin) {
            mAxisMinimum -= range / 100f * mSpacePercentBottom;
        }
        mAxisMaximum += range / 100f * mSpacePercentTop;
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
