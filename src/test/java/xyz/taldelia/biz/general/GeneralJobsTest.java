/*
 * Drives General's screens through Robolectric against the shared backend. Language rows are
 * picked and confirmed, and Main restarts in the picked language. Team information is saved twice,
 * and the industry must survive a save that only changes the address. A customer is wiped after an
 * SMS code read back from the backend state. About downloads a newer package into Downloads and
 * hands it to an install intent.
 */
package xyz.taldelia.biz.general;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import kp.corporation.Customer;
import kp.util.SMS_SERVICETYPE;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import xyz.renranex.utils.AppUtil;
import xyz.taldelia.R;
import xyz.taldelia.biz.home.MainActivity;
import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.framework.widget.actionBar.SimpleActionBar;

/** L5 to L8: language, team information, wiping the data and About, from General. */
public class GeneralJobsTest extends SalesJobs {

    /** Picks the language of the row on the language screen and confirms: Main restarts in it. */
    private static Activity switchTo(int row) throws InterruptedException {
        // A fresh language screen on an empty intent, so each switch starts from the stored
        // language.
        Activity screen = Robolectric.buildActivity(LanguageSettingsActivity.class, new Intent()).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        // Idling lets the recycler bind its rows before the child at the row index is read.
        shadowOf(Looper.getMainLooper()).idle();
        shown(rows.getChildAt(row)).performClick();
        ((SimpleActionBar) screen.findViewById(R.id.simpleTextActionBar)).rightContainer.performClick();
        Intent restart = next(MainActivity.class, screen);
        assertTrue(restart.getBooleanExtra("LanguageSetting", false));
        // Language types count from 1 while rows count from 0, so row 2 stores type 3.
        assertEquals(row + 1, AppUtil.getLanguageType());
        return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
    }

    @Test
    public void l5AnotherLanguageRestartsMainInIt() throws Exception {
        openMain();
        // Row 2 gives the label in another script. Row 1 then brings it back to English, so both
        // directions are checked on a restarted Main.
        Activity main = switchTo(2);
        assertEquals("銷售", shown((TextView) main.findViewById(R.id.sales_radio_button)).getText().toString());
        main = switchTo(1);
        assertEquals("Sales", shown((TextView) main.findViewById(R.id.sales_radio_button)).getText().toString());
    }

