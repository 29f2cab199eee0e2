/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * A chart on an x axis and two y axes: it lays out the content rectangle around the axis labels
 * and the legend, then draws grid, data, highlights, value texts, labels, legend and markers.
 * It neither zooms nor scrolls: the whole data range always fills the content.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Paint mLegendLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Set in init().
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected XAxisRenderer mXAxisRenderer;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        if (mRenderer != null) {
            mRenderer.initBuffers();
        }
        calcMinMax();
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        calculateOffsets();
    }

    /** The axes' ranges from the data (every set is plotted against the left axis; the right one follows it). */
    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    /** Room for the y labels at the sides and the x labels below or above. */
    protected void calculateOffsets() {
        float left = 0f, top = 0f, right = 0f, bottom = 0f;
        if (mAxisLeft.needsOffset()) {
            left += mAxisLeft.mLabelWidth + 2f * mAxisLeft.getXOffset();
        }
        if (mAxisRight.needsOffset()) {
            right += mAxisRight.mLabelWidth + 2f * mAxisRight.getXOffset();
        }
        if (mXAxis.isEnabled()) {
            float height = mXAxis.mLabelHeight + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += height;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += height;
            }
        }
        applyOffsets(left, top, right, bottom);
    }

    /** Adds the legend's row and a 15 dp margin, then fits the content rectangle and the transformers. */
    protected void applyOffsets(float left, float top, float right, float bottom) {
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() && mData.getDataSetCount() > 0) {
            float height = legendLineHeight() + mLegend.getYOffset();
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += height;
            } else {
                bottom += height;
            }
        }
        float min = Utils.convertDpToPixel(15f);
        mViewPortHandler.restrainViewPort(Math.max(min, left), Math.max(min, top), Math.max(min, right),
                Math.max(min, bottom));
        prepareValuePxMatrix();
    }

    protected void prepareValuePxMatrix() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange,
                mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange,
                mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        mXAxisRenderer.renderGridLines(canvas);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);

        int save = canvas.save();
        canvas.clipRect(content);
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);

        mXAxisRenderer.renderAxisLine(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mRenderer.drawValues(canvas);
        mXAxisRenderer.renderAxisLabels(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        if (mDrawBorders) {
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(Color.BLACK);
            canvas.drawRect(content, mBorderPaint);
        }
        drawLegend(canvas);
        drawMarkers(canvas);
    }

    private float legendLineHeight() {
        mLegendLabelPaint.setTextSize(mLegend.getTextSize());
        Paint.FontMetrics fm = mLegendLabelPaint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, mLegend.getFormSize());
    }

    /** One row: for each data set a square in its colour and its label. */
    protected void drawLegend(Canvas c) {
        if (!mLegend.isEnabled() || mData.getDataSetCount() == 0) {
            return;
        }
        float lineHeight = legendLineHeight();
        mLegendLabelPaint.setColor(mLegend.getTextColor());
        float width = 0f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            String label = mData.getDataSetByIndex(i).getLabel();
            width += (i > 0 ? mLegend.getXEntrySpace() : 0f) + mLegend.getFormSize() + mLegend.getFormToTextSpace()
                    + mLegendLabelPaint.measureText(label == null ? "" : label);
        }
        boolean inside = mLegend.isDrawInsideEnabled();
        boolean left = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT;
        boolean top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float x = left ? (inside ? mViewPortHandler.contentLeft() : 0f) + mLegend.getXOffset()
                : (inside ? mViewPortHandler.contentRight() : getWidth()) - mLegend.getXOffset() - width;
        float y = top ? (inside ? mViewPortHandler.contentTop() : 0f) + mLegend.getYOffset()
                : (inside ? mViewPortHandler.contentBottom() : getHeight()) - mLegend.getYOffset() - lineHeight;
        Paint.FontMetrics fm = mLegendLabelPaint.getFontMetrics();
        float baseline = y + (lineHeight - (fm.descent - fm.ascent)) / 2f - fm.ascent;
        float formTop = y + (lineHeight - mLegend.getFormSize()) / 2f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            String label = set.getLabel() == null ? "" : set.getLabel();
            mLegendFormPaint.setColor(set.getColor());
            c.drawRect(x, formTop, x + mLegend.getFormSize(), formTop + mLegend.getFormSize(), mLegendFormPaint);
            x += mLegend.getFormSize() + mLegend.getFormToTextSpace();
            c.drawText(label, x, baseline, mLegendLabelPaint);
            x += mLegendLabelPaint.measureText(label) + mLegend.getXEntrySpace();
        }
    }

    /** The marker at each highlighted entry that lies within the content. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarker == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            MPPointF pos = getPosition(e, mData.getDataSetByIndex(h.getDataSetIndex()).getAxisDependency());
            if (!mViewPortHandler.isInBounds(pos.x, pos.y)) {
                continue;
            }
            mMarker.refreshContent(e, h);
            mMarker.draw(canvas, pos.x, pos.y);
        }
    }

    /** Where the entry is drawn, in pixels. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        float[] pts = {e.getX(), e.getY()};
        getTransformer(axis).pointValuesToPixel(pts);
        return new MPPointF(pts[0], pts[1]);
    }

    /** How far a touch at (x, y) is from the pixel p: along the x axis, then across it. */
    protected float[] touchDistance(MPPointF p, float x, float y) {
        return new float[]{Math.abs(p.x - x), Math.abs(p.y - y)};
    }

    /** The entry whose x is nearest to the touch; among entries at that x, the nearest in y. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        Highlight best = null;
        float[] bestDistance = null;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointF p = getPosition(e, set.getAxisDependency());
                float[] d = touchDistance(p, x, y);
                if (bestDistance == null || d[0] < bestDistance[0] || (d[0] == bestDistance[0] && d[1] < bestDistance[1])) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), p.x, p.y, s, set.getAxisDependency());
                }
            }
        }
        return best;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    /** This stand-in carries no YAxis.setInverted: no axis is inverted. */
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** The stand-in never zooms, so there is no scaling to turn on or off. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** The stand-in never zooms, so there is no pinch zoom to turn on or off. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The stand-in never zooms, so there is no double-tap zoom to turn on or off. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }
}
