/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A y axis of a line or bar chart: labels left (or right) of the content, horizontal grid lines. */
public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    protected boolean isLeft() {
        return mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        // Unlike the library, which also returns when drawing labels is turned off on the axis,
        // this stub checks only that the axis is enabled.
        if (!mYAxis.isEnabled()) {
            return;
        }
        setupLabelPaint();
        mAxisLabelPaint.setTextAlign(isLeft() ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // Labels here always sit outside the content, whereas the library draws them inside it
        // when the axis's label position is INSIDE_CHART.
        float x = isLeft() ? mViewPortHandler.contentLeft() - mYAxis.getXOffset()
                : mViewPortHandler.contentRight() + mYAxis.getXOffset();
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float shift = -(fm.ascent + fm.descent) / 2f + mYAxis.getYOffset();
        float[] ys = labelPixels(false);
        for (int i = 0; i < ys.length; i++) {
            if (mViewPortHandler.isInBoundsTop(ys[i]) && mViewPortHandler.isInBoundsBottom(ys[i])) {
                c.drawText(mYAxis.getFormattedLabel(i), x, ys[i] + shift, mAxisLabelPaint);
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        setupGridPaint();
        for (float y : labelPixels(false)) {
            if (mViewPortHandler.isInBoundsTop(y) && mViewPortHandler.isInBoundsBottom(y)) {
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        setupAxisLinePaint();
        float x = isLeft() ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
