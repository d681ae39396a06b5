/*
 * Checks PaySdk's payment confirm dialog and the price and name under which each pack is ordered.
 * start waits for the update check's thread to end, because that check's dialog could otherwise be
 * the latest one and get confirm's click. confirm clicks a button found by its resource id name;
 * the tests then read the dialog text, the recorded orders and the native calls.
 */
package com.jallatro.mpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.drasano.AppRun;
import com.drasano.JallatroInterface;
import com.jallatro.pay.Payment;
import com.jallatro.utils.PubUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import paystandin.BillingService;
import standin.NativeGame;

public class PaySdkTest extends AppRun {
	@Before
	public void start() {
		startGame();
		// the update check's answer opens a dialog of its own: let it come first
		until("update answer", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("UpdateGame")));
	}

	/** Shows the confirm dialog for this code and clicks the button with this id. */
	private Dialog confirm(String code, String button) {
		NativeGame.reset();
		PaySdk.showPayConfirmDialog(code);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The button's id is looked up by name at run time through PubUtils.getIdentifier.
		dialog.findViewById(PubUtils.getIdentifier(dialog.getContext(), button, "id")).performClick();
		idle();
		// Either button must close the dialog.
		assertFalse(dialog.isShowing());
		return dialog;
	}

	@Test
	public void payConfirmDialogPaysOrCancels() {
		Payment.getInstance(null, -1).updatePayTimes(0);
		BillingService.answerWith(0);
		Dialog dialog = confirm("coin2", "sureBtn");
		TextView text = dialog.findViewById(PubUtils.getIdentifier(dialog.getContext(), "payMessageWord", "id"));
		assertEquals("购买(6元金币),获得1890金币?", text.getText().toString());
		assertEquals("[nativeExecuteCharge(3)]", NativeGame.calls.toString());
		assertEquals(1, BillingService.orders.size());
		// The regex drops the leading channel word and the two trailing numbers, leaving the price
		// and the pack name between spaces.
		assertEquals(" 600 golds6 ", BillingService.orders.get(0).replaceAll("^\\w+|\\d+ \\d+$", ""));

		confirm("coin2", "cancelBtn");
		assertEquals("[nativeExecuteCharge(5)]", NativeGame.calls.toString());
		confirm("-1013", "cancelBtn");
		assertEquals("[nativeExecuteItemCharge(5, -1013, 0, 4.0)]", NativeGame.calls.toString());
		// Cancelling places no order; the count stays at the one paid order.
		assertEquals(1, BillingService.orders.size());
	}

	@Test
	public void eachPackIsChargedItsPriceUnderItsCode() {
		// Each row gives the code, the price and the pack name the order must carry.
		String[] packs = { "coin1 200 golds2", "coin2 600 golds6", "coin3 1000 golds10", "coin4 1900 golds19",
				"coin5 2900 golds29", "coin6 5990 golds59", "coin7 9990 golds99", "cash1 200 diamonds2",
				"cash2 600 diamonds6", "cash3 1000 diamonds10", "cash4 1900 diamonds19", "cash5 2900 diamonds29",
				"cash6 5990 diamonds59", "cash7 9990 diamonds99", "start_package 100 gift01", "jingxi 1900 jingxi",
				"-1001 2900 bombs", "-1010 200 harpoon", "-1011 300 missile", "-1012 400 nets", "-1013 400 rocket",
				"-1020 300 paints", "-1021 500 fishfood", "-1022 500 scissors", "-1023 600 sun" };
		for (String pack : packs) {
			String code = pack.split(" ")[0];
			// Cleared so that index 0 is this pack's order.
			BillingService.orders.clear();
			Payment.getInstance(null, -1).updatePayTimes(0);
			// Codes starting with '-' are items and go through chargeItem; the others are packs,
			// named with the package prefix.
			if (code.startsWith("-")) {
				JallatroInterface.chargeItem(code);
			} else {
				JallatroInterface.charge("com.drasano.fishepic." + code, "");
			}
			idle();
			// Here the regex also takes the spaces, so an order of channel, 200, golds2 and two
			// numbers becomes '200 golds2', which is prefixed with the code and compared to its
			// row; the row also serves as the failure message.
			assertEquals(pack, pack, code + " " + BillingService.orders.get(0).replaceAll("^\\w+ | \\d+ \\d+$", ""));
		}
	}
}
