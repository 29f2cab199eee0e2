/*
 * Drives the cloud-store settings screen and the screens it starts. Each test readies the product
 * jobs, builds ShopSettingActivity and taps one control. It then either waits on the backend
 * corporation's settings or builds the started screen from its intent. The image test walks
 * through the photo, picker and gallery steps, handing each result back by hand through pick,
 * which takes its picture from imageFile.
 */
package xyz.taldelia.biz.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lzy.imagepicker.ui.ImageGridActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import kp.corporation.Corporation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.product.ProductJobsTest;
import xyz.taldelia.biz.product.ProductPhotoActivity;
import xyz.taldelia.biz.shop.share.StoreActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** J1 to J4: the cloud store's settings, its image, its preview and its mini-program code. */
public class ShopJobsTest extends StartJobs {

    @Test
    public void j1SavedStoreSettingsReachTheBackend() throws Exception {
        ProductJobsTest.ready();
        Activity shop = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        CompoundButton guests = shop.findViewById(R.id.switch_tourist);
        // The switch ends up opposite to how it opened, and bit 2 of the saved store flag must
        // match that new state.
        boolean open = !guests.isChecked();
        guests.performClick();
        ((EditText) shop.findViewById(R.id.et_phone)).setText("021-5550100");
        ((SimpleActionBar) shop.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        waitFor(() -> {
            Corporation.Setting setting = backend.state().corp().corporation.getSetting();
            return setting.getStorePhone().equals("021-5550100") && ((setting.getStoreFlag() & 2) != 0) == open;
        });
    }

    @Test
    public void j1TheSoldOutSwitchShowsTheStoredFlagAndSavingKeepsIt() throws Exception {
        // the store already shows products taken off sale (bit 0x100)
        Corporation stored = backend.state().corp().corporation;
        // OR-ing 0x100 into the stored flag sets that bit and keeps the others as they were.
        backend.state().saveCorporation(stored.toBuilder().setSetting(stored.getSetting().toBuilder()
                .setStoreFlag(stored.getSetting().getStoreFlag() | 0x100L)).build());
        ProductJobsTest.ready();
        Activity shop = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        assertTrue("the sold-out switch shows the stored flag",
                ((CompoundButton) shop.findViewById(R.id.switch_sold_out_visibility)).isChecked());

        // saving without touching the switch leaves the flag as it was
        ((SimpleActionBar) shop.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        // The screen finishes after saving, and only then is the backend's flag read.
        waitFor(shop::isFinishing);
        assertTrue("the saved flag keeps bit 0x100",
                (backend.state().corp().corporation.getSetting().getStoreFlag() & 0x100L) != 0);
    }

    @Test
    public void j3ThePreviewOpensTheStoreWithItsTokens() throws Exception {
        ProductJobsTest.ready();
        Activity shop = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        shop.findViewById(R.id.tv_preview).performClick();
        Intent preview = next(WebViewActivity.class, shop);
        assertFalse(preview.getStringExtra("token").isEmpty());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, preview).setup().get();
        // The web screen's last loaded URL must start with the backend's cloud store address.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url.startsWith(backend.state().cloudStoreUrl));
    }

    @Test
    public void j4TheStoreShowsItsMiniProgramCode() throws Exception {
        ProductJobsTest.ready();
        Activity shop = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        shop.findViewById(R.id.tv_share).performClick();
        Activity store = Robolectric.buildActivity(StoreActivity.class, next(StoreActivity.class, shop)).setup().get();
        // The code image is waited for, so the test passes as soon as the ImageView gets any
        // drawable.
        waitFor(() -> ((ImageView) store.findViewById(R.id.iv_qr_code)).getDrawable() != null);
    }

    @Test
    public void j2TheStoreImagePickedFromTheAlbumIsUploadedAndShown() throws Exception {
        ProductJobsTest.ready();
        Activity shop = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        shop.findViewById(R.id.ll_share_store_image).performClick();
        Intent open = next(ProductPhotoActivity.class, shop);
        Activity photo = Robolectric.buildActivity(ProductPhotoActivity.class, open).setup().get();
        ((SimpleActionBar) photo.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        // The action bar's right button opens a dialog, and its album entry starts the image
        // picker that pick then answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_album).performClick();
        // An 800 by 600 picture is passed through the picker and gallery steps.
        pick(photo, imageFile(800, 600));
        waitFor(photo::isFinishing);

        // the picture was uploaded, and the store's settings name the uploaded file
        assertTrue(backend.state().corp().corporation.getSetting().getStoreIcon().startsWith("avatar-"));
        ImageView shown = shop.findViewById(R.id.iv_share_store_image);
        // The drawable from before the result is kept so the wait can tell that a new one was set.
        android.graphics.drawable.Drawable before = shown.getDrawable();
        // The photo screen's result goes back to the settings screen by hand, because Robolectric
        // does not deliver it.
        shadowOf(shop).receiveResult(open, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        waitFor(() -> shown.getDrawable() != before && shown.getDrawable() != null);
    }

    /** A picture of the user's own, as a file. */
    public static File imageFile(int width, int height) throws Exception {
        File file = File.createTempFile("picked", ".png");
        // A new BufferedImage is all black, and it is written as PNG into the temp file.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** The image picker the screen opened, answered by the system's gallery with the file; the picked item goes back to the screen. */
    public static void pick(Activity from, File image) throws Exception {
        Intent grid = next(ImageGridActivity.class, from);
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, grid).setup().get();
        // The picker starts the gallery for a result, and that request's intent is taken so the
        // answer can be matched to it.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The gallery's answer is RESULT_OK with the file's URI as its data.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitFor(picker::isFinishing);
        // Once the picker finishes, its result code and intent are passed back to the screen that
        // opened it.
        shadowOf(from).receiveResult(grid, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
