/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each line set as a path through its points (straight or horizontal bezier), with the fill
 * below, the circles, the value texts and the highlight lines its flags ask for. Phase X uncovers
 * the lines from the left.
 */
public class LineChartRenderer extends DataRenderer {
    protected final LineChart mChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Lines keep no buffers: their points are computed while drawing. */
    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getData();
        int save = c.save();
        c.clipRect(mViewPortHandler.contentLeft(), 0f,
                mViewPortHandler.contentLeft() + mViewPortHandler.contentWidth() * mAnimator.getPhaseX(),
                mViewPortHandler.getChartHeight());
        for (LineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            float[] pts = points(set);
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 2; i < pts.length; i += 2) {
                if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                    float midX = (pts[i - 2] + pts[i]) / 2f;
                    line.cubicTo(midX, pts[i - 1], midX, pts[i + 1], pts[i], pts[i + 1]);
                } else {
                    line.lineTo(pts[i], pts[i + 1]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill always closes at the content's bottom edge and uses the fill colour as
                // given, unlike the library, which closes at its fill formatter's position and
                // applies the set's fill alpha.
                fill.lineTo(pts[pts.length - 2], mViewPortHandler.contentBottom());
                fill.lineTo(pts[0], mViewPortHandler.contentBottom());
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                c.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setColor(set.getColor());
            c.drawPath(line, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                // Circles take the line's colour and have no hole, unlike the library, which uses
                // the set's circle colours and by default draws a hole.
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < pts.length; i += 2) {
                    c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), mRenderPaint);
                }
            }
        }
        c.restoreToCount(save);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        if (data.getEntryCount() >= mChart.getMaxVisibleCount()) {
            return;
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            LineDataSet set = data.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            mValuePaint.setTextSize(set.getValueTextSize());
            float[] pts = points(set);
            float above = set.isDrawCirclesEnabled() ? set.getCircleRadius() * 1.75f : Utils.convertDpToPixel(5f);
            for (int i = 0; i < pts.length; i += 2) {
                if (!mViewPortHandler.isInBounds(pts[i], pts[i + 1])) {
                    continue;
                }
                Entry e = set.getEntryForIndex(i / 2);
                drawValue(c, set.getValueFormatter(), e.getY(), e, s, pts[i], pts[i + 1] - above,
                        set.getValueTextColor());
            }
        }
    }

    /** A vertical and a horizontal line through each highlighted point. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getData();
        for (Highlight h : indices) {
            if (h.getDataSetIndex() >= data.getDataSetCount()) {
                continue;
            }
            LineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            Entry e = data.getEntryForHighlight(h);
            if (e == null || !set.isDrawHighlightIndicators()) {
                continue;
            }
            float[] pt = {e.getX(), e.getY() * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);
            mHighlightPaint.setColor(set.getHighLightColor());
            // The library reads this width from the set and can switch the two lines off one at a
            // time; here it is always 0.5 dp, with both lines drawn.
            mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
            c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mHighlightPaint);
        }
    }

    /** The set's points in pixels, x and y alternating. */
    private float[] points(LineDataSet set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            pts[2 * i] = set.getEntryForIndex(i).getX();
            pts[2 * i + 1] = set.getEntryForIndex(i).getY() * mAnimator.getPhaseY();
        }
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        trans.pointValuesToPixel(pts);
        return pts;
    }
}
