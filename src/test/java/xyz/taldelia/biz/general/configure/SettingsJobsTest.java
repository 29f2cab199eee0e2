/*
 * Saves General's product, system and pay-type settings and checks the backend's corporation
 * setting flags afterwards. Each test builds its own screen after SalesJobs.openMain(). Every save
 * is followed by a wait for the screen to finish, because the writes reach the backend only then.
 * Child screens return results through receiveResult, since separately built activities don't
 * deliver them to each other. Pay types are edited through the swipe menu that swipeMenuOf opens
 * on the row with a given name.
 */
package xyz.taldelia.biz.general.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kp.corporation.Corporation;
import kp.product.Attribute;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xyz.taldelia.R;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.login.StartJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** L1 to L3: products, system and pay types, saved from General's configuration screens. */
public class SettingsJobsTest extends StartJobs {

    /**
     * Read fresh on every call so that waits see the backend's latest saved setting.
     */
    private static Corporation.Setting setting() {
        return backend.state().corp().corporation.getSetting();
    }

    @Test
    public void l1ProductConfigureSavesCategoryBrandAndACustomAttribute() throws Exception {
        SalesJobs.openMain();
        Activity screen = Robolectric.buildActivity(ProductConfigureActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.tb_standard_category).performClick();
        screen.findViewById(R.id.tb_product_brand).performClick();
        screen.findViewById(R.id.rl_product_custom).performClick();
        // The started intent is kept so that the result can be routed back to this screen.
        Intent toCustom = next(ProductCustomActicity.class, screen);
        Activity custom = Robolectric.buildActivity(ProductCustomActicity.class, toCustom).setup().get();
        ((EditText) custom.findViewById(R.id.et_product_custom1)).setText("Colour");
        custom.findViewById(R.id.tb_product_custom1).performClick();
        // Going back is what sets the custom screen's result.
        custom.onBackPressed();
        shadowOf(screen).receiveResult(toCustom, shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
        assertEquals("Colour", shown((TextView) screen.findViewById(R.id.tv_product_custom_name)).getText().toString());

        ((SimpleActionBar) screen.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        waitFor(screen::isFinishing);
        // Bit 4 of the product flag is saved on.
        assertTrue((setting().getProductFlag() & 4L) != 0);
        // Counts attributes with bit 0x20000 set. Two are expected: the custom attribute switched
        // on and one other.
        int shown = 0;
        for (Attribute a : backend.state().corp().attributes) {
            shown += (a.getStatus() & 0x20000L) != 0 ? 1 : 0;
        }
        assertEquals(2, shown);
        // The custom attribute sits at index 3 of the attribute list.
        assertEquals("Colour", backend.state().corp().attributes.get(3).getName());
    }

    @Test
    public void l1ProductConfigureSavesRetailPriceSwitchAndName() throws Exception {
        SalesJobs.openMain();
        Activity screen = Robolectric.buildActivity(ProductConfigureActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.tb_retail_price).performClick();
        ((EditText) screen.findViewById(R.id.et_retail_price)).setText("Shop price");

        ((SimpleActionBar) screen.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        waitFor(screen::isFinishing);
        // Bit 2 of the product flag is the retail price switch.
        assertTrue("retail price flag saved", (setting().getProductFlag() & 2L) != 0);
        assertEquals("Shop price", setting().getProductRetailPriceName());
    }

    @Test
    public void l2SystemConfigureSavesQuantityDecimalsAndPriceLimit() throws Exception {
        SalesJobs.openMain();
        Activity screen = Robolectric.buildActivity(SystemConfigureActivity.class, new Intent()).setup().get();
        screen.findViewById(R.id.rl_qty_decimal).performClick();
        Intent toDetail = next(ConfigureDetailActivity.class, screen);
        Activity detail = Robolectric.buildActivity(ConfigureDetailActivity.class, toDetail).setup().get();
        // The fourth item sets the precision to 3 decimals, shown as "0.000".
        detail.findViewById(R.id.rl_item4).performClick();
        ((SimpleActionBar) detail.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        waitFor(detail::isFinishing);
        assertEquals(3, setting().getProductQualityPrecision());
        shadowOf(screen).receiveResult(toDetail, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("0.000", shown((TextView) screen.findViewById(R.id.tv_qty_decimal)).getText().toString());

        // A second save from the same screen must keep the precision from the detail screen while
        // adding bit 32.
        screen.findViewById(R.id.tb_price_limit).performClick();
        ((SimpleActionBar) screen.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        waitFor(screen::isFinishing);
        assertTrue((setting().getProductFlag() & 32L) != 0);
        assertEquals(3, setting().getProductQualityPrecision());
    }

    @Test
    public void l3PayTypeAddedRenamedAndDeleted() throws Exception {
        SalesJobs.openMain();
        Activity screen = Robolectric.buildActivity(PayTypeConfigureActivity.class, new Intent()).setup().get();
        ((SimpleActionBar) screen.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editext)).setText("On account");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // Adding one pay type makes five, and the new one is at index 4 with type 101.
        waitFor(() -> setting().getPayTypeCount() == 5);
        assertEquals(101, setting().getPayType(4).getType());

        // Child 0 of the right menu is edit. Child 1 is delete.
        swipeMenuOf(screen, "On account").getChildAt(0).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_editext)).setText("Credit");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // The renamed type keeps its index 4.
        waitFor(() -> setting().getPayType(4).getValue().equals("Credit"));

        swipeMenuOf(screen, "Credit").getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        // Deleting sets bit 2 of its status, and the entry stays at index 4 rather than leaving
        // the list.
        waitFor(() -> (setting().getPayType(4).getStatus() & 2) != 0);
    }

    @Test
    public void l3PayTypesAreListedInTheOrderOfTheirType() throws Exception {
        // Rewrites the stored pay types in reverse before Main syncs, so any order on screen comes
        // from the app.
        Corporation stored = backend.state().corp().corporation;
        List<Corporation.Setting.PayType> types = new ArrayList<>(stored.getSetting().getPayTypeList());
        Collections.reverse(types);
        backend.state().corp().corporation = stored.toBuilder()
                .setSetting(stored.getSetting().toBuilder().clearPayType().addAllPayType(types)).build();
        SalesJobs.openMain();
        Activity screen = Robolectric.buildActivity(PayTypeConfigureActivity.class, new Intent()).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Waits until the last type's text shows, so all rows are laid out.
        waitFor(() -> SalesJobs.texts(rows).contains("银行卡"));
        String shown = SalesJobs.texts(rows);
        // Checks two pairs of names, each in ascending type order, not the order of every type.
        assertTrue(shown, shown.indexOf("现金") < shown.indexOf("微信") && shown.indexOf("支付宝") < shown.indexOf("银行卡"));
    }

    /** The right swipe menu (edit, delete) of the listed pay type showing this name. */
    private static ViewGroup swipeMenuOf(Activity screen, String name) throws InterruptedException {
        // Polls for a bound row showing the name, idling the looper on each try so rows can bind.
        // If several rows match, the last one wins.
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        View[] found = {null};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView text = rows.getChildAt(i).findViewById(R.id.tv_pay_type);
                if (text != null && text.getText().toString().equals(name)) {
                    found[0] = rows.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        SwipeMenuLayout row = (SwipeMenuLayout) found[0];
        // The open animates. Advancing the clock by one second and then calling computeScroll
        // applies the final scroll, so the menu's buttons are in place before they are clicked.
        row.smoothOpenRightMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.computeScroll();
        return row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
    }
}
