/*
 * Checks that opening the main screen starts KeepAliveService. Once created and started, the
 * service must post a foreground notification with a small icon, on a channel registered with
 * NotificationManager. It must also be declared with the data sync foreground service type. The
 * test extends StartJobs and reaches the main screen through SalesJobs.openMain.
 */
package xyz.renranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import xyz.taldelia.biz.hotspot.SalesJobs;
import xyz.taldelia.biz.login.StartJobs;

/** S1: Main keeps the process in the foreground, with a notification on a channel the app made. */
public class KeepAliveJobTest extends StartJobs {

    @Test
    public void s1MainStartsTheForegroundServiceOnItsChannel() throws Exception {
        SalesJobs.openMain();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may start first, so queued start intents are skipped until the one for
        // KeepAliveService. If none is queued, getNextStartedService returns null and the loop
        // fails the test.
        while (!started.getComponent().getClassName().equals(KeepAliveService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        // Runs onCreate and onStartCommand with the captured intent, after which the last
        // foreground notification is read.
        Service service = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(shown.getChannelId()));
        assertNotNull(shown.getSmallIcon());
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, KeepAliveService.class), 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, info.getForegroundServiceType());
    }
}
