/*
 * Checks the app's start. The logo screen shows an image and hands over to HelloCpp after two
 * seconds. HelloCpp's start-up then sets the payment app id, sends its display flags to the native
 * game, initialises the platform and sends its requests to the backend.
 */
package com.drasano.fishepic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drasano.AppRun;
import com.jallatro.mpay.PaySdk;
import com.jallatro.ui.LogoActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.NativeGame;

public class HelloCppTest extends AppRun {
	@Test
	public void logoScreenStartsTheGameTwoSecondsLater() {
		ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
		ViewGroup content = logo.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof ImageView);
		// At 1900 ms HelloCpp must not be started yet; peek leaves the queue as it is, so the next
		// step still finds the start.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		// The further 100 ms reaches 2000 ms, when the logo screen starts HelloCpp and finishes
		// itself.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HelloCpp.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.get().isFinishing());
	}

	@Test
	public void startUpSetsUpPaymentTheGameAndThePlatform() {
		startGame();
		assertEquals("1003", PaySdk.getAppid());
		// containsAll checks only that these flag calls were made, not their order or what else
		// was called.
		assertTrue(NativeGame.calls.containsAll(java.util.Arrays.asList("nativeSetIsShowNormalExitDialog(false)",
				"nativeSetIsShowShopPurchaseLabel(true)", "nativeSetIsShowPurchaseSurePanel(true)", "nativeSetControlGiftsDialog(true)")));
		assertTrue(ShadowLog.getLogsForTag("DKPlatform").stream().anyMatch(l -> l.msg.equals("bdgameInit")));
		// The requests are awaited with until rather than checked at once; each of the five must
		// show up, in any order.
		until("start-up requests", () -> backend.requests().stream().anyMatch(r -> r.contains("msg=login_1"))
				&& backend.requests().stream().anyMatch(r -> r.contains("/fish/serverConfig.jsp"))
				&& backend.requests().stream().anyMatch(r -> r.contains("/fish/storeConfig.jsp"))
				&& backend.requests().stream().anyMatch(r -> r.contains("cmd=activities"))
				&& backend.requests().stream().anyMatch(r -> r.contains("/fish/update.jsp")));
	}
}
