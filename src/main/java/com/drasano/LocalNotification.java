/*
 * Describes one local notification as public fields and either posts it right away or schedules an
 * alarm that starts LocalNotificationService, which rebuilds the notification and posts it later.
 * The fields travel in a Bundle: toBundle packs them into the alarm intent, and fromBundle
 * restores them in the service. Each notification is tied to its id: the alarm intent's action is
 * the broadcast name plus the id, the id is the PendingIntent request code, and the posted
 * notification uses the broadcast name as tag with that id, so Cancel can remove both by id.
 */
package com.drasano;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.util.Calendar;

public class LocalNotification {
	public static final String TAG = "LocalNotification";
	public static final String BROAD_NAME = "LocalNotification";
	
	/**
	 * Clears every posted notification of the app, then cancels alarms for ids 1 through maxId;
	 * alarms with id 0 or above maxId stay scheduled.
	 */
	static public void CancelAll(Context context, int maxId) {
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancelAll();
		for (int i = 1; i <= maxId; i++) Cancel(context, i);
	}
	
	static public void Cancel(Context context, int id) {
		// Posted notifications are removed only for positive ids, while the alarm lookup below
		// runs for any id.
		if (id > 0) {
			NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.cancel(BROAD_NAME, id);
		}
		
		Intent intent = new Intent(BROAD_NAME + id);
		intent.setClass(context, LocalNotificationService.class);
		// With FLAG_NO_CREATE, getService returns null instead of creating a PendingIntent when no
		// matching one exists, so only alarms that were scheduled are cancelled.
		int flags = PendingIntent.FLAG_NO_CREATE;
		PendingIntent pendingIntent = PendingIntent.getService(context, id, intent, flags);
		if (pendingIntent != null) {
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingIntent);
		}
	}
	
	public int id = 0;
	public int icon = 0;
	public int iconNumber = 0;
	/**
	 * when is in epoch milliseconds, and repeatInterval is in milliseconds, with 0 or less meaning
	 * a single alarm.
	 */
	public long when = 0;
	public long repeatInterval = 0;
	public String title = null, text = null, ticker = null; 
	public Uri sound = null;
	public Bundle extra = null;
	public boolean autoCancel = true;
	
	public LocalNotification() { 
		title = text = ticker = ""; 
	}
	/**
	 * Restores the fields from a bundle written by toBundle.
	 */
	public LocalNotification(Bundle bundle) { fromBundle(bundle); }

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putInt("icon", icon);
		bundle.putInt("iconNumber", iconNumber);
		bundle.putLong("when", when);
		bundle.putLong("repeatInterval", repeatInterval);
		bundle.putString("title", title);
		bundle.putString("ticker", ticker);
		bundle.putString("text", text);
		if (sound != null) bundle.putString("sound", sound.toString());
		bundle.putBundle("extra", extra);
		bundle.putBoolean("autoCancel", autoCancel);
		return bundle;
	}
	
	public void fromBundle(Bundle bundle) {
		id = bundle.getInt("id");
		icon = bundle.getInt("icon");
		iconNumber = bundle.getInt("iconNumber");
		when = bundle.getLong("when");
		repeatInterval = bundle.getLong("repeatInterval");
		title = bundle.getString("title");
		ticker = bundle.getString("ticker");
		text = bundle.getString("text");
		// "sound" is only stored when a sound was set
		String soundStr = bundle.getString("sound");
		sound = soundStr != null ? Uri.parse(soundStr) : null;
		extra = bundle.getBundle("extra");
		// A missing autoCancel defaults to true, matching the field's default.
		autoCancel = bundle.getBoolean("autoCancel", true);
	}
	
	public void setSecondsAfter(int s) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Non-positive seconds leave when at the current time, e.g. setSecondsAfter(60) sets it
		// one minute ahead.
		if (s > 0) cal.add(Calendar.SECOND, s);
		when = cal.getTimeInMillis();
	}
	
	public void send(Context context, Class className) {
		Intent intent = new Intent(context, className);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping the notification opens className on top of its declared parent activities.
		TaskStackBuilder stack = TaskStackBuilder.create(context);
		stack.addParentStack(className);
		stack.addNextIntent(intent);
		PendingIntent pendingIntent = stack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(icon)
			.setContentTitle(title)
			.setContentText(text)
			.setContentIntent(pendingIntent)
			.setAutoCancel(autoCancel)
			.setTicker(ticker)
			.setNumber(iconNumber)
			.setWhen(when > 0 ? when : System.currentTimeMillis())
			.setOnlyAlertOnce(true)
		;
		// text must be non-null here; the no-argument constructor makes it empty.
		if (text.length() > 10) { // longer texts get the expanded style
			NotificationCompat.Style style = new NotificationCompat.BigTextStyle().bigText(text);
			builder.setStyle(style);
		}
		// Without a custom sound, all defaults apply: sound, vibration and lights.
		if (sound == null) builder.setDefaults(Notification.DEFAULT_ALL);
		else builder.setSound(sound);
		if (extra != null) builder.setExtras(extra);
		
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(BROAD_NAME, id, builder.build());
	}
	
	public void sendAsAlarm(Context context, Class className) {
		Log.i(TAG, "sendAsAlarm() when=" + when);
		Intent intent = new Intent(BROAD_NAME + id);
		intent.setClass(context, LocalNotificationService.class);
		intent.putExtra(BROAD_NAME, toBundle());
		// The notification class travels by name so the service can load it with Class.forName.
		intent.putExtra("notifacationClass", className.getName());
		PendingIntent pendingIntent = PendingIntent.getService(context, id, 
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time in when and wakes the device if it is asleep.
		if (repeatInterval <= 0) am.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
		else am.setRepeating(AlarmManager.RTC_WAKEUP, when, repeatInterval, pendingIntent);
	}
	
}
