/*
 * Crops a 900 by 1200 image file named in the "imgUrlPath" extra through the crop screen, then
 * checks that the activity sets RESULT_OK with a result URI to a decodable image placed directly
 * in the app's cache directory.
 */
package xyz.taldelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.shop.ShopJobsTest;

/** The crop screen: the image the intent names, cut to the frame, saved in the cache folder and handed back. */
public class TailorImageJobTest extends StartJobs {

    @Test
    public void theCroppedImageIsSavedAndItsUriReturned() throws Exception {
        File image = ShopJobsTest.imageFile(900, 1200);
        Activity tailor = Robolectric.buildActivity(TailorImageActivity.class,
                new Intent().putExtra("imgUrlPath", image.getPath())).setup().get();
        // The result code and intent are read from the Robolectric shadow right after the click,
        // so the crop and the save must be complete once performClick returns.
        shown(tailor.findViewById(R.id.ib_tailor)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tailor).getResultCode());
        File cropped = new File(shadowOf(tailor).getResultIntent().getData().getPath());
        // Equality with getCacheDir() requires the file to sit directly in the cache folder, not
        // in a subfolder of it.
        assertEquals(tailor.getCacheDir(), cropped.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile reads only the image header and fills outWidth and
        // outHeight without decoding pixels; a file that is not a readable image leaves them
        // non-positive, and the check below fails.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), size);
        assertTrue(size.outWidth > 0 && size.outHeight > 0);
    }
}
