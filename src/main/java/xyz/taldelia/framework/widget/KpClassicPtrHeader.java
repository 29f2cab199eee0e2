/*
 * Lays out a pull-to-refresh header in one horizontal row: the arrow and progress images, then a
 * column with the title above the last-update line. The setters change these views directly. The
 * last-update line starts with the creation time and is written as month-day hour:minute in the
 * default locale, through the last_update_time string.
 */
package xyz.taldelia.framework.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xyz.taldelia.R;

/**
 * Pull-to-refresh header of the order lists: an arrow and a progress image beside a title and the
 * time of the last update. Setting an image to null hides it.
 */
public class KpClassicPtrHeader extends LinearLayout {

    private final ImageView arrowView;
    private final ImageView progressView;
    private final TextView titleView;
    private final TextView lastTimeView;
    /**
     * Defaults to 500 ms until setFinishDuration changes it.
     */
    private int finishDuration = 500;

    public KpClassicPtrHeader(Context context) {
        this(context, null);
    }

    public KpClassicPtrHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp of vertical padding, rounded to whole pixels; e.g. a density of 2.0 gives 24 px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        arrowView = new ImageView(context);
        progressView = new ImageView(context);
        addView(arrowView);
        addView(progressView);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.light_black));
        lastTimeView = new TextView(context);
        lastTimeView.setTextColor(ContextCompat.getColor(context, R.color.gray));
        texts.addView(titleView);
        texts.addView(lastTimeView);
        addView(texts);
        // The line shows the creation time until a later update time is set.
        setLastUpdateTime(new Date());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setArrowBitmap(Bitmap bitmap) {
        arrowView.setImageBitmap(bitmap);
        // GONE rather than INVISIBLE, so a hidden image takes no space and the text moves over.
        arrowView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    public void setProgressBitmap(Bitmap bitmap) {
        progressView.setImageBitmap(bitmap);
        progressView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    public void setEnableLastTime(boolean enable) {
        // When hidden, the title is left alone in the centered column.
        lastTimeView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setLastUpdateTime(Date time) {
        // A new formatter is built on each call in the current default locale.
        lastTimeView.setText(getContext().getString(R.string.last_update_time,
                new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(time)));
    }

    /**
     * How long, in milliseconds, the header stays shown after a refresh finishes.
     */
    public void setFinishDuration(int finishDuration) {
        this.finishDuration = finishDuration;
    }
}
