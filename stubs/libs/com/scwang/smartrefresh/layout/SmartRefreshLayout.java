/* Stand-in for SmartRefreshLayout 1.0.x (scwang90), not served by any registry: only the members this app calls. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

/**
 * Pull-to-refresh and load-more around one content view. Children: the content (the first child
 * that is or holds a scrolling view), an optional header before it and an optional footer after
 * it; a small spinner stands in for a missing header or footer. Pulling the content down past the
 * header's height and letting go refreshes; pulling it up past the footer's height, or scrolling
 * it to its end, loads more. Either stays open until finished (3 s / 2 s without a listener).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final int MIN_OPEN_MILLIS = 1000;

    private View header;
    private View content;
    private View footer;
    private View scrollTarget;
    private boolean enableRefresh = true;
    private boolean enableLoadmore;
    private boolean manualLoadmore;
    private boolean loadmoreFinished;
    private boolean enableOverScrollBounce = true;
    private boolean enableOverScrollDrag;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private int state = STATE_NONE;
    private long openTime;
    private int spinner;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    private final ViewTreeObserver.OnScrollChangedListener scrollWatcher =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Loads more by itself once scrolled content reaches its end.
                    if (state == STATE_NONE && !dragging && canLoadmore() && scrollTarget != null
                            && scrollTarget.canScrollVertically(-1) && !scrollTarget.canScrollVertically(1)) {
                        startLoadmore();
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        // A load-more listener turns load-more on unless setEnableLoadmore decided it already.
        enableLoadmore = enableLoadmore || (!manualLoadmore && listener != null);
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        manualLoadmore = true;
        enableLoadmore = enable;
        return this;
    }

    /** Whether a fling that hits either end of the content springs past it and back. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        // Nothing in this stub ever reads this flag, so a fling never springs past the ends here,
        // unlike the library, where over-scroll bounce is on by default and a fling that hits an
        // end springs the content past it and back.
        enableOverScrollBounce = enable;
        return this;
    }

    /** Whether the content can be dragged past its ends when refresh or load-more is off. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enable) {
        enableOverScrollDrag = enable;
        return this;
    }

    /** True once all data is loaded: load-more no longer triggers. */
    public SmartRefreshLayout setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(remainingOpenTime());
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_REFRESHING) {
                    state = STATE_NONE;
                    animateSpinner(0);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(remainingOpenTime());
    }

    public SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_LOADING) {
                    state = STATE_NONE;
                    animateSpinner(0);
                }
            }
        }, delayed);
        return this;
    }

    private int remainingOpenTime() {
        return (int) Math.max(0, MIN_OPEN_MILLIS - (SystemClock.uptimeMillis() - openTime));
    }

    private boolean canLoadmore() {
        return enableLoadmore && !loadmoreFinished;
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        openTime = SystemClock.uptimeMillis();
        animateSpinner(header.getMeasuredHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            finishRefresh(3000);
        }
    }

    private void startLoadmore() {
        state = STATE_LOADING;
        openTime = SystemClock.uptimeMillis();
        animateSpinner(-footer.getMeasuredHeight());
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        } else {
            finishLoadmore(2000);
        }
    }

    private void moveSpinner(int value) {
        spinner = value;
        for (View v : new View[]{header, content, footer}) {
            if (v != null) v.setTranslationY(value);
        }
    }

    private void animateSpinner(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || content == null || state != STATE_NONE) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !scrollTarget.canScrollVertically(-1)
                        && (enableRefresh || enableOverScrollDrag)) {
                    dragging = true;
                } else if (dy < -touchSlop && !scrollTarget.canScrollVertically(1)
                        && (canLoadmore() || enableOverScrollDrag)) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return isEnabled() && content != null;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == STATE_NONE) onInterceptTouchEvent(ev);
                if (dragging) {
                    // In this stub the pull moves the views by half the finger's travel with no
                    // upper limit, so 300 px of drag gives an offset of 150 and 1000 px gives 500;
                    // the library instead damps the pull more the farther it goes and caps it at a
                    // multiple of the header's or footer's height.
                    int offset = (int) ((ev.getY() - downY) / 2);
                    if (offset > 0 && !enableRefresh && !enableOverScrollDrag) offset = 0;
                    if (offset < 0 && !canLoadmore() && !enableOverScrollDrag) offset = 0;
                    moveSpinner(offset);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (enableRefresh && spinner >= header.getMeasuredHeight()) {
                        startRefresh();
                    } else if (canLoadmore() && spinner <= -footer.getMeasuredHeight()) {
                        startLoadmore();
                    } else {
                        animateSpinner(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        findViews();
        getViewTreeObserver().addOnScrollChangedListener(scrollWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher);
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    private void findViews() {
        if (content != null || getChildCount() == 0) return;
        int index = -1;
        for (int i = 0; i < getChildCount() && index < 0; i++) {
            if (findScrollingView(getChildAt(i)) != null) index = i;
        }
        if (index < 0) index = getChildCount() >= 3 ? 1 : 0;
        content = getChildAt(index);
        header = index > 0 ? getChildAt(index - 1) : null;
        footer = index + 1 < getChildCount() ? getChildAt(index + 1) : null;
        if (header == null) {
            header = spinnerView(60);
            addView(header);
        }
        if (footer == null) {
            footer = spinnerView(50);
            addView(footer);
        }
        View scrolling = findScrollingView(content);
        scrollTarget = scrolling != null ? scrolling : content;
    }

    private View spinnerView(int heightDp) {
        FrameLayout box = new FrameLayout(getContext());
        box.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(heightDp * getResources().getDisplayMetrics().density)));
        ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        box.addView(bar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        return box;
    }

    private static View findScrollingView(View root) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof AbsListView || v instanceof ScrollView || v instanceof WebView
                    || v instanceof ScrollingView) {
                return v;
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) queue.add(group.getChildAt(i));
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int contentWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == header) {
                child.layout(left, top - h, left + w, top);
            } else if (child == footer) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }
}
