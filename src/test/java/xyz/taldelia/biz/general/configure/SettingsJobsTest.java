package xyz.taldelia.biz.general.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import kp.corporation.Corporation;
import kp.product.Attribute;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** L1 to L3: products, system and pay types, saved from General's configuration screens. */
public class SettingsJobsTest extends StartJobs {

    private static Corporation.Setting setting() {
        return backend.state().corp().corporation.getSetting();
    }

    @Test
    public void l1ProductConfigureSavesCategoryAndBrand() throws Exception {
        ConfigureJobsTest.synced();
        Activity screen = Robolectric.buildActivity(ProductConfigureActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.tb_standard_category).performClick();
        screen.findViewById(R.id.tb_product_brand).performClick();
        ((SimpleActionBar) screen.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        waitFor(screen::isFinishing);
        assertTrue((setting().getProductFlag() & 4L) != 0);
        int shown = 0;
        for (Attribute a : backend.state().corp().attributes) {
            shown += (a.getStatus() & 0x20000L) != 0 ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void l2SystemConfigureSavesPriceLimit() throws Exception {
        ConfigureJobsTest.synced();
        Activity screen = Robolectric.buildActivity(SystemConfigureActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.tb_price_limit).performClick();
        ((SimpleActionBar) screen.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        waitFor(screen::isFinishing);
        assertTrue((setting().getProductFlag() & 32L) != 0);
    }

    @Test
    public void l3PayTypeAdded() throws Exception {
        ConfigureJobsTest.synced();
        Activity screen = Robolectric.buildActivity(PayTypeConfigureActivity.class, new Intent()).setup().get();
        ((SimpleActionBar) screen.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editext)).setText("On account");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        waitFor(() -> setting().getPayTypeCount() == 5);
        assertEquals("On account", setting().getPayType(4).getValue());
        assertEquals(5, setting().getMaxPayType());
    }
}
