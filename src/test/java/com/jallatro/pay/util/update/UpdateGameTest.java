/*
 * Runs the start-up update check from end to end. A first start makes the game ask the backend for
 * an update, and the answer opens DownLoadDialog with the release notes. Pressing the download
 * button fetches the APK and passes it to the installer as an ACTION_VIEW intent. Each test uses
 * until to wait for work done off the main thread, and idle to run the UI work that was posted.
 */
package com.jallatro.pay.util.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drasano.AppRun;
import com.drasano.fishepic.HelloCpp;
import com.jallatro.mpay.PaySdk;
import com.jallatro.ui.DownLoadDialog;
import com.jallatro.utils.PubUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start-up's update check, DownLoadDialog and the download of the new APK. */
public class UpdateGameTest extends AppRun {
	private HelloCpp game;

	/** The game's first start in its process (the update checker is made then, for that screen). */
	private void firstStart() {
		// PaySdk.uGame is static, so it is cleared to make this start act as the first one in the
		// process.
		PaySdk.uGame = null;
		game = startGame();
	}

	private DownLoadDialog showing() {
		// getShownDialogs also keeps dismissed dialogs, so only a dialog that is still showing
		// counts; the result is null when none is.
		return (DownLoadDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof DownLoadDialog && d.isShowing()).findFirst().orElse(null);
	}

	private View view(Dialog d, String id) {
		// Ids are resolved by name against game's resources, so firstStart must have set game
		// first.
		return d.findViewById(PubUtils.getIdentifier(game, id, "id"));
	}

	/** Waits for the installer the download opens; returns the APK it was given. */
	private File installed() {
		// Peeking leaves the intent in the queue; getNextStartedActivity then takes it.
		until("installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return new File(intent.getData().getPath());
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedToTheInstaller() throws Exception {
		firstStart();
		until("update answer", () -> showing() != null);
		DownLoadDialog dialog = showing();
		// The notes shown come from the backend's update answer.
		assertEquals("1. 新增50个精彩关卡\n2. 修复已知问题，游戏更流畅", ((TextView) view(dialog, "newword")).getText().toString());
		assertEquals(View.VISIBLE, view(dialog, "cancelbtn").getVisibility());
		view(dialog, "dowloadbtn").performClick();
		idle();
		// In this optional dialog the download closes it, unlike the forced dialog in the next
		// test.
		assertFalse(dialog.isShowing());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/fishepic-2.apk").toPath()), Files.readAllBytes(installed().toPath()));

		// the same answer sets the payment routes; cancel closes the optional dialog
		PaySdk.uGame.otherCharge = 9;
		PaySdk.uGame.chinaMobile = 9;
		PaySdk.isNeedDownLoad(game);
		until("second update answer", () -> showing() != null);
		assertEquals(0, PaySdk.uGame.otherCharge);
		assertEquals(0, PaySdk.uGame.chinaMobile);
		view(showing(), "cancelbtn").performClick();
		idle();
		assertEquals(null, showing());
	}

	@Test
	public void forcedUpdateCannotBeCancelled() {
		firstStart();
		until("update answer", () -> showing() != null);
		showing().dismiss();
		// The dialog is opened directly with true as the forced argument, after the automatic
		// dialog is dismissed so that showing() finds this one.
		PaySdk.showDownLoadDialog(backend.base() + "/fish/download/fishepic-2.apk", true, "发现新版本", "必须更新", "fishepic-2.apk");
		idle();
		DownLoadDialog dialog = showing();
		assertEquals(View.GONE, view(dialog, "cancelbtn").getVisibility());
		view(dialog, "dowloadbtn").performClick();
		idle();
		// When forced, the dialog stays open, shows the downloading text and hides the download
		// button.
		assertTrue(dialog.isShowing());
		assertEquals("正在下载请稍后!", ((TextView) view(dialog, "newword")).getText().toString());
		assertEquals(View.GONE, view(dialog, "dowloadbtn").getVisibility());
		assertNotNull(installed());
	}

	@Test
	public void sameVersionIsNotOffered() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		firstStart();
		// A negative check needs the request to have been sent and the UpdateGame thread to be
		// gone before idle runs the posted work.
		until("update answer", () -> backend.requests().stream().anyMatch(r -> r.startsWith("GET /fish/update.jsp") && r.contains("versionCode=2"))
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("UpdateGame")));
		idle();
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof DownLoadDialog));
	}
}
