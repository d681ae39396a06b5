/*
 * Checks exchange codes from end to end. JallatroInterface.exchange opens ExchangeDialog, the
 * helper types the code and presses OK, and the backend's answer either grants items or is shown
 * as a toast. Grants are seen as the nativeExecuteTransaction calls recorded in NativeGame.calls,
 * and the summary as the last ExchangeDialogShow shown. The tests cover a first use, the reuse of
 * a spent code, an unknown code, and an offline try that never reaches the backend.
 */
package com.jallatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drasano.AppRun;
import com.drasano.JallatroInterface;
import com.drasano.fishepic.HelloCpp;
import com.jallatro.utils.PubUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.NativeGame;

/** Exchange codes typed into ExchangeDialog, opened by the game's exchange(). */
public class ExchangeDialogTest extends AppRun {
	/**
	 * The activity from startGame, used to resolve view ids by name.
	 */
	private HelloCpp game;

	/** Opens the dialog as the game does, types the code and presses OK. */
	private ExchangeDialog exchange(String code) {
		JallatroInterface.exchange();
		// idle runs the main looper so that the dialog is actually shown before the lookup.
		idle();
		// get() throws when no ExchangeDialog is showing, which fails the test at this point.
		ExchangeDialog dialog = (ExchangeDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ExchangeDialog && d.isShowing()).findFirst().get();
		((EditText) dialog.findViewById(PubUtils.getIdentifier(game, "exchangec", "id"))).setText(code);
		dialog.findViewById(PubUtils.getIdentifier(game, "exchangebt0", "id")).performClick();
		return dialog;
	}

	private ExchangeDialogShow summary() {
		// reduce keeps the last summary recorded; the result is null until the answer has opened
		// one.
		return (ExchangeDialogShow) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ExchangeDialogShow).reduce((a, b) -> b).orElse(null);
	}

	private boolean nothingGranted() {
		// Only valid after NativeGame.calls has been cleared, or earlier grants would count.
		return NativeGame.calls.stream().noneMatch(c -> c.startsWith("nativeExecuteTransaction"));
	}

	@Test
	public void codeGrantsItsItemsOnce() {
		game = startGame();
		exchange("FISH2015");
		until("exchange answer", () -> summary() != null);
		idle();
		// The three grants match the summary text below: 500 coins, 20 diamonds and 3 harpoons.
		assertTrue(NativeGame.calls.containsAll(Arrays.asList("nativeExecuteTransactionCoin(true, 500)",
				"nativeExecuteTransactionCash(true, 20)", "nativeExecuteTransactionItem(true, -1010, 3)")));
		String text = ((TextView) summary().findViewById(PubUtils.getIdentifier(game, "exchangedialogshow", "id"))).getText().toString();
		assertTrue(text, text.contains("兑换金币500个！") && text.contains("兑换钻石20个！") && text.contains("兑换鱼叉3个！"));

		// Cleared so that only calls made by the second try are checked.
		NativeGame.calls.clear();
		ExchangeDialog again = exchange("FISH2015");
		until("used-code answer", () -> "该兑换码已被使用！".equals(ShadowToast.getTextOfLatestToast()) && !again.isShowing());
		idle();
		assertTrue(nothingGranted());
	}

	@Test
	public void unknownCodeOrOfflineShowsWhyAndGrantsNothing() {
		game = startGame();
		ExchangeDialog dialog = exchange("NOSUCHCODE");
		until("unknown-code answer", () -> "兑换码无效，请检查后重新输入！".equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing());
		idle();
		assertTrue(nothingGranted());

		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The request count taken before the try proves below that going offline sends nothing.
		int asked = backend.requests().size();
		ExchangeDialog offline = exchange("HAIDI666");
		idle();
		assertEquals("请在联网时使用兑换码!", ShadowToast.getTextOfLatestToast());
		// Offline, the dialog stays open and only the toast is shown.
		assertTrue(offline.isShowing());
		assertEquals(asked, backend.requests().size());
		assertTrue(nothingGranted());
	}
}
