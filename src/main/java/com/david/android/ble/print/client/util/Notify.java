/*
 * Static helpers for user feedback: notifcation posts a status-bar notification titled from a
 * string resource that opens the given intent when tapped, and toast shows a short-lived message.
 */
package com.david.android.ble.print.client.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import xyz.taldelia.R;

import java.util.Calendar;
import java.util.Date;

public class Notify {
	/**
	 * Shared counter used as both the notification id and the PendingIntent request code. It is
	 * incremented after each post, so successive notifications get distinct ids and none replaces
	 * an earlier one.
	 */
	private static int MessageID = 0;
	public static void notifcation(Context context, String message, Intent intent, int titleResId) {
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Date time = Calendar.getInstance().getTime();
		String timeText = time.toString();
		long when = System.currentTimeMillis();
		// The ticker joins title and message with a space; for example, title "Print" and message
		// "done" give "Print done".
		CharSequence tickerText = context.getString(titleResId)+" "+message;
		CharSequence contentTitle = context.getString(titleResId);
		// The request code matches the notification id, so each notification keeps its own
		// PendingIntent and extras.
		PendingIntent pi = PendingIntent.getActivity(context, MessageID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification.Builder builder = new Notification.Builder(context);        
    	// Auto-cancel removes the notification once its content intent is tapped.
    	builder.setAutoCancel(true)  
				.setContentTitle(contentTitle)  
				.setContentIntent(pi)  
				.setContentText(message)
				.setTicker(tickerText)
		        .setWhen(when) 
				.setSmallIcon(R.drawable.ic_launcher);
		Notification n = builder.build();
		manager.notify(MessageID, n);
		MessageID++;
	}
	
	public static void toast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
