/*
 * Turns a push message into something the user can tap. getLaunchIntent builds an intent to
 * SplashScreenNew carrying the message and its JSON. generateNotification wraps such an intent in
 * a PendingIntent on a single notification that replaces any earlier one.
 */
package org.belvomex.undpapp.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import org.belvomex.undpapp.R;
import org.belvomex.undpapp.SplashScreenNew;
import org.belvomex.undpapp.other.c2dm.PushNotificationManager;

/**
 * Builds the launch intent and the system notification for a push message received while the
 * app is paused.
 */
public class LauncherUtils {

	public static final String PUSH_KEY_JSON = "json";
	private static final String CHANNEL_ID = "push";
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Opens the launch activity with the message and its JSON as extras.
	 */
	public static Intent getLaunchIntent(Context c, String msg, String json) {
		Intent intent = new Intent(c, SplashScreenNew.class);
		// NEW_TASK lets a non-activity context, such as a receiver, start the activity. CLEAR_TOP
		// brings an existing SplashScreenNew forward and closes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(PushNotificationManager.PUSH_KEY_MESSAGE, msg);
		intent.putExtra(PUSH_KEY_JSON, json);
		return intent;
	}

	/**
	 * Posts one notification (a newer one replaces it); a sound name asks for the default sound.
	 */
	public static void generateNotification(Intent intent, Context c, String title, String msg,
			int badgeNumber, String sound, boolean vibrate, boolean flashLights) {
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a notification needs a channel; creating one that already exists
			// leaves the user's settings for it.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, c.getString(R.string.push_title),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(c, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(c);
		}
		int defaults = 0;
		// Any non-empty sound name gives the default sound, whatever it names. For example, sound
		// "chime" with vibrate true gives DEFAULT_SOUND | DEFAULT_VIBRATE.
		if (!TextUtils.isEmpty(sound))
			defaults |= Notification.DEFAULT_SOUND;
		if (vibrate)
			defaults |= Notification.DEFAULT_VIBRATE;
		if (flashLights)
			defaults |= Notification.DEFAULT_LIGHTS;
		// With request code 0 and FLAG_UPDATE_CURRENT the same PendingIntent is reused with the
		// newest extras. Recent Android versions need a mutability flag, hence FLAG_IMMUTABLE, and
		// auto-cancel removes the notification on tap.
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(msg)
				.setNumber(badgeNumber)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(c, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
