/*
 * Draws horizontal bar chart data sets with each bar filled by a linear gradient between two
 * colors set from outside. drawDataSet first paints optional full-width shadow rows, then fills
 * the bar buffer for the data set, turns its values into pixels and draws each bar on screen with
 * a gradient shader and an optional border. The animator's phases limit how many shadows are drawn
 * and are handed to the buffer.
 */
package xyz.taldelia.common.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.orhanobut.logger.Logger;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 修改原来的直方图，显示为颜色渐变。
 */
public class GradientBarRenderer extends HorizontalBarChartRenderer {

    /**
     * Reused for each shadow rectangle so drawing does not allocate; only its top and bottom come
     * from data, its left and right from the content area.
     */
    private RectF barRect = new RectF();
    /**
     * Both colors stay 0 until setGradientColors is called.
     */
    int gradientStart;
    int gradientEnd;

    public GradientBarRenderer(com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider provider, com.github.mikephil.charting.animation.ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(provider, animator, viewPortHandler);
    }

    public void setGradientColors(int startColor,int endColor){
        this.gradientStart = startColor;
        this.gradientEnd = endColor;
    }

    /**
     * Only logs how many bar buffers the parent created, or that there are none.
     */
    @Override
    public void initBuffers() {
        super.initBuffers();
        if(mBarBuffers == null){
            Logger.i("buffer == null");
        }else{
            Logger.i("buffer size="+mBarBuffers.length);
        }
    }

    /**
     * @param c 画布
     */
    @Override
    protected void drawDataSet(Canvas c, com.github.mikephil.charting.interfaces.datasets.IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        // Animation phases between 0 and 1; phaseX scales how many shadows are drawn, and both are
        // passed to the buffer below.
        float reduceX = mAnimator.getPhaseX();
        float reduceY = mAnimator.getPhaseY();

        // draw the bar shadow before the values
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidthHalf = mChart.getBarData().getBarWidth() / 2.0f;
            // With 10 entries and phaseX 0.35 this is ceil(3.5) = 4 shadows; the min keeps
            // rounding from going past the entry count.
            int count = Math.min((int) Math.ceil(dataSet.getEntryCount() * reduceX), dataSet.getEntryCount());

            for (int barIndex = 0; barIndex < count; barIndex++) {

                float x = dataSet.getEntryForIndex(barIndex).getX();

                // In a horizontal chart an entry's x value runs along the vertical axis, so it
                // sets the top and bottom of the row, half a bar width each way.
                barRect.top = x - barWidthHalf;
                barRect.bottom = x + barWidthHalf;

                trans.rectValueToPixel(barRect);

                // Stops at the first row whose bottom edge is above the content area and skips a
                // row whose top edge is below it.
                if (!mViewPortHandler.isInBoundsTop(barRect.bottom)) {
                    break;
                }

                if (!mViewPortHandler.isInBoundsBottom(barRect.top)) {
                    continue;
                }
                // Shadows span the whole content width, not just the bar's length.
                barRect.left = mViewPortHandler.contentLeft();
                barRect.right = mViewPortHandler.contentRight();

                c.drawRect(barRect, mShadowPaint);
            }
        }

        // When mBarBuffers is null, only the shadows above are drawn.
        if (mBarBuffers != null) {
            // initialize the buffer
            com.github.mikephil.charting.buffer.BarBuffer buffer = mBarBuffers[index];
            buffer.setPhases(reduceX,reduceY);
            buffer.setDataSet(index);
            buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
            buffer.setBarWidth(mChart.getBarData().getBarWidth());
            buffer.feed(dataSet);

            // Turns the buffer's value coordinates into screen pixels in place, so the loop below
            // draws pixel rectangles.
            trans.pointValuesToPixel(buffer.buffer);

            final boolean isSingleColor = dataSet.getColors().size() == 1;

            if (isSingleColor) {
                mRenderPaint.setColor(dataSet.getColor());
            }

            // Each bar takes four floats: left, top, right, bottom; j / 4 is the bar's index, so j
            // = 8 is bar 2.
            for (int j = 0; j < buffer.size(); j += 4) {

                if (!mViewPortHandler.isInBoundsTop(buffer.buffer[j + 3])) {
                    break;
                }

                if (!mViewPortHandler.isInBoundsBottom(buffer.buffer[j + 1])) {
                    continue;
                }

                if (!isSingleColor) {
                    // Set the color for the currently drawn value.
                    mRenderPaint.setColor(dataSet.getColor(j / 4));
                }
                // A new gradient per bar runs from the bar's top-left corner to its bottom-right
                // corner; CLAMP holds the end colors outside that line.
                LinearGradient gradient = new LinearGradient(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3], gradientStart, gradientEnd,Shader.TileMode.CLAMP);

                mRenderPaint.setShader(gradient);
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mRenderPaint);

                // Drawn after the fill, so the border sits over the gradient.
                if (drawBorder) {
                    c.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                            buffer.buffer[j + 3], mBarBorderPaint);
                }

            }
        }
    }
}
