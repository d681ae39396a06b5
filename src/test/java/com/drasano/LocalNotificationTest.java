/*
 * Checks how LocalNotification posts a notification at once or schedules it as an alarm that
 * LocalNotificationService posts later, and how SWavesHelper cancels one or all of them. The
 * shadowed notification and alarm managers are held in fields, so every test reads what the code
 * under test posted or scheduled. Posted notifications are looked up by
 * LocalNotification.BROAD_NAME as tag together with the id.
 */
package com.drasano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.os.Bundle;

import com.drasano.fishepic.HelloCpp;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class LocalNotificationTest extends AppRun {
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowNotificationManager posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Builds a note with a fixed icon, title and badge number 3; each test sets the extras, sound
	 * or delay it needs.
	 */
	static LocalNotification note(int id, String text) {
		LocalNotification n = new LocalNotification();
		n.id = id;
		n.icon = android.R.drawable.star_on;
		n.title = "Fish";
		n.text = text;
		n.iconNumber = 3;
		return n;
	}

	/**
	 * Reads one extra of the posted notification as a string, or null when it is absent, which is
	 * how the test sees that note 4 has no big text.
	 */
	String shown(int id, String key) {
		CharSequence s = posted.getNotification(LocalNotification.BROAD_NAME, id).extras.getCharSequence(key);
		return s == null ? null : s.toString();
	}

	@Test
	public void sendPostsTheNotification() {
		LocalNotification n = note(3, "Your lives are full"), s = note(4, "Come back");
		// The bundle's level entry should arrive among the posted notification's extras.
		n.extra = new Bundle();
		n.extra.putString("level", "7");
		n.send(app, HelloCpp.class);
		// Only note 4 gets its own sound; the asserts below expect its defaults to be 0, while
		// note 3 keeps DEFAULT_ALL.
		s.sound = Uri.parse("content://media/sound/1");
		s.send(app, HelloCpp.class);
		// Title, text, big text and the level extra, joined with spaces.
		assertEquals("Fish Your lives are full Your lives are full 7", shown(3, Notification.EXTRA_TITLE) + " "
				+ shown(3, Notification.EXTRA_TEXT) + " " + shown(3, Notification.EXTRA_BIG_TEXT) + " " + shown(3, "level"));
		Notification big = posted.getNotification(LocalNotification.BROAD_NAME, 3), small = posted.getNotification(LocalNotification.BROAD_NAME, 4);
		assertEquals(3, big.number);
		assertEquals(Notification.DEFAULT_ALL, big.defaults);
		assertNull(shown(4, Notification.EXTRA_BIG_TEXT));
		// The sound set on the note is passed on to the posted notification.
		assertEquals(s.sound, small.sound);
		assertEquals(0, small.defaults);
	}

	@Test
	public void alarmPostsOnlyWhenTheGameIsNotOnTop() {
		LocalNotification n = note(5, "Lives full");
		n.setSecondsAfter(60);
		n.sendAsAlarm(app, HelloCpp.class);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// setSecondsAfter(60) set n.when, and the alarm fires at exactly that time.
		assertEquals(n.when, alarm.triggerAtTime);
		// The alarm's saved intent is replayed below to start the service by hand, as the alarm
		// would.
		Intent start = shadowOf(alarm.operation).getSavedIntent();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, HelloCpp.class);
		// With HelloCpp on top of the running tasks, the service must post nothing.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));
		Robolectric.buildService(LocalNotificationService.class, start).create().startCommand(0, 1);
		assertEquals(0, posted.size());
		// The task list holds this same object, so the second start sees another app on top and
		// posts the note.
		top.topActivity = new ComponentName("com.other", "com.other.Main");
		Robolectric.buildService(LocalNotificationService.class, start).create().startCommand(0, 2);
		assertEquals("Lives full", shown(5, Notification.EXTRA_TEXT));
	}

	@Test
	public void cancelRemovesOneOrAll() {
		startGame();
		// Each of ids 1 to 3 is both posted and scheduled, giving three of each.
		for (int id = 1; id <= 3; id++) {
			LocalNotification n = note(id, "x");
			n.send(app, HelloCpp.class);
			n.setSecondsAfter(600);
			n.sendAsAlarm(app, HelloCpp.class);
		}
		// Cancelling id 2 removes both its notification and its alarm, leaving two of each.
		SWavesHelper.CancelLocalNotification(2);
		assertNull(posted.getNotification(LocalNotification.BROAD_NAME, 2));
		assertEquals(2, posted.size());
		assertEquals(2, alarms.getScheduledAlarms().size());
		SWavesHelper.CancelAllLocalNotification(3);
		// Cancelling all clears every posted notification and every alarm.
		assertEquals(0, posted.size() + alarms.getScheduledAlarms().size());
	}
}
