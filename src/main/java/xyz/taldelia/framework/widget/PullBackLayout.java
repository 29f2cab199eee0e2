/*
 * Lets ViewDragHelper move a child straight down from its resting top of 0, and turns the drag
 * into Callback calls. Capture reports start, each move reports progress as top over height, and
 * lifting the finger reports release or cancel. Only a cancel settles the child back to the top,
 * an animation that computeScroll keeps stepping until it ends. After a release the child stays
 * where it was dropped.
 */
package xyz.taldelia.framework.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a full-screen child that can be dragged down to close the screen. A drag past a sixth
 * of the height, or a downward fling, reports onPullBackRelease; a shorter drag springs back and
 * reports onPullBackCancel.
 */
public class PullBackLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private final int minimumFlingVelocity;
    private Callback callback;

    public PullBackLayout(Context context) {
        this(context, null);
    }

    public PullBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A sensitivity of 1/8 multiplies the helper's touch slop by 8, so a drag must travel
        // farther before the child is captured.
        dragHelper = ViewDragHelper.create(this, 1f / 8f, new DragCallback());
        minimumFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true claims the gesture from ACTION_DOWN so the helper sees the whole event
        // stream.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Tops above 0 are clamped away, so together with the pinned left the child moves only
            // downward from its rest position.
            return Math.max(0, top);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A non-zero range lets the helper intercept vertical drags that start on clickable
            // children.
            return getHeight();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (callback != null) {
                callback.onPullBackStart();
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (callback != null && getHeight() > 0) {
                // With height 1200, a top of 300 reports 0.25; the height check avoids dividing by
                // zero before layout.
                callback.onPullProgress((float) top / getHeight());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // With height 1200 the threshold is 200, so a drop at top 250 releases. A positive
            // yvel is downward, so a fast downward fling releases even from a short drag.
            boolean release = releasedChild.getTop() > getHeight() / 6 || yvel > minimumFlingVelocity;
            if (release) {
                if (callback != null) {
                    callback.onPullBackRelease();
                }
            } else {
                if (callback != null) {
                    callback.onPullBackCancel();
                }
                dragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            }
        }
    }

    public interface Callback {
        void onPullBackStart();

        void onPullProgress(float progress);

        void onPullBackCancel();

        void onPullBackRelease();
    }
}
