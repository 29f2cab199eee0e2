/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Computes an axis's label values and draws its labels, grid lines and axis line. */
public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final AxisBase mAxis;
    protected final Transformer mTrans;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Picks round label values between min and max, about getLabelCount() of them (an interval of
     * 1, 2, 5 or 10 times a power of ten, at least the granularity when that is on), and measures
     * their labels.
     */
    public void computeAxis(float min, float max) {
        float range = Math.abs(max - min);
        int count = 0;
        double first = 0;
        double interval = 1;
        if (range > 0 && !Float.isInfinite(range) && !Float.isNaN(range)) {
            double raw = range / mAxis.getLabelCount();
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double digit = Math.max(1, Math.round(raw / magnitude));
            interval = (digit > 5 ? 10 : digit) * magnitude;
            if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) {
                interval = mAxis.getGranularity();
            }
            first = Math.ceil(Math.min(min, max) / interval) * interval;
            double last = Math.floor(Math.max(min, max) / interval) * interval;
            count = first <= last ? (int) Math.round((last - first) / interval) + 1 : 0;
        }
        mAxis.mEntries = new float[count];
        for (int i = 0; i < count; i++) {
            // + 0f turns -0 into 0, so no label reads "-0".
            mAxis.mEntries[i] = (float) (first + i * interval) + 0f;
        }
        mAxis.mEntryCount = count;
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;

        setupLabelPaint();
        float width = 0;
        for (int i = 0; i < count; i++) {
            width = Math.max(width, mAxisLabelPaint.measureText(mAxis.getFormattedLabel(i)));
        }
        Paint.FontMetrics fm = mAxisLabelPaint.getFontMetrics();
        mAxis.mLabelWidth = width;
        mAxis.mLabelHeight = fm.descent - fm.ascent;
    }

    public Paint getPaintAxisLabels() {
        return mAxisLabelPaint;
    }

    /** The pixel of each label value along the axis; alongFirst: the axis runs along the transformer's first coordinate. */
    protected float[] labelPixels(boolean alongFirst) {
        int n = mAxis.mEntryCount;
        float[] pts = new float[n * 2];
        for (int i = 0; i < n; i++) {
            pts[2 * i + (alongFirst ? 0 : 1)] = mAxis.mEntries[i];
        }
        mTrans.pointValuesToPixel(pts);
        float[] pixels = new float[n];
        for (int i = 0; i < n; i++) {
            pixels[i] = pts[2 * i + (alongFirst ? 0 : 1)];
        }
        return pixels;
    }

    protected void setupLabelPaint() {
        mAxisLabelPaint.setTextSize(mAxis.getTextSize());
        mAxisLabelPaint.setColor(mAxis.getTextColor());
    }

    protected void setupGridPaint() {
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mAxis.getGridDashPathEffect());
    }

    protected void setupAxisLinePaint() {
        mAxisLinePaint.setColor(mAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mAxis.getAxisLineWidth());
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);
}
