package xyz.taldelia.common.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.a.a.a_2;
import com.github.mikephil.charting.h.h;
import com.github.mikephil.charting.i.g;
import com.github.mikephil.charting.i.i;
import com.github.mikephil.charting.i.j;

/**
 * 修改原来的直方图，显示为颜色渐变。
 */
public class GradientBarRenderer extends h {

    /**
     * Reused for every shadow bar. Top and bottom come from the entry, and left and right are
     * filled in later.
     */
    private RectF barRect = new RectF();
    int gradientStart;
    int gradientEnd;

    public GradientBarRenderer(com.github.mikephil.charting.f.a.a_2 provider, com.github.mikephil.charting.a.a_2 animator, j viewPortHandler) {
        super(provider, animator, viewPortHandler);
    }

    /**
     * Applied to every bar in the loop below. Until this is called, both colours are 0.
     */
    public void setGradientColors(int startColor,int endColor){
        this.gradientStart = startColor;
        this.gradientEnd = endColor;
    }

    @Override
    public void a() {
        // Adds only a log line about the buffer state after the parent's setup.
        super.a();
        if(c == null){
            a_2.c("buffer == null");
        }else{
            a_2.c("buffer size="+c.length);
        }
    }

    /**
     * @param c 画布
     */
    @Override
    protected void a(Canvas c, com.github.mikephil.charting.f.b.a_2 dataSet, int index) {

        // Draws the optional shadow bars first, then one gradient rectangle per entry, then an
        // outline if one is set.
        g trans = a.a(dataSet.z());

        e_3.setColor(dataSet.e());
        e_3.setStrokeWidth(i.a(dataSet.d()));

        // Uses the same value that sets the outline stroke width, so a width of 0 draws no
        // outline.
        final boolean drawBorder = dataSet.d() > 0.f;

        float reduceX = g.b();
        float reduceY = g.a();

        // draw the bar shadow before the values
        if (a.d()) {
            d.setColor(dataSet.c());

            float barWidthHalf = a.getBarData().a() / 2.0f;
            // For example, 10 entries with reduceX 0.35 gives ceil(3.5) = 4. The min keeps
            // rounding from going past the entry count.
            int count = Math.min((int) Math.ceil(dataSet.B() * reduceX), dataSet.B());

            for (int barIndex = 0; barIndex < count; barIndex++) {

                float x = dataSet.e(barIndex).i();

                // In a horizontal chart, the entry's x sets the vertical position, and the bar
                // spans half its width on each side.
                barRect.top = x - barWidthHalf;
                barRect.bottom = x + barWidthHalf;

                trans.a(barRect);

                if (!o.i(barRect.bottom)) {
                    continue;
                }

                // continue skips only this bar, while break ends the loop for every later bar.
                if (!o.j(barRect.top)) {
                    break;
                }
                barRect.left = o.f();
                barRect.right = o.g();

                c.drawRect(barRect, d);
            }
        }

        // When c is null, only the shadows above are drawn.
        if (this.c != null) {
            // initialize the buffer
            com.github.mikephil.charting.b.b buffer = this.c[index];
            buffer.a(reduceX,reduceY);
            buffer.a(index);
            buffer.a(a.c(dataSet.z()));
            buffer.a(a.getBarData().a());
            buffer.a(dataSet);

            // The transform runs after every setup call, including the one that takes dataSet.
            trans.a(buffer.b);

            // With a single colour, the paint colour is set once here instead of once per bar.
            final boolean isSingleColor = dataSet.i().size() == 1;

            if (isSingleColor) {
                this.h.setColor(dataSet.j());
            }

            // Each bar takes 4 floats in the order left, top, right, bottom, so j / 4 is the bar
            // index. For example, j = 8 is bar 2.
            for (int j = 0; j < buffer.b(); j += 4) {

                if (!o.i(buffer.b[j + 3])) {
                    break;
                }

                if (!o.j(buffer.b[j + 1])) {
                    continue;
                }

                if (!isSingleColor) {
                    // Set the color for the currently drawn value.
                    this.h.setColor(dataSet.a(j / 4));
                }
                // Built per bar, so every bar runs the full start-to-end range diagonally from its
                // own top-left to its bottom-right corner.
                LinearGradient gradient = new LinearGradient(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3], gradientStart, gradientEnd,Shader.TileMode.CLAMP);

                // With a shader set, the paint draws the gradient, and only the alpha of the
                // colour set above still applies.
                h.setShader(gradient);
                c.drawRect(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2],
                        buffer.b[j + 3], h);

                // The outline is drawn on top of the filled bar.
                if (drawBorder) {
                    c.drawRect(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2],
                            buffer.b[j + 3], e_3);
                }

            }
        }
    }
}
