/*
 * Checks what the server and store config answers fetched at start-up do. The shop button passes
 * the store config to the native game. Entering the map grants the server's gift items once and
 * shows a summary dialog, and the daily bonus state comes from the server config. startWithConfig
 * knows the answers are in when the server item map has been replaced by a new object and the
 * store config is no longer empty.
 */
package com.jallatro.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.drasano.AppRun;
import com.drasano.JallatroInterface;
import com.drasano.fishepic.HelloCpp;
import com.jallatro.ui.ExchangeDialogShow;
import com.jallatro.utils.PubUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.NativeGame;

/** What the start-up's server and store config requests bring to the game. */
public class SendCodeTest extends AppRun {
	private static Object serverItems() {
		try {
			// Reads the private static map by reflection; only its identity is compared, never its
			// content.
			java.lang.reflect.Field f = PaySdk.class.getDeclaredField("ServerSendCodeItemMap");
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure fails the test.
			throw new AssertionError(e);
		}
	}

	/** Starts the game and waits until this start's server and store config answers are in. */
	private HelloCpp startWithConfig() {
		Object before = serverItems();
		// Emptied first so that a store config left by an earlier test cannot end the wait early.
		PaySdk.setStoreConfig("");
		HelloCpp game = startGame();
		// A fresh answer installs a new map object, so the identity check ends the wait.
		until("server and store config", () -> serverItems() != before && !PaySdk.getStoreConfig().isEmpty());
		return game;
	}

	private long summaries() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ExchangeDialogShow).count();
	}

	@Test
	public void shopGetsTheStoreConfigOnlyWhenThereIsOne() throws Exception {
		startWithConfig();
		NativeGame.calls.clear();
		JallatroInterface.ClickShopButton();
		// The expected argument is the sample file's text, trimmed, and it is passed to the game
		// unchanged.
		String store = new String(Files.readAllBytes(Paths.get("stubs/data/store-config.txt")), "UTF-8").trim();
		assertEquals(Arrays.asList("nativeIAPinfostring(" + store + ")"), NativeGame.calls);

		NativeGame.calls.clear();
		PaySdk.setStoreConfig("");
		JallatroInterface.ClickShopButton();
		// With an empty store config, the shop button makes no native call.
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	public void enterMapGrantsTheServerItemsOnce() {
		HelloCpp game = startWithConfig();
		JallatroInterface.enterMap();
		idle();
		// The server's items arrive as one coin grant of 200 and one item grant of 2 of item
		// -1021.
		assertTrue(NativeGame.calls.containsAll(Arrays.asList("nativeExecuteTransactionCoin(true, 200)",
				"nativeExecuteTransactionItem(true, -1021, 2)")));
		ExchangeDialogShow shown = (ExchangeDialogShow) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ExchangeDialogShow).findFirst().get();
		String title = ((TextView) shown.findViewById(PubUtils.getIdentifier(game, "exchangedialogtitle", "id"))).getText().toString();
		String text = ((TextView) shown.findViewById(PubUtils.getIdentifier(game, "exchangedialogshow", "id"))).getText().toString();
		assertEquals("礼包大放送", title);
		assertTrue(text, text.contains("赠送金币200个！") && text.contains("赠送鱼食2个！"));

		NativeGame.calls.clear();
		JallatroInterface.enterMap();
		idle();
		// The second entry grants nothing and opens no second summary, so exactly one
		// ExchangeDialogShow was ever shown.
		assertTrue(NativeGame.calls.stream().noneMatch(c -> c.startsWith("nativeExecuteTransaction")));
		assertEquals(1, summaries());
	}

	@Test
	public void dailyBonusComesFromTheServerConfig() {
		// Both are reset so that the values seen after start-up come from the server config.
		PaySdk.setDailyBonusState(0);
		PaySdk.setDailyBonusRestTime(0);
		startWithConfig();
		NativeGame.calls.clear();
		JallatroInterface.initDailyBonusActiveState();
		// The server config gives state 1 and a rest time of 3600.
		assertEquals(Arrays.asList("nativeInitDailyBonusActiveState(1, 3600)"), NativeGame.calls);
	}
}
