/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.data;

/** One bar: its position x and its value y. */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
