/*
 * Crops an image file given by path. onCreate reads the path from the "imgUrlPath" extra, decodes
 * the file scaled down to about the screen size, and hands the bitmap to the crop layout. Tapping
 * the crop button clips the bitmap, writes it as a PNG into the app cache directory and returns
 * that file's Uri as the result before finishing. The back button finishes without setting a
 * result.
 */
package xyz.taldelia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import xyz.taldelia.R;
import xyz.taldelia.framework.base.BaseActivity;
import xyz.taldelia.framework.widget.tailor.ClipImageLayout;

public class TailorImageActivity extends BaseActivity {
    private ClipImageLayout clipImageLayout;
    /**
     * Source image path, set once in onCreate and read by both decode passes.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; the platform throws if content
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tailor_image);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imgUrlPath");

        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        Button tailorButton = (Button) findViewById(R.id.ib_tailor);
        ImageButton backButton = (ImageButton) findViewById(R.id.ib_back);

        clipImageLayout.setHorizontalPadding(0);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only reads the image's dimensions into options and allocates no
            // pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(imagePath, options);

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            Point point = new Point();

            display.getSize(point);

            int screenWidth = point.x;
            int screenHeight = point.y;

            // The sample size is the larger of the two whole-number image-to-screen ratios, kept
            // at 1 unless that ratio is above 1. For a 4000x3000 image on a 1080x1920 screen,
            // sampleSizeW is 3 and sampleSizeH is 1, so the decode uses 3. An image smaller than
            // the screen gives 0 and 0 and keeps 1.
            int inSampleSize = 1;
            int sampleSizeW = imageWidth / screenWidth;
            int sampleSizeH = imageHeight / screenHeight;
            if (sampleSizeW >= sampleSizeH && sampleSizeW > 1) {
                inSampleSize = sampleSizeW;
            } else if (sampleSizeH > sampleSizeW && sampleSizeH > 1) {
                inSampleSize = sampleSizeH;
            }

            options.inSampleSize = inSampleSize;
            // Switched back off so the second decode returns real pixels at the chosen sample
            // size.
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            clipImageLayout.setTailorImageBitmap(bitmap);

            tailorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The millisecond timestamp gives each save its own file name in the cache
                    // directory.
                    Uri uri = Uri.fromFile(new File(getCacheDir(), "tailor_" + System.currentTimeMillis() + ".png"));

                    Bitmap bitmap;
                    bitmap = clipImageLayout.clip();
                    try {
                        FileOutputStream out = new FileOutputStream(uri.getPath());
                        // Quality 100 is passed, but PNG is lossless and ignores the quality
                        // value.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                        Toast.makeText(getApplicationContext(), getString(R.string.tailor_success), Toast.LENGTH_SHORT)
                                .show();
                        Intent data = new Intent();
                        data.setData(uri);
                        // -1 equals Activity.RESULT_OK, and the caller reads the cropped file's
                        // Uri from the returned intent's data.
                        setResult(-1, data);
                        finish();
                    } catch (IOException e) {
                        // If the write fails, no result is set and the activity stays open on the
                        // crop screen.
                        e.printStackTrace();
                    }
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

    }

}
