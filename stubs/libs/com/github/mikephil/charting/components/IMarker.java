/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** What a chart draws at a highlighted entry. */
public interface IMarker {

    /** Where the marker's top left goes, relative to the entry's point. */
    MPPointF getOffset();

    /** {@link #getOffset()}, moved so that the marker stays on the chart. */
    MPPointF getOffsetForDrawingAtPoint(float posX, float posY);

    /** Called before each drawing with the entry shown. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
