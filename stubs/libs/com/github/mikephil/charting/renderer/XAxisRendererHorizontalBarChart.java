/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The x axis of a horizontal bar chart: labels left of the content (BOTTOM), inside it at its left
 * edge (BOTTOM_INSIDE) or right of it (TOP), each centred on its bar; horizontal grid lines.
 */
public class XAxisRendererHorizontalBarChart extends XAxisRenderer {

    /** The chart is taken for the library's signature; the transformer already holds what is needed. */
    public XAxisRendererHorizontalBarChart(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans);
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        setupLabelPaint();
        float x;
        MPPointF anchor;
        switch (mXAxis.getPosition()) {
            case TOP:
                x = mViewPortHandler.contentRight() + mXAxis.getXOffset();
                anchor = new MPPointF(0f, 0.5f);
                break;
            case BOTTOM_INSIDE:
                x = mViewPortHandler.contentLeft() + mXAxis.getXOffset();
                anchor = new MPPointF(0f, 0.5f);
                break;
            default:
                x = mViewPortHandler.contentLeft() - mXAxis.getXOffset();
                anchor = new MPPointF(1f, 0.5f);
                break;
        }
        float[] ys = labelPixels(false);
        for (int i = 0; i < ys.length; i++) {
            if (mViewPortHandler.isInBoundsTop(ys[i]) && mViewPortHandler.isInBoundsBottom(ys[i])) {
                drawLabel(c, mXAxis.getFormattedLabel(i), x, ys[i], anchor, 0f);
            }
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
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
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        setupAxisLinePaint();
        float x = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? mViewPortHandler.contentRight() : mViewPortHandler.contentLeft();
        c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisLinePaint);
    }
}
