/*
 * Draws 27 index entries, "#" then A to Z, stacked in equal-height cells, and maps a touch's
 * vertical position to one of them. onTouchEvent keeps touchedIndex, and onDraw reads it to colour
 * the touched entry. A new index updates the overlay TextView, notifies the listener and redraws.
 * Lifting or cancelling resets the index to -1 and hides the overlay. The listener fires only when
 * the index changes, not on every move event.
 */
package xyz.taldelia.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import xyz.taldelia.R;

/**
 * Vertical A-Z index beside a list. Touching or dragging over it reports the letter under the
 * finger, and shows that letter in the TextView given by setTextView while the finger is down.
 */
public class MyLetterListView extends View {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView letterOverlay;
    /**
     * -1 means no finger is down, so no entry matches in onDraw and every entry is drawn grey.
     */
    private int touchedIndex = -1;

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == touchedIndex ? R.color.main_color : R.color.text_gray));
            // Centres the glyph in cell i; ascent is negative, so with cellHeight 20, ascent -11
            // and descent 3 the baseline sits (20 + 11 - 3) / 2 = 14 below the cell top.
            float baseline = cellHeight * i + (cellHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to the 27 cells: with height 540, y 100 gives 100 / 540 * 27 = 5, the entry
        // "E". The clamp below keeps a drag above or below the view on "#" or "Z".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (letterOverlay != null) {
                        letterOverlay.setText(LETTERS[index]);
                        letterOverlay.setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true for ACTION_DOWN is what makes the view receive the following
                // moves and the lift.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (letterOverlay != null) {
                    letterOverlay.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The view that shows the touched letter; it is hidden when the finger lifts.
     */
    public void setTextView(TextView letterOverlay) {
        this.letterOverlay = letterOverlay;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
