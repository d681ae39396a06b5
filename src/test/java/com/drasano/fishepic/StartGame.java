/*
 * Prints a walk through the launch. After the logo screen's two seconds it starts HelloCpp with
 * the very intent the logo screen sent. It then waits for the start-up requests and the update
 * check, and lists the requests received, the native calls, the dialogs and the toasts in the
 * order they were recorded.
 */
package com.drasano.fishepic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.drasano.AppRun;
import com.jallatro.ui.LogoActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.NativeGame;

/**
 * The start: runs the app as its launcher does (logo screen, then the game screen) against the
 * backend stand-in on the sample data, and prints what the app did.
 * Run with: mvn -q test -Dtest=StartGame
 */
public class StartGame extends AppRun {
	@Test
	public void start() {
		ActivityController<LogoActivity> logo = Robolectric.buildActivity(LogoActivity.class).setup();
		System.out.println("screen: LogoActivity (layout logo4o)");
		// Two seconds is the logo screen's delay, so it has started the game by now.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HelloCpp.class.getName(), next.getComponent().getClassName());
		System.out.println("after 2 s: LogoActivity finishing=" + logo.get().isFinishing() + ", starts " + next.getComponent().getClassName());

		// Building with next hands the logo screen's intent to the game, as a real start would.
		Robolectric.buildActivity(HelloCpp.class, next).setup();
		System.out.println("screen: HelloCpp (game)");
		// Waits for at least five requests, the count HelloCppTest names; the update check is
		// awaited on its own so that any dialog its answer opens shows up in the listing.
		until("start-up requests", () -> backend.requests().size() >= 5);
		untilUpdateChecked();

		System.out.println("\nrequests the backend stand-in received:");
		for (String r : backend.requests()) {
			System.out.println("  " + r);
		}
		System.out.println("\nnative game calls:");
		for (String c : NativeGame.calls) {
			System.out.println("  " + c);
		}
		System.out.println("\ndialogs shown:");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs that were shown and are still open are marked as showing.
			System.out.println("  " + d.getClass().getSimpleName() + (d.isShowing() ? " (showing)" : ""));
		}
		// The latest toast's text is added only when there is one.
		System.out.println("\ntoasts shown: " + shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size()
				+ (ShadowToast.getTextOfLatestToast() == null ? "" : ", the latest: " + ShadowToast.getTextOfLatestToast()));
	}
}