    @Test
    public void l6TeamInformationSavedTwiceKeepsItsIndustry() throws Exception {
        openMain();
        Activity screen = Robolectric.buildActivity(CorporationsActivity.class, new Intent()).setup().get();
        ((EditText) screen.findViewById(R.id.et_corporation_name)).setText("Demo Shop East");
        ((EditText) screen.findViewById(R.id.et_address)).setText("2 Harbour Road");
        // The industry picker is a dialog with two lists. The second list fills only after an item
        // of the first is clicked and the looper is idled.
        screen.findViewById(R.id.ll_industry).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ListView industries = picker.findViewById(R.id.lv_industry);
        industries.performItemClick(shown(industries.getChildAt(1)), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView subIndustries = picker.findViewById(R.id.lv_sub_industry);
        subIndustries.performItemClick(shown(subIndustries.getChildAt(2)), 2, 2);
        // Kept so that the reopened screen can be checked for the same label.
        String industry = shown((TextView) screen.findViewById(R.id.tv_industry)).getText().toString();
        ((SimpleActionBar) screen.findViewById(R.id.simple_text_actionBar)).rightContainer.performClick();
        waitFor(screen::isFinishing);
        assertEquals("Demo Shop East", backend.state().corp().corporation.getCorpName());
        // The picked sub-industry is stored as catalog2 203.
        assertEquals(203, backend.state().corp().corporation.getCorpCatalog2());

        // opened again, the industry shows, and a save of the address alone keeps it
        Activity again = Robolectric.buildActivity(CorporationsActivity.class, new Intent()).setup().get();
        assertEquals(industry, shown((TextView) again.findViewById(R.id.tv_industry)).getText().toString());
        ((EditText) again.findViewById(R.id.et_address)).setText("3 Harbour Road");
        ((SimpleActionBar) again.findViewById(R.id.simple_text_actionBar)).rightContainer.performClick();
        waitFor(again::isFinishing);
        assertEquals("3 Harbour Road", backend.state().corp().corporation.getAddress());
        // Neither catalog was touched on this screen, yet both keep their first values: 2 and 203.
        assertEquals(2, backend.state().corp().corporation.getCorpCatalog1());
        assertEquals(203, backend.state().corp().corporation.getCorpCatalog2());
    }

    @Test
    public void l7AllDataWipedAfterTheSmsCode() throws Exception {
        openMain();
        // This customer's record is the one whose status must gain the wiped bit.
        Customer wang = backend.state().saveCustomer(Customer.newBuilder().setCorporationId(10).setName("Wang Wu").build());
        Activity wipe = Robolectric.buildActivity(WipeDataActivity.class, new Intent()).setup().get();
        wipe.findViewById(R.id.rl_reset_all).performClick();
        Activity verify = Robolectric.buildActivity(WipeDataVerifyActivity.class, next(WipeDataVerifyActivity.class, wipe)).setup().get();
        ((EditText) verify.findViewById(R.id.et_phone_or_email)).setText("13800138000");
        verify.findViewById(R.id.tv_send_verify_code).performClick();
        // The code is read from the backend's record of sent codes, keyed by number and service
        // type, once the send has reached it.
        waitFor(() -> backend.state().lastCode("13800138000", SMS_SERVICETYPE.WIPE_DATA) != null);
        ((EditText) verify.findViewById(R.id.et_verify_code)).setText(backend.state().lastCode("13800138000", SMS_SERVICETYPE.WIPE_DATA));
        shadowOf(Looper.getMainLooper()).idle(); // a click in the same frame as the last one is dropped
        verify.findViewById(R.id.btn_reset).performClick();
        // The confirm dialog must be accepted before the wipe runs and General is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
        next(GeneralActivity.class, verify);
        long wiped = 0;
        for (Customer c : backend.state().corp().customers) {
            // Adds bit 2 of the status of Wang's records only. A total of 2 means a single record
            // of that id with the bit set; two such records would give 4.
            wiped += c.getCustomerId() == wang.getCustomerId() ? c.getStatus() & 2L : 0;
        }
        assertEquals(2L, wiped);
    }

    @Test
    public void l8AboutFindsTheNewerVersionAndHandsItToTheInstaller() throws Exception {
        // enter() stops before Main, so no sync runs before the release fields are set.
        enter();
        byte[] newer = "the newer package".getBytes(StandardCharsets.UTF_8);
        // Holding the backend state's lock makes the three release fields change together for any
        // reader that locks the same object.
        synchronized (backend.state()) {
            backend.state().releaseVersion = "99";
            backend.state().releaseUrl = backend.downloadUrl();
            backend.state().releasePackage = newer;
        }
        // Points the public directories at external storage and creates Downloads, so the download
        // has a folder to write into.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // Without this permission the installer hand-off would not be reached.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        TextView update = about.findViewById(R.id.tv_update);
        // The hint shows only once About has found version "99" on the backend.
        waitFor(() -> update.getText().toString().equals(about.getString(R.string.update_hint1)));
        update.performClick();
        Intent[] install = {null};
        // Polls the started activities until an ACTION_VIEW one appears. Other started intents are
        // skipped.
        waitFor(() -> {
            Intent i = shadowOf(about).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        // The install intent's last path segment names the file written in Downloads. Its bytes
        // must equal the package served.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                install[0].getData().getLastPathSegment());
        assertArrayEquals(newer, Files.readAllBytes(apk.toPath()));
        about.findViewById(R.id.tv_tos).performClick();
        // Only building the terms screen from the started intent is checked.
        Robolectric.buildActivity(TOSActicity.class, next(TOSActicity.class, about)).setup();
    }
}
