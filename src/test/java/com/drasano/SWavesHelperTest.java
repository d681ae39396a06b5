/*
 * Exercises the static entry points of SWavesHelper: quitting with reminders scheduled, the
 * confirm, cross-sell and general alert dialogs, opening links and store pages, and reading
 * device, package and storage values. Dialogs are answered through click, which presses a button
 * on the last AlertDialog shown. Alarms are read through alarms, keyed by the class each one
 * starts; NotificationControlTest reuses it.
 */
package com.drasano;

import static com.drasano.SWavesHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.*;
import android.provider.Settings;
import android.view.View;

import com.drasano.fishepic.*;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.*;

import standin.NativeGame;

public class SWavesHelperTest extends AppRun {
	final Application app = RuntimeEnvironment.getApplication();

	/** The alarms set, by the class they start. */
	public static Map<String, ScheduledAlarm> alarms() {
		Map<String, ScheduledAlarm> m = new HashMap<>();
		// Two alarms that start the same class collapse into the later one in the map.
		for (ScheduledAlarm a : shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			m.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a);
		return m;
	}

	/**
	 * Returns the dialog so a test can look at its other buttons; with no AlertDialog shown, d
	 * stays null and the click throws.
	 */
	static AlertDialog click(int button) {
		idle();
		AlertDialog d = null; // the last alert (start-up's update dialog may show meanwhile)
		for (Object o : ShadowDialog.getShownDialogs()) if (o instanceof AlertDialog) d = (AlertDialog) o;
		d.getButton(button).performClick();
		idle();
		return d;
	}

	/**
	 * Takes the next started activity off the queue, so each call consumes one; null once none is
	 * left, which the exit-confirm test relies on.
	 */
	String opened() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getAction() + " " + i.getDataString();
	}

	@Test
	public void exitSchedulesRemindersTellsListenersAndQuits() {
		HelloCpp game = startGame();
		// With 3600 s to recover, the lives reminder is due one hour after exit, checked at the
		// end as now + 3600000 ms within 2000 ms.
		NativeGame.heartRecoveryTime = 3600;
		List<Object> events = new ArrayList<>();
		ActivityEventDispatcher.Listener l = new ActivityEventDispatcher.Listener() {
			public void onEvent(ActivityEventDispatcher.EventType t) { events.add(t); } };
		ActivityEventDispatcher.Instance().addListener(l);
		Exit();
		// Removed right after Exit so the listener does not stay on the shared dispatcher for
		// later tests.
		ActivityEventDispatcher.Instance()._listeners.remove(l);
		long now = System.currentTimeMillis(), day = 86400000L;
		assertEquals("[Finish]", events.toString());
		assertTrue(game.isFinishing());
		// Exit resets the reminder number to 0, so the daily reminders start from their first
		// entry.
		assertEquals(0, NotificationControl.getCurrentNotificationNumber(game));
		ScheduledAlarm daily = alarms().get(NotificationControl.class.getName());
		assertEquals(now + day, daily.triggerAtTime, 2000);
		Intent reminders = shadowOf(daily.operation).getSavedIntent();
		assertEquals("连续登录领礼包！", reminders.getStringArrayExtra("title")[0]);
		assertEquals(5, reminders.getStringArrayExtra("content").length);
		// Five entries, each due one day after the one before.
		assertArrayEquals(new long[] {day, day, day, day, day}, reminders.getLongArrayExtra("delayTimeMills"));
		assertEquals(now + 3600000L, alarms().get(NotificationControlOfPower.class.getName()).triggerAtTime, 2000);
	}

	@Test
	public void exitConfirmAndXsellActOnlyOnYes() {
		startGame();
		shadowOf(app).clearNextStartedActivities();
		// No is pressed in the first round and Yes in the second, for both dialogs; the asserts
		// below count only what the Yes round did.
		for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			exitConfirm("Quit?", "OK", "Cancel");
			click(button);
			xsellPopUp("Fish", "Try it", "http://127.0.0.1/fish", "Yes", "No");
			click(button);
		}
		// exit() must come once, from the Yes round's confirm.
		assertEquals(1, NativeGame.calls.stream().filter("exit()"::equals).count());
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/fish", opened());
		// Only the Yes round opened the link; no other activity followed.
		assertNull(opened());
	}

	@Test
	public void alertAnswersTheButtonIndex() {
		startGame();
		Alert("T", "M", "Yes\nNo");
		click(AlertDialog.BUTTON_POSITIVE);
		Alert("T", "M", "Yes\nNo");
		click(AlertDialog.BUTTON_NEGATIVE);
		Alert("T", "M", "OK");
		// With a single button label, the negative button is hidden.
		assertEquals(View.GONE, click(AlertDialog.BUTTON_POSITIVE).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// Each callback carries the pressed button's index: positive 0, negative 1, and the lone
		// OK 0.
		assertTrue(NativeGame.calls.toString().endsWith("AlertCallback(0), AlertCallback(1), AlertCallback(0)]"));
	}

	@Test
	public void urlAndStorePageMarketElseWeb() {
		startGame();
		shadowOf(app).clearNextStartedActivities();
		openURL("http://127.0.0.1/page");
		assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/page", opened());
		// From here an activity start fails unless some activity resolves the intent, so the store
		// call can only open a URL that has a resolver.
		shadowOf(app).checkActivities(true);
		String web = "http://play.google.com/store/apps/details?id=com.x", market = "market://details?id=com.x";
		// First only the web page resolves; in the second round the market link resolves as well
		// and is the one opened, so the market is chosen when it can be and the web page
		// otherwise.
		for (String answering : new String[] {web, market}) {
			ResolveInfo ri = new ResolveInfo();
			ri.activityInfo = new ActivityInfo();
			// A distinct package name for each URL, built from its length.
			ri.activityInfo.packageName = ri.activityInfo.name = "app" + answering.length();
			shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(answering)), ri);
			OpenStoreWithPackageName("com.x", "");
			assertEquals(Intent.ACTION_VIEW + " " + answering, opened());
		}
	}

	@Test
	public void deviceAndAppInfo() {
		HelloCpp game = startGame();
		// Android reads System's android_id from Secure; Robolectric keeps the two apart
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		String got = "";
		// Values are joined with ';'. The unknown key other yields an empty string, which gives
		// the closing ';;'.
		for (String k : "version model name language country androidID uuid mac_address mix other".split(" ")) got += getSystemProperty(k) + ";";
		String want = Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + Build.USER + ";" + Locale.getDefault().getLanguage() + ";"
				+ Locale.getDefault().getCountry() + ";a1b2c3;" + getUUID() + ";" + getMACAddress() + ";brand=" + Build.BRAND
				+ "&manufacturer=" + Build.MANUFACTURER + "&serial=" + Build.SERIAL + ";;";
		assertEquals(want, got);
		// got still holds the device values, so want is the expected prefix; the key NONE also
		// yields an empty value.
		for (String k : "id version name CHANNEL NONE".split(" ")) got += getPackageValue(k) + ";";
		assertEquals(want + "com.drasano.fishepicmobile.baidu;1.0;小鱼消消乐;baidu;;", got);
		assertEquals(1, getPackageVersionCode(game));
		// With storage mounted, the path lies under the app's external files directory and exists
		// as a directory; with storage removed, the internal files directory is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String path = getStoragePath();
		assertTrue(path.endsWith("/Android/data/com.drasano.fishepicmobile.baidu/files") && new File(path).isDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(game.getFilesDir().getAbsolutePath(), getStoragePath());
	}
}
