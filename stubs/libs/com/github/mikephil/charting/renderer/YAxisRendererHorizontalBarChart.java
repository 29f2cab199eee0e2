/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** A y axis of a horizontal bar chart: the left axis labels above the content, the right one below; vertical grid lines. */
public class YAxisRendererHorizontalBarChart extends YAxisRenderer {

    public YAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        // Unlike the library, this stub checks only that the axis is enabled: it does not return
        // when labels are turned off, and it never places labels inside the content for the
        // INSIDE_CHART label position.
        if (!mYAxis.isEnabled()) {
            return;
        }
        setupLabelPaint();
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        float y = isLeft() ? mViewPortHandler.contentTop() - mYAxis.getYOffset() - fm.descent
                : mViewPortHandler.contentBottom() + mYAxis.getYOffset() - fm.ascent;
        float[] xs = labelPixels(true);
        for (int i = 0; i < xs.length; i++) {
            if (mViewPortHandler.isInBoundsLeft(xs[i]) && mViewPortHandler.isInBoundsRight(xs[i])) {
                c.drawText(mYAxis.getFormattedLabel(i), xs[i], y, mAxisLabelPaint);
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) {
            return;
        }
        setupGridPaint();
        for (float x : labelPixels(true)) {
            if (mViewPortHandler.isInBoundsLeft(x) && mViewPortHandler.isInBoundsRight(x)) {
                c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawAxisLineEnabled()) {
            return;
        }
        setupAxisLinePaint();
        float y = isLeft() ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
