/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.renderer.YAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * A chart of bars growing from left to right: x runs upwards (the first entry at the bottom), the
 * values to the right. Its transformers take (y, x) pairs.
 */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new HorizontalBarChartRenderer(this, mAnimator, mViewPortHandler);
        mAxisRendererLeft = new YAxisRendererHorizontalBarChart(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRendererHorizontalBarChart(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRendererHorizontalBarChart(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
    }

    /** Room for the left axis's labels above, the right axis's below, and the x labels at the side. */
    @Override
    protected void calculateOffsets() {
        float left = 0f, top = 0f, right = 0f, bottom = 0f;
        if (mAxisLeft.needsOffset()) {
            top += mAxisLeft.mLabelHeight + 2f * mAxisLeft.getYOffset();
        }
        if (mAxisRight.needsOffset()) {
            bottom += mAxisRight.mLabelHeight + 2f * mAxisRight.getYOffset();
        }
        if (mXAxis.isEnabled()) {
            float width = mXAxis.mLabelWidth + mXAxis.getXOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                left += width;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                right += width;
            }
        }
        applyOffsets(left, top, right, bottom);
    }

    @Override
    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisRange, mXAxis.mAxisRange,
                mXAxis.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mAxisRight.mAxisMinimum, mAxisRight.mAxisRange, mXAxis.mAxisRange,
                mXAxis.mAxisMinimum);
    }

    @Override
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        float[] pts = {e.getY(), e.getX()};
        getTransformer(axis).pointValuesToPixel(pts);
        return new MPPointF(pts[0], pts[1]);
    }

    @Override
    protected float[] touchDistance(MPPointF p, float x, float y) {
        return new float[]{Math.abs(p.y - y), Math.abs(p.x - x)};
    }
}
