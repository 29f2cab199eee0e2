/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** The axis of the entries' x values: below the content in a line chart, beside it in a horizontal bar chart. */
public class XAxis extends AxisBase {

    /** Where the labels go: outside the content at its top or bottom, or inside it at the bottom. */
    public enum XAxisPosition {
        TOP, BOTTOM, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxis() {
        mYOffset = Utils.convertDpToPixel(4f);
    }

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
