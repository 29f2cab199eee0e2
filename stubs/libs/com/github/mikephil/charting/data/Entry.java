/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.data;

/**
 * One point of a data set: x and y. The payload of the real library (getData) stays null here: no
 * caller builds an entry with one, so the constructor that takes it is not carried.
 */
public class Entry {
    private final float x;
    private final float y;
    private final Object data = null;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
