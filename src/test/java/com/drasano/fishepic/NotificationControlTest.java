/*
 * Checks the reminders scheduled on quitting. NotificationControl shows the entry chosen by the
 * saved reminder number and schedules the next one while entries remain.
 * NotificationControlOfPower shows the full-lives reminder, and a new start clears all reminders.
 * fire replays an alarm's intent into its activity, which must finish at once after posting
 * notification 1.
 */
package com.drasano.fishepic;

import static com.drasano.SWavesHelperTest.alarms;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;

import com.drasano.AppRun;
import com.jallatro.mpay.PaySdk;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.NativeGame;

public class NotificationControlTest extends AppRun {
	final Context app = RuntimeEnvironment.getApplication();
	final ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** Fires the alarm set for the class (the alarms are gone after it) and answers the title shown. */
	String fire(Class<? extends Activity> cls) {
		PendingIntent alarm = alarms().get(cls.getName()).operation;
		while (shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm() != null);
		assertTrue(Robolectric.buildActivity(cls, shadowOf(alarm).getSavedIntent()).create().get().isFinishing());
		return shown.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void reminderShowsEntryNAndSchedulesTheNextWhileEntriesRemain() {
		HelloCpp game = startGame();
		// Schedules the quit reminders, the same ones Exit sets.
		PaySdk.quitNotificationControl();
		assertEquals("连续登录领礼包！", fire(NotificationControl.class));
		assertEquals(1, NotificationControl.getCurrentNotificationNumber(game));
		// Showing the first entry moves the saved number to 1 and schedules one alarm for the next
		// entry.
		assertEquals(1, alarms().size());
		// Number 4 is the last of the five entries, so nothing is scheduled after it is shown.
		NotificationControl.saveCurrentNotificationNumber(game, 4);
		assertEquals("土豪，有您的金币", fire(NotificationControl.class));
		assertTrue(alarms().isEmpty());
	}

	@Test
	public void fullLivesReminderAndStartUpClearsReminders() {
		startGame();
		// A recovery time of 60 s makes the lives reminder due as well.
		NativeGame.heartRecoveryTime = 60;
		PaySdk.quitNotificationControl();
		assertEquals("生命已满，速度上线！", fire(NotificationControlOfPower.class));
		PaySdk.quitNotificationControl();
		// Starting again removes every shown notification and pending alarm.
		startGame();
		assertEquals(0, shown.size() + alarms().size());
		// At 0 s no lives reminder is scheduled, only the daily one.
		NativeGame.heartRecoveryTime = 0;
		PaySdk.quitNotificationControl();
		assertEquals("[" + NotificationControl.class.getName() + "]", alarms().keySet().toString());
	}
}
