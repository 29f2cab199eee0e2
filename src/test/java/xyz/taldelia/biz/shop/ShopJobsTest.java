package xyz.taldelia.biz.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.CompoundButton;
import android.widget.EditText;

import kp.corporation.Corporation;

import org.junit.Test;
import org.robolectric.Robolectric;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.biz.product.ProductJobsTest;
import xyz.taldelia.biz.shop.share.StoreActivity;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** J1, J3, J4: the cloud store's settings, its preview and its mini-program code. */
public class ShopJobsTest extends StartJobs {

    @Test
    public void j1SavedStoreSettingsReachTheBackend() throws Exception {
        ProductJobsTest.ready();
        Activity shop = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        CompoundButton guests = shop.findViewById(R.id.switch_tourist);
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
    public void j3ThePreviewOpensTheStoreWithItsTokens() throws Exception {
        ProductJobsTest.ready();
        Activity shop = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        shop.findViewById(R.id.tv_preview).performClick();
        Intent preview = next(WebViewActivity.class, shop);
        assertFalse(preview.getStringExtra("token").isEmpty());
        Activity web = Robolectric.buildActivity(WebViewActivity.class, preview).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url.startsWith(backend.state().cloudStoreUrl));
    }

    @Test
    public void j4TheStoreShowsItsMiniProgramCode() throws Exception {
        ProductJobsTest.ready();
        Activity shop = Robolectric.buildActivity(ShopSettingActivity.class).setup().get();
        shop.findViewById(R.id.tv_share).performClick();
        Activity store = Robolectric.buildActivity(StoreActivity.class, next(StoreActivity.class, shop)).setup().get();
        waitFor(() -> ((ImageView) store.findViewById(R.id.iv_qr_code)).getDrawable() != null);
    }
}
