/*
 * A session is entered, then the backend raises its minimum version and offers a package. The
 * refresh shows an AlertDialog whose negative button sends the app to LoginActivity with
 * "force_update" set, and that screen's dialog downloads the package and starts an install intent,
 * checked against the bytes served.
 */
package xyz.taldelia.biz.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import xyz.renranex.manager.DataManager;
import xyz.taldelia.R;

/**
 * A10's forced update and A11: the backend refuses this version during a session; the app logs
 * out, and the login screen downloads the newest package and hands it to the installer.
 */
public class UpdateJobTest extends StartJobs {

    @Test
    public void a11ARefusedVersionDownloadsTheNewPackageForTheInstaller() throws Exception {
        enter();
        // A bare current activity gives next a second place to find the LoginActivity intent.
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] newer = "the newer package".getBytes(StandardCharsets.UTF_8);
        synchronized (backend.state()) {
            backend.state().minVersion = "99";
            backend.state().releasePackage = newer;
        }
        // The download URL is handed to the app as the "kp.download" system property, pointing at
        // the backend.
        System.setProperty("kp.download", backend.downloadUrl());

        DataManager.getInstance().refresh();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent forced = next(LoginActivity.class, current);
        assertTrue(forced.getBooleanExtra("force_update", false));

        // the device: its download folder on the external storage, and the app allowed to install
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // Allowing package installs lets the login screen go on to the installer.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Activity login = Robolectric.buildActivity(LoginActivity.class, forced).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();

        Intent[] install = {null};
        // Each poll consumes one started intent; any that is not ACTION_VIEW is dropped until the
        // install view appears.
        waitFor(() -> {
            Intent i = shadowOf(login).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) {
                install[0] = i;
            }
            return install[0] != null;
        });
        // The install URI comes from the app's download FileProvider with the package-archive MIME
        // type.
        assertEquals("xyz.taldelia.downloadFileProvider", install[0].getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file is named by the URI's last segment and must hold exactly the served
        // bytes.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                install[0].getData().getLastPathSegment());
        assertArrayEquals(newer, Files.readAllBytes(apk.toPath()));
    }
}
