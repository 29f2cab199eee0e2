package xyz.taldelia.common.chart;

import android.view.MotionEvent;

import com.github.mikephil.charting.g.c;

/**
 * Every method is a no-op, so subclasses override only the gestures they need.
 */
public class ChartGestureAdapter implements c {
    @Override
    public void a(MotionEvent e, com.github.mikephil.charting.g.b.a_2 m) {

    }

    @Override
    public void b(MotionEvent e, com.github.mikephil.charting.g.b.a_2 m) {

    }

    @Override
    public void a(MotionEvent e) {

    }

    @Override
    public void b(MotionEvent e) {

    }

    @Override
    public void c(MotionEvent e) {

    }

    @Override
    public void a(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    }

    @Override
    public void a(MotionEvent e, float scaleX, float scaleY) {

    }

    @Override
    public void b(MotionEvent e, float dX, float dY) {

    }
}
