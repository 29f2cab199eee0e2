/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.buffer.HorizontalBarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws bars that grow from left to right, the first entry (lowest x) at the bottom. */
public class HorizontalBarChartRenderer extends BarChartRenderer {

    public HorizontalBarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mValuePaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void initBuffers() {
        BarData data = mChart.getBarData();
        mBarBuffers = new BarBuffer[data.getDataSetCount()];
        for (int i = 0; i < mBarBuffers.length; i++) {
            // Four floats per entry whatever the set, unlike the library, which multiplies by the
            // stack size for stacked sets.
            mBarBuffers[i] = new HorizontalBarBuffer(data.getDataSetByIndex(i).getEntryCount() * 4);
        }
    }

    @Override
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
                mBarRect.set(0f, x - barWidthHalf, 0f, x + barWidthHalf);
                trans.rectValueToPixel(mBarRect);
                if (!mViewPortHandler.isInBoundsTop(mBarRect.bottom)) {
                    continue;
                }
                if (!mViewPortHandler.isInBoundsBottom(mBarRect.top)) {
                    break;
                }
                mBarRect.left = mViewPortHandler.contentLeft();
                mBarRect.right = mViewPortHandler.contentRight();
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
            if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 3])) {
                break;
            }
            if (!mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 1])) {
                continue;
            }
            mRenderPaint.setColor(dataSet.getColor(j / 4));
            c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
            if (drawBorder) {
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
            }
        }
    }

    /** Each value right of its bar, or inside the bar's end; bars below 0 the other way round. */
    @Override
    public void drawValues(Canvas c) {
        BarData data = mChart.getBarData();
        if (data.getEntryCount() >= mChart.getMaxVisibleCount()) {
            return;
        }
        boolean above = mChart.isDrawValueAboveBarEnabled();
        float offset = Utils.convertDpToPixel(5f);
        for (int i = 0; i < data.getDataSetCount() && i < mBarBuffers.length; i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setColor(set.getValueTextColor());
            Paint.FontMetrics fm = mValuePaint.getFontMetrics();
            float baselineShift = -(fm.ascent + fm.descent) / 2f;
            BarBuffer buffer = mBarBuffers[i];
            for (int j = 0; j < buffer.size(); j += 4) {
                float y = (buffer.buffer[j + 1] + buffer.buffer[j + 3]) / 2f;
                if (!mViewPortHandler.isInBoundsTop(y)) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsBottom(y)) {
                    continue;
                }
                Entry e = set.getEntryForIndex(j / 4);
                float value = e.getY();
                String text = set.getValueFormatter().getFormattedValue(value, e, i, mViewPortHandler);
                float width = mValuePaint.measureText(text);
                // These offsets stay the same on an inverted axis, unlike the library, which
                // mirrors them there.
                float x = value >= 0
                        ? (above ? buffer.buffer[j + 2] + offset : buffer.buffer[j + 2] - offset - width)
                        : (above ? buffer.buffer[j] - offset - width : buffer.buffer[j] + offset);
                c.drawText(text, x, y + baselineShift, mValuePaint);
            }
        }
    }

    @Override
    protected void prepareBarHighlighted(float x, float y, float barWidthHalf, Transformer trans) {
        mBarRect.set(Math.min(y, 0f), x + barWidthHalf, Math.max(y, 0f), x - barWidthHalf);
        trans.rectValueToPixel(mBarRect);
    }
}
