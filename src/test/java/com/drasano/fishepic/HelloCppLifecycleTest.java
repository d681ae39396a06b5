/*
 * Drives HelloCpp through its lifecycle and platform hooks: an activity result reaching IAP's
 * callback, pauses logged under the StatService tag, the platform exit dialog finishing the
 * activity and killing the process, and isWifi following the active network type.
 */
package com.drasano.fishepic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.*;

import com.drasano.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import standin.NativeGame;

public class HelloCppLifecycleTest extends AppRun {
	@Test
	public void lifecycleRunsAndActivityResultsReachIap() {
		ActivityController<HelloCpp> screen = Robolectric.buildActivity(HelloCpp.class).setup();
		HelloCpp game = screen.get();
		IAP.instance().onCreate("key");
		idle();
		// The 4 comes back unchanged as the callback's second argument.
		IAP.Buy("lifecycle.gems", 4);
		idle();
		// Result code 0 is Activity.RESULT_CANCELED, which IAP reports to the game as Cancelled.
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, 0, null);
		idle();
		assertTrue(NativeGame.calls.contains("callback({\"status\":\"Cancelled\"}, 4)"));
		screen.pause().resume().pause().stop().destroy();
		// The chain pauses twice, so two onPause log lines must appear.
		assertEquals(2, ShadowLog.getLogsForTag("StatService").stream().filter(l -> l.msg.startsWith("onPause")).count());
		assertTrue(game.isDestroyed());
	}

	@Test
	public void platformExitFinishesAndKillsTheProcess() {
		HelloCpp game = startGame();
		JallatroInterface.showOtherExitDialog();
		idle();
		assertTrue(game.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void isWifiOnlyOnWifi() {
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) startGame().getSystemService("connectivity"));
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
			assertEquals(type == ConnectivityManager.TYPE_WIFI, HelloCpp.isWifi());
		}
		// With no active network, isWifi answers false instead of failing.
		net.setActiveNetworkInfo(null);
		assertFalse(HelloCpp.isWifi());
	}
}
