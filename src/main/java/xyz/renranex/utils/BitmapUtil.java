package xyz.renranex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {

    /**
     * Lowest JPEG quality compressBitmap goes down to before it shrinks the picture.
     */
    private static final int MIN_QUALITY = 10;

    private BitmapUtil() {
    }

    /**
     * The view as it is drawn now, at its laid-out size, on white. Null for a view not laid out.
     */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * A width x height picture filled with backgroundColor and the text centred on it in
     * textColor at textSize pixels: the stand-in for a missing avatar.
     */
    public static Bitmap createAvatar(int width, int height, float textSize, String text, int backgroundColor,
                                      int textColor) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        if (!TextUtils.isEmpty(text)) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            float y = bitmap.getHeight() / 2f - bounds.exactCenterY();
            canvas.drawText(text, bitmap.getWidth() / 2f, y, paint);
        }
        return bitmap;
    }

    /**
     * The bitmap as JPEG of at most maxBytes (WeChat limits share thumbnails): the quality is
     * lowered step by step, then the picture is halved until it fits. The bitmap is recycled
     * afterwards when recycle is set.
     */
    public static byte[] compressBitmap(Bitmap bitmap, long maxBytes, boolean recycle) {
        if (bitmap == null) {
            return new byte[0];
        }
        Bitmap current = bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes) {
            if (quality > MIN_QUALITY) {
                quality -= 10;
            } else {
                int w = current.getWidth() / 2;
                int h = current.getHeight() / 2;
                if (w < 1 || h < 1) {
                    break;
                }
                Bitmap smaller = Bitmap.createScaledBitmap(current, w, h, true);
                if (current != bitmap) {
                    current.recycle();
                }
                current = smaller;
                quality = 100;
            }
            out.reset();
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (current != bitmap) {
            current.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
