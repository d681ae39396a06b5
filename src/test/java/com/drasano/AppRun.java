package com.drasano;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.drasano.fishepic.HelloCpp;
import com.jallatro.pay.Payment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paystandin.BillingService;
import standin.Backend;
import standin.NativeGame;

/**
 * Runs the app as Android does, against the backend stand-in on the sample data (one per test JVM:
 * the app's own singletons keep the addresses they were given first).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	/**
	 * Static, so one Backend serves every test in the JVM.
	 */
	protected static Backend backend;

	@Before
	public void setUpApp() throws Exception {
		if (backend == null) {
			backend = Backend.start(new File("stubs/data"));
		}
		// Runs before every test, not only when the backend starts.
		backend.pointApp();
		// the phone the game runs on
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// A fixed device id gives every test the same IMEI.
		shadowOf(phone).setDeviceId("860000000000001");
		// the certificate the app is signed with
		Context app = RuntimeEnvironment.getApplication();
		// The package's signatures are replaced, so the app sees the certificate from app-cert.der
		// as its signature.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(Files.readAllBytes(new File("stubs/data/app-cert.der").toPath())) };
		NativeGame.reset();
		// Payments answer code 2 (failed) unless a test says otherwise, and the recorded orders
		// start empty.
		BillingService.answerWith(2);
		BillingService.orders.clear();
	}

	/** The game screen as the logo screen starts it, with its start-up done. */
	protected HelloCpp startGame() {
		// setup() takes the activity through create, start and resume.
		HelloCpp game = Robolectric.buildActivity(HelloCpp.class).setup().get();
		// the update check's answer opens a dialog: let it come before the test's own dialogs
		untilUpdateChecked();
		Payment.getInstance(game, -1).updatePayTimes(0);
		return game;
	}

	/** Waits until start-up's update check has answered and its answer is handled. */
	protected static void untilUpdateChecked() {
		// Relies on UpdateGame naming its check thread "UpdateGame". idle then runs whatever the
		// answer posted.
		until("update check", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("UpdateGame")));
		idle();
	}

	/** Runs what is queued on the main looper (the UI and the stand-in GL thread). */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (network answers arrive from worker threads). */
	public static void until(String what, BooleanSupplier condition) {
		// Waits at most 10 seconds. Each round idles before testing, so work posted from workers
		// runs first, and rounds are 20 ms apart.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt fails the test.
				throw new AssertionError(e);
			}
		}
	}
}
