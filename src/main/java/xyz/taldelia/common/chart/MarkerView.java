/*
 * Wraps the chart library's marker view so that a registered callback hears of each selected entry
 * before the marker redraws, and so that the marker is centred on the touched point. The callback
 * is optional; without one the marker only logs the entry and refreshes.
 */
package xyz.taldelia.common.chart;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends com.github.mikephil.charting.components.MarkerView {
    /**
     * Null until setMarkerViewCallback is called; refreshContent then only logs and refreshes.
     */
    MarkerViewCallback callback;
    public void setMarkerViewCallback(MarkerViewCallback callback){
        this.callback = callback;
    }
    public MarkerView (Context context,int layoutResource){
        super(context,layoutResource);
    }

    @Override
    public void refreshContent(Entry entry, Highlight highlight) {
        Logger.i(entry.getX()+", "+entry.getY()+","+highlight.getX());
        if(callback != null){
            // Runs before super.refreshContent, so the callback sees the entry before the marker
            // content changes.
            callback.onMarkerSelected(entry,highlight);
        }
        super.refreshContent(entry, highlight);
    }

    /**
     * 让标记以点击点为中心。
     */
    @Override
    public MPPointF getOffset() {
        // Integer division: a 200 x 80 marker gets (-100, -40), moving its centre onto the point,
        // and a width of 201 also gives -100.
        return new MPPointF(-(getWidth() / 2), -(getHeight() / 2));
    }

    public interface MarkerViewCallback{
        void onMarkerSelected(Entry entry, Highlight highlight);
    }
}
