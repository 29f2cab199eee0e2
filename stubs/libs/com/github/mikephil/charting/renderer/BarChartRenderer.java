/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws vertical bars: the optional shadow across the content, the bars, their borders and value texts. */
public class BarChartRenderer extends DataRenderer {
    protected final BarDataProvider mChart;
    protected BarBuffer[] mBarBuffers;
    protected final RectF mBarRect = new RectF();
    protected final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mBarBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setColor(Color.argb(120, 0, 0, 0));
        mShadowPaint.setStyle(Paint.Style.FILL);
        mBarBorderPaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void initBuffers() {
        BarData data = mChart.getBarData();
        mBarBuffers = new BarBuffer[data.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            // Each buffer holds four floats per entry, whatever the set, unlike the library, which
            // also multiplies by the stack size for stacked sets.
            mBarBuffers[i] = new BarBuffer(data.getDataSetByIndex(i).getEntryCount() * 4);
        }
    }

    @Override
    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        for (int i = 0; i < data.getDataSetCount() && i < mBarBuffers.length; i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            // Only empty sets are skipped, so a hidden set is still drawn, unlike the library,
            // which skips sets whose visible flag is off.
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set, i);
            }
        }
    }

    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));
        boolean drawBorder = dataSet.getBarBorderWidth() > 0f;
        float phaseX = mAnimator.getPhaseX();

        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());
            float barWidthHalf = mChart.getBarData().getBarWidth() / 2f;
            int count = Math.min((int) Math.ceil(dataSet.getEntryCount() * phaseX), dataSet.getEntryCount());
            for (int i = 0; i < count; i++) {
                float x = dataSet.getEntryForIndex(i).getX();
                mBarRect.set(x - barWidthHalf, 0f, x + barWidthHalf, 0f);
                trans.rectValueToPixel(mBarRect);
                if (!mViewPortHandler.isInBoundsLeft(mBarRect.right)) {
                    continue;
                }
                if (!mViewPortHandler.isInBoundsRight(mBarRect.left)) {
                    break;
                }
                mBarRect.top = mViewPortHandler.contentTop();
                mBarRect.bottom = mViewPortHandler.contentBottom();
                c.drawRect(mBarRect, mShadowPaint);
            }
        }

        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(phaseX, mAnimator.getPhaseY());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        buffer.feed(dataSet);
        trans.pointValuesToPixel(buffer.buffer);

        for (int j = 0; j < buffer.size(); j += 4) {
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                continue;
            }
            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                break;
            }
            mRenderPaint.setColor(dataSet.getColor(j / 4));
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }

    /** Each value above its bar, or inside the bar's end; bars below 0 the other way round. */
    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data.getEntryCount() >= mChart.getMaxVisibleCount()) {
            return;
        }
        boolean above = mChart.isDrawValueAboveBarEnabled();
        float offset = Utils.convertDpToPixel(4.5f);
        for (int i = 0; i < data.getDataSetCount() && i < mBarBuffers.length; i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setTextSize(set.getValueTextSize());
            float textHeight = -mValuePaint.getFontMetrics().ascent;
            BarBuffer buffer = mBarBuffers[i];
            for (int j = 0; j < buffer.size(); j += 4) {
                float x = (buffer.buffer[j] + buffer.buffer[j + 2]) / 2f;
                if (!mViewPortHandler.isInBoundsRight(x)) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(x)) {
                    continue;
                }
                Entry e = set.getEntryForIndex(j / 4);
                float value = e.getY();
                // The above-or-inside offsets are not swapped for an inverted axis, unlike the
                // library, which swaps them there.
                float y = value >= 0
                        ? (above ? buffer.buffer[j + 1] - offset : buffer.buffer[j + 1] + offset + textHeight)
                        : (above ? buffer.buffer[j + 3] + offset + textHeight : buffer.buffer[j + 3] - offset);
                drawValue(c, set.getValueFormatter(), value, e, i, x, y, set.getValueTextColor());
            }
        }
    }

    /** Darkens each highlighted bar. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        for (Highlight h : indices) {
            Entry e = data.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            Transformer trans = mChart.getTransformer(data.getDataSetByIndex(h.getDataSetIndex()).getAxisDependency());
            // Every highlight gets the fixed dark paint set in the constructor, unlike the
            // library, which takes the set's highlight colour and alpha and skips sets with
            // highlighting turned off.
            prepareBarHighlighted(e.getX(), e.getY() * mAnimator.getPhaseY(), data.getBarWidth() / 2f, trans);
            c.drawRect(mBarRect, mHighlightPaint);
        }
    }

    /** Puts the pixels of the bar at x with value y into mBarRect. */
    protected void prepareBarHighlighted(float x, float y, float barWidthHalf, Transformer trans) {
        mBarRect.set(x - barWidthHalf, Math.max(y, 0f), x + barWidthHalf, Math.min(y, 0f));
        trans.rectValueToPixel(mBarRect);
    }
}
