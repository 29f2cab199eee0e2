/*
 * Crops a square out of a bitmap. The image view draws the bitmap through one shared Matrix, and a
 * border view on top dims everything outside the square frame that frameRect works out from the
 * current size and horizontal padding. Setting a bitmap clears fitted, so the next layout pass
 * sets the matrix to cover and centre the frame. Drags and pinches then add translations and
 * scales to that same matrix. clip draws the image view at the layout's size and cuts out the
 * frame, so it needs a view that has been laid out with a nonzero size.
 */
package xyz.taldelia.framework.widget.tailor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows an image under a square frame that spans the width less the horizontal padding. The
 * image can be moved and pinch-zoomed; clip returns the part inside the frame.
 */
public class ClipImageLayout extends FrameLayout {

    private final ImageView imageView;
    private final BorderView borderView;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    /**
     * False until onLayout has fitted the current bitmap; it keeps later layout passes from
     * undoing the user's moves and zoom.
     */
    private boolean fitted;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp, converted to pixels for the screen density.
        horizontalPadding = Math.round(20 * getResources().getDisplayMetrics().density);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        borderView = new BorderView(context);
        // Added in this order so the border view draws above the image.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the focus point between the fingers, so that spot stays in place.
                // Successive factors multiply: 1.1 and then 1.2 gives 1.32.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * The space, in pixels, left on each side of the frame.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        // Only the border is redrawn; the image matrix is not refitted, but clip uses the new
        // frame at once.
        borderView.invalidate();
    }

    public void setTailorImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        fitted = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!fitted && bitmap != null && getWidth() > 0) {
            // The image starts scaled to cover the frame and centred on it.
            RectF frame = frameRect();
            // Taking the larger ratio makes the scaled image cover the frame in both directions.
            // Example: a 320 square frame and a 640 by 480 bitmap give ratios 0.5 and 0.667, so
            // the scale is 0.667 and the image becomes 427 by 320.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            // Centres the scaled image on the view, which is also the centre of the frame because
            // frameRect is centred.
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            imageView.setImageMatrix(matrix);
            fitted = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Takes every touch from the children, so all gestures reach onTouchEvent here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first so it can track pinches; a one-finger move is
        // applied only while no scale is in progress.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag anchor moves to another pointer (index 1 if
                // pointer 0 left, else 0), so the next move does not jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Returns the part of the image inside the frame, at screen resolution.
     */
    public Bitmap clip() {
        // Draws only the image view, so the dimming and the border are not part of the result.
        Bitmap shot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(shot));
        RectF frame = frameRect();
        return Bitmap.createBitmap(shot, Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.width()), Math.round(frame.height()));
    }

    private RectF frameRect() {
        // The side is the width less the padding on both sides, capped by the height. Example: 360
        // wide and 600 high with padding 20 gives a 320 square at left 20, top 140.
        float size = Math.min(getWidth() - 2f * horizontalPadding, getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        return new RectF(left, top, left + size, top + size);
    }

    /**
     * Dims everything outside the frame and outlines the frame.
     */
    private class BorderView extends View {
        private final Paint shadePaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BorderView(Context context) {
            super(context);
            shadePaint.setColor(Color.argb(0x99, 0, 0, 0));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            // The border is one dp wide.
            borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = frameRect();
            Path shade = new Path();
            // EVEN_ODD with the frame inside the full rectangle leaves a hole, so only the area
            // outside the frame is shaded.
            shade.setFillType(Path.FillType.EVEN_ODD);
            shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            shade.addRect(frame, Path.Direction.CW);
            canvas.drawPath(shade, shadePaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
