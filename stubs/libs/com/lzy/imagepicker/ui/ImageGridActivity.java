/* Stand-in for the lzy ImagePicker (jeasonlzy, video-capable fork), not served by any registry: only the members
   this app calls. */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick images (and videos, if the picker shows them) with the system's picker, or
 * take a photo with the camera (offered beside the picker when the picker shows the camera, at
 * once when started with {@link #EXTRAS_TAKE_PICKERS} true). Copies each pick into the picker's
 * crop cache folder (a single image is cropped when the picker crops) and returns the files as
 * {@link ImagePicker#EXTRA_RESULT_ITEMS} with result code {@link ImagePicker#RESULT_CODE_ITEMS}.
 */
public class ImageGridActivity extends Activity {
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAMERA_URI = "camera_uri";

    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
            return;
        }
        ImagePicker picker = ImagePicker.getInstance();
        boolean take = getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false);
        // Images and videos come from the system's document picker or a camera app. The library
        // instead shows its own grid of the device's media, with thumbnails drawn by the picker's
        // ImageLoader, which this stub never calls.
        Intent camera = take || picker.isShowCamera() ? cameraIntent() : null;
        Intent request;
        if (take && camera != null) {
            request = camera;
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
            if (picker.isShowVideo()) {
                pick.setType("*/*");
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            } else {
                pick.setType("image/*");
            }
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, picker.isMultiMode() && picker.getSelectLimit() > 1);
            request = Intent.createChooser(pick, null);
            if (camera != null) request.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        try {
            startActivityForResult(request, REQUEST_PICK);
        } catch (ActivityNotFoundException | SecurityException e) {
            finishWith(new ArrayList<ImageItem>());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    /** The camera, writing its photo to a new MediaStore entry; null when there is no camera app. */
    private Intent cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) return null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            cameraUri = null;
        }
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null && data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) uris.add(data.getClipData().getItemAt(i).getUri());
        } else if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (resultCode == RESULT_OK && cameraUri != null) {
            uris.add(cameraUri);
        }
        if (cameraUri != null && !uris.contains(cameraUri)) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (RuntimeException ignored) {
                // The unused entry stays; it holds no photo.
            }
        }
        final Bitmap thumbnail = resultCode == RESULT_OK && uris.isEmpty() && data != null
                ? (Bitmap) data.getParcelableExtra("data") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageItem> items = collect(uris, thumbnail);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWith(items);
                    }
                });
            }
        }).start();
    }

    private void finishWith(ArrayList<ImageItem> items) {
        if (items.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        }
        finish();
    }

    private ArrayList<ImageItem> collect(List<Uri> uris, Bitmap thumbnail) {
        ImagePicker picker = ImagePicker.getInstance();
        File folder = picker.getCropCacheFolder() != null ? picker.getCropCacheFolder()
                : new File(getCacheDir(), "ImagePicker");
        folder.mkdirs();
        int limit = picker.isMultiMode() ? Math.max(1, picker.getSelectLimit()) : 1;
        ArrayList<ImageItem> items = new ArrayList<>();
        boolean hasVideo = false;
        try {
            if (thumbnail != null) {
                items.add(save(thumbnail, new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg")));
            }
            for (Uri uri : uris) {
                // Picks beyond the limit are silently dropped here, because the system picker
                // cannot cap how many items the user selects. The library's grid stops the user
                // from selecting more than the limit.
                if (items.size() >= limit) break;
                String mime = getContentResolver().getType(uri);
                if (mime == null) {
                    String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                }
                if (mime == null) mime = "image/jpeg";
                boolean video = mime.startsWith("video/");
                if (video && hasVideo && !picker.isMultiVideoMode()) continue;
                hasVideo |= video;
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                File out = new File(folder, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + "_" + items.size()
                        + "." + (ext != null ? ext : "jpg"));
                // The crop is made without asking the user: it takes the largest centred part with
                // the focus frame's proportions. The library instead opens a crop screen where the
                // user moves and scales the image under the frame.
                if (!video && picker.isCrop() && !picker.isMultiMode()) {
                    items.add(crop(uri, out));
                    continue;
                }
                copy(uri, out);
                ImageItem item = new ImageItem();
                item.path = out.getAbsolutePath();
                item.mimeType = mime;
                if (video) item.duration = durationOf(out);
                items.add(item);
            }
        } catch (IOException | RuntimeException e) {
            android.util.Log.w("ImageGridActivity", "could not read the picked file", e);
        }
        return items;
    }

    private void copy(Uri uri, File out) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("no stream for " + uri);
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) os.write(buffer, 0, n);
        }
    }

    private static long durationOf(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms != null ? Long.parseLong(ms) : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing left to free.
            }
        }
    }

    /**
     * Cuts the largest centred part of the image with the focus frame's proportions, scales it to
     * outPutX x outPutY and saves it; a circle frame not saved as rectangle leaves the corners
     * transparent (PNG).
     */
    private ImageItem crop(Uri uri, File out) throws IOException {
        ImagePicker picker = ImagePicker.getInstance();
        int outW = Math.max(1, picker.getOutPutX());
        int outH = Math.max(1, picker.getOutPutY());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= outW && bounds.outHeight / (options.inSampleSize * 2) >= outH) {
            options.inSampleSize *= 2;
        }
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in, null, options);
        }
        if (source == null) throw new IOException("not an image: " + uri);
        Matrix matrix = new Matrix();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                int o = in == null ? ExifInterface.ORIENTATION_NORMAL : new ExifInterface(in)
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                matrix.postRotate(o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
            }
        }
        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        float aspect = (float) Math.max(1, picker.getFocusWidth()) / Math.max(1, picker.getFocusHeight());
        int w = source.getWidth();
        int h = Math.round(w / aspect);
        if (h > source.getHeight()) {
            h = source.getHeight();
            w = Math.round(h * aspect);
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, outW, outH, true);
        boolean circle = picker.getStyle() == CropImageView.Style.CIRCLE && !picker.isSaveRectangle();
        if (circle) {
            Bitmap round = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(round);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawOval(0, 0, outW, outH, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(scaled, 0, 0, paint);
            scaled = round;
        }
        String name = out.getName();
        File file = new File(out.getParentFile(), name.substring(0, name.lastIndexOf('.')) + (circle ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(file)) {
            scaled.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        }
        ImageItem item = new ImageItem();
        item.path = file.getAbsolutePath();
        item.mimeType = circle ? "image/png" : "image/jpeg";
        return item;
    }

    private static ImageItem save(Bitmap bitmap, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        ImageItem item = new ImageItem();
        item.path = out.getAbsolutePath();
        item.mimeType = "image/jpeg";
        return item;
    }
}
