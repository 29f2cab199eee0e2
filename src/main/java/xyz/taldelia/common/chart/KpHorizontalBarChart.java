/*
 * Makes a horizontal bar chart whose bars are drawn by GradientBarRenderer, taking the two
 * gradient colors from XML layout attributes. The parent constructor runs init(), which creates
 * the renderer and puts it in mRenderer; the constructors with attributes then read startColor and
 * endColor, defaulting to black, and pass them to that renderer.
 */
package xyz.taldelia.common.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.HorizontalBarChart;

import xyz.taldelia.R;

public class KpHorizontalBarChart extends HorizontalBarChart {

    /**
     * Filled from the startColor and endColor attributes; both are black when an attribute is
     * missing.
     */
    int startColor;
    int endColor;

    private GradientBarRenderer gradientRenderer;

    /**
     * Reads no attributes, so the renderer keeps the colors it starts with.
     */
    public KpHorizontalBarChart(Context context) {
        super(context);
    }

    public KpHorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs,0);
    }

    public KpHorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs,defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.KpHorizontalBarChart, defStyleAttr, 0);
        startColor = typedArray.getColor(R.styleable.KpHorizontalBarChart_startColor, Color.BLACK);
        endColor = typedArray.getColor(R.styleable.KpHorizontalBarChart_endColor, Color.BLACK);
        // Returns the TypedArray to the system once both colors have been read.
        typedArray.recycle();
        // gradientRenderer is only assigned in init(), which the super constructor has already run.
        gradientRenderer.setGradientColors(startColor,endColor);
    }

    @Override
    protected void init() {
        super.init();
        // Created after super.init() so that the assignment below replaces whatever super.init() put
        // in mRenderer.
        gradientRenderer = new GradientBarRenderer(this, mAnimator, mViewPortHandler);
        mRenderer = gradientRenderer;
    }
}
