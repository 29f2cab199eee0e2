/*
 * Posts a foreground notification under id 111, the same id KeepAliveService uses, and then stops
 * itself straight away. onDestroy calls stopForeground(true), which removes this service's
 * notification as it shuts down.
 */
package xyz.renranex;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import xyz.taldelia.R;

public class FakeService extends Service {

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
    // Stopping here means the service does not stay running past the start request it is handling.
    stopSelf();
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onDestroy() {
    stopForeground(true);
    super.onDestroy();
  }
}
