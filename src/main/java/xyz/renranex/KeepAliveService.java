/*
 * Puts itself in the foreground with a notification under id 111 and, on each start, also starts
 * FakeService, which posts under the same id and then stops at once; onBind returns null, so
 * clients cannot bind.
 */
package xyz.renranex;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import xyz.taldelia.R;

public class KeepAliveService extends Service {

  @Override @Nullable public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Notification notification =
        new NotificationCompat.Builder(AppConfig.getInstance().getContext(), "default_channel_id")
            .setSound(null)
            .setSmallIcon(R.mipmap.ic_launcher)
            .build();
    startForeground(111, notification);
    startService(new Intent(this, FakeService.class));
    return super.onStartCommand(intent, flags, startId);
  }
}
