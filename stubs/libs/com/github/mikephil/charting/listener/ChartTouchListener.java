/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.listener;

/** Holds the kinds of gesture a chart reports; the stand-in's charts handle touches themselves. */
public abstract class ChartTouchListener {

    /** NONE: a touch still going on without a gesture; DRAG: the finger moved; SINGLE_TAP: a tap. */
    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
