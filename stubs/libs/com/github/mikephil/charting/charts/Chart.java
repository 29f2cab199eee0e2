/* Stand-in for MPAndroidChart (PhilJay), not served by any registry: only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart view: its data, components, highlighted entries and touch handling. A touch that moves
 * highlights the entry under the finger as it goes, a tap highlights it (or clears it when tapped
 * again); both tell the value-selected listener. Without data it shows the no-data text.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    /**
     * Holds a chart's data, its parts, the highlighted entries and the touch handling, and shows
     * the no-data text while there is no data. init() runs from each constructor and creates the
     * parts that setData, onSizeChanged and drawing use. This stub extends View, unlike
     * MPAndroidChart, where Chart is a ViewGroup.
     */
    protected T mData;
    protected boolean mTouchEnabled = true;
    protected int mMaxVisibleCount = 100;
    protected String mNoDataText = "No chart data available.";
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Set in init(), which the constructor calls: subclasses must not give these initial values.
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected XAxis mXAxis;
    protected Description mDescription;
    protected Legend mLegend;
    protected DataRenderer mRenderer;

    protected IMarker mMarker;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;
    private float mTouchStartX;
    private float mTouchStartY;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Creates the parts of the chart; subclasses call super.init() first, then put in their own. */
    protected void init() {
        mViewPortHandler = new ViewPortHandler();
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mXAxis = new XAxis();
        mDescription = new Description();
        mLegend = new Legend();
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    /** Shows new data (or none, with null) and clears the highlight. */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Recomputes ranges, labels and layout from the data. */
    public abstract void notifyDataSetChanged();

    /** The entry nearest to a touch, or null. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null && !TextUtils.isEmpty(mNoDataText)) {
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
        }
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    /** Value texts are drawn only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    public int getMaxVisibleCount() {
        return mMaxVisibleCount;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    /** Drawn at each highlighted entry. */
    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /** Uncovers the data from left to right (phase X from 0 to 1) in the given time. */
    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    /** Highlights the entry (null: none) without telling the listener. */
    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null || mData == null ? null : mData.getEntryForHighlight(high);
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    /** Highlights these entries (null or empty: none) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    private Highlight lastHighlighted() {
        return mIndicesToHighlight == null ? null : mIndicesToHighlight[0];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mLastGesture = ChartTouchListener.ChartGesture.NONE;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastGesture == ChartTouchListener.ChartGesture.NONE
                        && Math.hypot(event.getX() - mTouchStartX, event.getY() - mTouchStartY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mLastGesture == ChartTouchListener.ChartGesture.DRAG) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && !h.equalTo(lastHighlighted())) {
                        highlightValue(h, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mLastGesture == ChartTouchListener.ChartGesture.NONE) {
                    mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (mGestureListener != null) {
                        mGestureListener.onChartSingleTapped(event);
                    }
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    highlightValue(h == null || h.equalTo(lastHighlighted()) ? null : h, true);
                    performClick();
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
