/*
 * Draws chart labels with Android's Canvas and Paint so that the given y is the top of the text
 * rather than its baseline, lifting the text by a share of its font height taken from the offset's
 * y. LeftAxisRenderer plugs this drawing into the axis renderer of a horizontal bar chart, so
 * every axis label there goes through drawOffsetText.
 */
package xyz.taldelia.common.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.renderer.XAxisRendererHorizontalBarChart;
import com.github.mikephil.charting.utils.MPPointF;

public class ChartTextUtils {

    /**
     * Shared by every call so that nothing is allocated per label; drawOffsetText overwrites both
     * buffers before it reads them.
     */
    private static Rect textBounds = new Rect();
    private static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * 绘制文字，可以设置偏移。
     */
    public static void drawOffsetText(Canvas canvas, String text, float positionX, float positionY ,
                               Paint paint, MPPointF offset,float angleRad) {
        //测量字体高度
        float textHeight = paint.getFontMetrics(fontMetrics);
        //测量文字边界
        paint.getTextBounds(text, 0, text.length(), textBounds);
       // Ascent is negative, so subtracting it moves the baseline down: with an ascent of -24 the
       // baseline lands 24 px below positionY, which makes positionY the top of the text.
       float renderOffset = 0;
        renderOffset -= fontMetrics.ascent;
        Paint.Align align = paint.getTextAlign();
        // LEFT alignment makes positionX the left edge of the text; the caller's alignment is put
        // back after drawing.
        paint.setTextAlign(Paint.Align.LEFT);
        boolean textWithOffset = offset.x != 0 || offset.y != 0;
        if(textWithOffset){
            // Only offset.y moves the text. With a height of 30 and y of 0.5, the text is lifted
            // by 15.
            renderOffset += -textHeight * offset.y;
        }
        canvas.drawText(text, positionX, renderOffset + positionY, paint);
        paint.setTextAlign(align);
    }

    /**
     * 横向柱状图的轴标签渲染，使用带偏移的文字绘制。
     */
    public static class LeftAxisRenderer extends XAxisRendererHorizontalBarChart {

        /**
         * Uses the left-axis transformer, so label positions follow the left axis's value-to-pixel
         * mapping.
         */
        public LeftAxisRenderer(HorizontalBarChart chart){
            super(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT),
                    chart);
        }

        @Override
        protected void drawLabel(Canvas canvas, String text, float x, float y,
                         MPPointF anchor, float angleDegrees) {
            // Hands the axis label paint and the label anchor to drawOffsetText, so the anchor's y
            // decides how far each label is lifted.
            ChartTextUtils.drawOffsetText(canvas,text,x,y,mAxisLabelPaint,anchor,angleDegrees);
        }
    }
}
