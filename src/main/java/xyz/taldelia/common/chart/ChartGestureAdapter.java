/*
 * Gives every OnChartGestureListener callback an empty body, so a subclass can override only the
 * gestures it handles and leave the rest as no-ops.
 */
package xyz.taldelia.common.chart;

import android.view.MotionEvent;

import com.github.mikephil.charting.listener.OnChartGestureListener;

public class ChartGestureAdapter implements OnChartGestureListener {
    @Override
    public void onChartGestureStart(MotionEvent e, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture m) {

    }

    @Override
    public void onChartGestureEnd(MotionEvent e, com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture m) {

    }

    @Override
    public void onChartLongPressed(MotionEvent e) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent e) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent e) {

    }

    /**
     * Gets the fling's first and last motion events plus its velocities in pixels per second;
     * nothing is done with them here.
     */
    @Override
    public void onChartFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    }

    @Override
    public void onChartScale(MotionEvent e, float scaleX, float scaleY) {

    }

    @Override
    public void onChartTranslate(MotionEvent e, float dX, float dY) {

    }
}
