/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** The x axis of a line or bar chart: labels below (or above) the content, vertical grid lines. */
public class XAxisRenderer extends AxisRenderer {
    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        setupLabelPaint();
        float y;
        MPPointF anchor;
        switch (mXAxis.getPosition()) {
            case TOP:
                y = mViewPortHandler.contentTop() - mXAxis.getYOffset();
                anchor = new MPPointF(0.5f, 1f);
                break;
            case BOTTOM_INSIDE:
                y = mViewPortHandler.contentBottom() - mXAxis.getYOffset();
                anchor = new MPPointF(0.5f, 1f);
                break;
            default:
                y = mViewPortHandler.contentBottom() + mXAxis.getYOffset();
                anchor = new MPPointF(0.5f, 0f);
                break;
        }
        float[] xs = labelPixels(true);
        for (int i = 0; i < xs.length; i++) {
            if (mViewPortHandler.isInBoundsLeft(xs[i]) && mViewPortHandler.isInBoundsRight(xs[i])) {
                drawLabel(c, mXAxis.getFormattedLabel(i), xs[i], y, anchor, 0f);
            }
        }
    }

    /**
     * Draws a label so that its anchor point (fractions of its width and line height, from its top
     * left) lies at (x, y). Labels are drawn level: no caller rotates them.
     */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        Paint.Align align = mAxisLabelPaint.getTextAlign();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        float width = mAxisLabelPaint.measureText(formattedLabel);
        c.drawText(formattedLabel, x - width * anchor.x, y - (fm.descent - fm.ascent) * anchor.y - fm.ascent,
                mAxisLabelPaint);
        mAxisLabelPaint.setTextAlign(align);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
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
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        setupAxisLinePaint();
        float y = mXAxis.getPosition() == XAxis.XAxisPosition.TOP
                ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }
}
