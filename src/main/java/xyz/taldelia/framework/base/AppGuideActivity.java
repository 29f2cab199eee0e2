/*
 * Shows a sequence of guide images for the guide named by the "ImageName" intent extra, moving on
 * one image per tap on the image view. After the last image it stores true under that name in the
 * shared preferences and closes itself. Key presses are swallowed while the guide is open.
 */
package xyz.taldelia.framework.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import xyz.renranex.utils.PreferenceStore;
import xyz.taldelia.R;

/**
 * 应用内引导
 *
 */
public class AppGuideActivity extends BaseActivity {

    public static String guideName = "productlist";

    @BindView(R.id.imageView)
    ImageView imageView;

    private Bitmap[] bitmaps;

    private int pageIndex = 0;

    private String imageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_guide);
        // The same extra chooses the asset images and is the preference key written when the guide
        // ends.
        imageName = getIntent().getStringExtra("ImageName");
        bitmaps = GuideBitmapLoader.loadGuideBitmaps(getApplicationContext(), imageName);
        if (bitmaps.length > 0) {
            imageView.setImageBitmap(bitmaps[pageIndex]);
        }
    }

    @OnClick
    public void onViewClicked() {
        pageIndex++;
        // With two images, the second tap makes pageIndex 2, which is past the last index of 1, so
        // the guide finishes.
        if (pageIndex > bitmaps.length - 1) {
            PreferenceStore.getPreferences().edit().putBoolean(imageName, true).apply();
            onBackPressed();
            overridePendingTransition(0, 0);
        } else {
            imageView.setImageBitmap(bitmaps[pageIndex]);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes every key, so the back key does not close
        // the guide through the default handling.
        return true;
    }
}
