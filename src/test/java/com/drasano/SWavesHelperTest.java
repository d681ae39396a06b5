package com.drasano;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.drasano.fishepic.HelloCpp;
import com.drasano.fishepic.NotificationControl;
import com.drasano.fishepic.NotificationControlOfPower;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.NativeGame;

public class SWavesHelperTest extends AppRun {
	static final long DAY = 86400000L;

	static <T> T service(String name) {
		return (T) RuntimeEnvironment.getApplication().getSystemService(name);
	}

	/** The alarms set, by the class they start. */
	public static Map<String, ScheduledAlarm> alarms() {
		Map<String, ScheduledAlarm> m = new HashMap<>();
		for (ScheduledAlarm a : shadowOf((AlarmManager) service(Context.ALARM_SERVICE)).getScheduledAlarms())
			m.put(shadowOf(a.operation).getSavedIntent().getComponent().getClassName(), a);
		return m;
	}

	static AlertDialog click(int button) {
		idle();
		AlertDialog d = null; // the last alert (start-up's update dialog may show meanwhile)
		for (Object o : ShadowDialog.getShownDialogs()) if (o instanceof AlertDialog) d = (AlertDialog) o;
		d.getButton(button).performClick();
		idle();
		return d;
	}

	static Intent opened() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void exitSchedulesRemindersTellsListenersAndQuits() {
		HelloCpp game = startGame();
		NativeGame.heartRecoveryTime = 3600;
		List<Object> events = new ArrayList<>();
		ActivityEventDispatcher.Listener l = new ActivityEventDispatcher.Listener() {
			public void onEvent(ActivityEventDispatcher.EventType t) { events.add(t); }
		};
		ActivityEventDispatcher.Instance().addListener(l);
		try {
			SWavesHelper.Exit();
		} finally {
			ActivityEventDispatcher.Instance()._listeners.remove(l);
		}
		long now = System.currentTimeMillis();
		assertEquals(Arrays.asList(ActivityEventDispatcher.EventType.Finish), events);
		assertTrue(game.isFinishing());
		assertEquals(game.getPackageName(), shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertEquals(0, NotificationControl.getCurrentNotificationNumber(game));
		ScheduledAlarm daily = alarms().get(NotificationControl.class.getName());
		assertEquals(now + DAY, daily.triggerAtTime, 2000);
		Intent reminders = shadowOf(daily.operation).getSavedIntent();
		assertEquals("连续登录领礼包！", reminders.getStringArrayExtra("title")[0]);
		assertEquals(5, reminders.getStringArrayExtra("title").length);
		assertEquals("签到金币免费领，连续签到得礼包喔。", reminders.getStringArrayExtra("content")[4]);
		assertArrayEquals(new long[] {DAY, DAY, DAY, DAY, DAY}, reminders.getLongArrayExtra("delayTimeMills"));
		assertEquals(now + 3600000L, alarms().get(NotificationControlOfPower.class.getName()).triggerAtTime, 2000);
	}

	@Test
	public void exitConfirmOkExitsCancelDoesNothing() {
		startGame();
		SWavesHelper.exitConfirm("Quit?", "OK", "Cancel");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(NativeGame.calls.contains("exit()"));
		SWavesHelper.exitConfirm("Quit?", "OK", "Cancel");
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(NativeGame.calls.contains("exit()"));
	}

	@Test
	public void alertAnswersTheButtonIndex() {
		startGame();
		SWavesHelper.Alert("T", "M", "Yes\nNo");
		click(AlertDialog.BUTTON_POSITIVE);
		SWavesHelper.Alert("T", "M", "Yes\nNo");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(NativeGame.calls.toString().endsWith("AlertCallback(0), AlertCallback(1)]"));
		SWavesHelper.Alert("T", "M", "OK");
		AlertDialog one = click(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.GONE, one.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertTrue(NativeGame.calls.toString().endsWith("AlertCallback(0), AlertCallback(1), AlertCallback(0)]"));
	}

	@Test
	public void xsellYesOpensTheUrlNoDoesNothing() {
		startGame();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SWavesHelper.xsellPopUp("Fish", "Try it", "http://127.0.0.1/fish", "Yes", "No");
		click(AlertDialog.BUTTON_NEGATIVE);
		assertNull(opened());
		SWavesHelper.xsellPopUp("Fish", "Try it", "http://127.0.0.1/fish", "Yes", "No");
		click(AlertDialog.BUTTON_POSITIVE);
		Intent view = opened();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/fish", view.getDataString());
	}

	@Test
	public void storePageOpensMarketElseTheWebStore() {
		startGame();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		SWavesHelper.openURL("http://127.0.0.1/page");
		assertEquals("http://127.0.0.1/page", opened().getDataString());
		String web = "http://play.google.com/store/apps/details?id=com.x";
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		answer(web);
		SWavesHelper.OpenStoreWithPackageName("com.x", "");
		assertEquals(web, opened().getDataString());
		answer("market://details?id=com.x");
		SWavesHelper.OpenStoreWithPackageName("com.x", "");
		assertEquals("market://details?id=com.x", opened().getDataString());
	}

	static void answer(String uri) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = ri.activityInfo.name = "app." + uri.hashCode();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), ri);
	}

	@Test
	public void deviceAndAppInfo() {
		HelloCpp game = startGame();
		// Android reads System's android_id from Secure; Robolectric keeps the two apart
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		Settings.System.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals(Build.VERSION.RELEASE, SWavesHelper.getSystemProperty("version"));
		assertEquals(Build.MODEL, SWavesHelper.getSystemProperty("model"));
		assertEquals(Build.USER, SWavesHelper.getSystemProperty("name"));
		assertEquals(Locale.getDefault().getLanguage(), SWavesHelper.getSystemProperty("language"));
		assertEquals(Locale.getDefault().getCountry(), SWavesHelper.getSystemProperty("country"));
		assertEquals("a1b2c3", SWavesHelper.getSystemProperty("androidID"));
		assertEquals(SWavesHelper.getUUID(), SWavesHelper.getSystemProperty("uuid"));
		assertEquals(UUID.fromString(SWavesHelper.getUUID()).getMostSignificantBits(), "a1b2c3".hashCode());
		assertNotNull(SWavesHelper.getSystemProperty("mac_address"));
		assertEquals("brand=" + Build.BRAND + "&manufacturer=" + Build.MANUFACTURER + "&serial=" + Build.SERIAL,
				SWavesHelper.getSystemProperty("mix"));
		assertEquals("", SWavesHelper.getSystemProperty("other"));

		assertEquals("com.drasano.fishepicmobile.baidu", SWavesHelper.getPackageValue("id"));
		assertEquals("1.0", SWavesHelper.getPackageValue("version"));
		assertEquals("小鱼消消乐", SWavesHelper.getPackageValue("name"));
		assertEquals("baidu", SWavesHelper.getPackageValue("CHANNEL"));
		assertEquals("", SWavesHelper.getPackageValue("NONE"));
		assertEquals(1, SWavesHelper.getPackageVersionCode(game));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String path = SWavesHelper.getStoragePath();
		assertTrue(path.endsWith("/Android/data/com.drasano.fishepicmobile.baidu/files") && new File(path).isDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(game.getFilesDir().getAbsolutePath(), SWavesHelper.getStoragePath());
	}
}
