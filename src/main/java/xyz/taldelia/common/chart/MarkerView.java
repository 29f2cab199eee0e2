package xyz.taldelia.common.chart;

import android.content.Context;

import com.a.a.a_2;
import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.e.d;
import com.github.mikephil.charting.i.e;

/**
 * Marker that reports each selection to an optional callback before updating its own content.
 */
public class MarkerView extends h {
    MarkerViewCallback callback;
    public void setMarkerViewCallback(MarkerViewCallback callback){
        this.callback = callback;
    }
    public MarkerView (Context context,int layoutResource){
        super(context,layoutResource);
    }

    @Override
    public void a(Entry entry, d highlight) {
        a_2.c(entry.i()+", "+entry.b()+","+highlight.e());
        if(callback != null){
            // Runs before super.a, so the callback sees the entry before the marker content
            // changes.
            callback.onMarkerSelected(entry,highlight);
        }
        super.a(entry, highlight);
    }

    /**
     * 让标记以点击点为中心。
     */
    @Override
    public e getOffset() {
        // A 200x100 marker gives (-100, -50). Integer division drops the half, so a width of 101
        // also gives -50.
        return new e(-(getWidth() / 2), -(getHeight() / 2));
    }

    public interface MarkerViewCallback{
        void onMarkerSelected(Entry entry, d highlight);
    }
}
