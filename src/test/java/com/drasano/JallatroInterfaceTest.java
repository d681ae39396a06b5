/*
 * Checks that each of the game's three purchase calls reports to the native game the result the
 * billing service gives. Every case goes through buy, which clears the recorded native calls, sets
 * the billing answer, zeroes the pay times, runs the call and expects exactly one native call
 * back.
 */
package com.drasano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallatro.pay.Payment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import paystandin.BillingService;
import standin.NativeGame;

public class JallatroInterfaceTest extends AppRun {
	/** The game's call once the billing service answers code (0 paid, 1 cancelled, 2 failed). */
	private String buy(int code, Runnable gameCall) {
		NativeGame.reset();
		BillingService.answerWith(code);
		// Zeroing the pay times keeps a buy that follows another from being refused for coming too
		// soon.
		Payment.getInstance(null, -1).updatePayTimes(0);
		gameCall.run();
		idle();
		// Exactly one call: a missing or doubled report fails here.
		assertEquals(1, NativeGame.calls.size());
		return NativeGame.calls.get(0);
	}

	@Test
	public void chargeEndsAsTheBillingServiceAnswers() {
		startGame();
		Runnable coins = () -> JallatroInterface.charge("com.drasano.fishepic.coin1", "");
		assertEquals("nativeExecuteCharge(4)", buy(2, coins));
		assertEquals("nativeExecuteCharge(5)", buy(1, coins));
		assertEquals("nativeExecuteCharge(3)", buy(0, coins));
		// Orders are not cleared between buys, so index 2 is the third order, the paid one; its
		// tail holds the price 200 and the pack name.
		assertTrue(BillingService.orders.get(2).endsWith(" 200 golds2 1003 1003"));
	}

	@Test
	public void chargeItemGivesTheItemOnTheGlThreadWhenPaid() {
		startGame();
		Runnable harpoon = () -> JallatroInterface.chargeItem("-1010");
		// Item charges also report the item code, a flag and a number; the flag is 0 when nothing
		// was paid.
		assertEquals("nativeExecuteItemCharge(4, -1010, 0, 2.0)", buy(2, harpoon));
		assertEquals("nativeExecuteItemCharge(5, -1010, 0, 2.0)", buy(1, harpoon));

		NativeGame.reset();
		BillingService.answerWith(0);
		Payment.getInstance(null, -1).updatePayTimes(0);
		JallatroInterface.chargeItem("-1010");
		// Stepping the main looper one task at a time shows that delivering the item is a later
		// task than the billing answer.
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		main.runOneTask(); // the pay request
		main.runOneTask(); // the billing answer: it queues the item for the GL thread
		// Right after the answer the game has heard nothing yet.
		assertEquals("[]", NativeGame.calls.toString());
		idle();
		// Only the following idle delivers the item, now with the flag at 1.
		assertEquals("[nativeExecuteItemCharge(3, -1010, 1, 2.0)]", NativeGame.calls.toString());
	}

	@Test
	public void chargeBlockerUnlocksTheLevelWhenPaid() {
		startGame();
		Runnable level7 = () -> JallatroInterface.chargeBlocker("7");
		// Unlike the other calls, a failed (2) and a cancelled (1) blocker purchase both report 5.
		assertEquals("nativeExecuteBlockerCharge(5, 7, 1.0)", buy(2, level7));
		assertEquals("nativeExecuteBlockerCharge(5, 7, 1.0)", buy(1, level7));
		assertEquals("nativeExecuteBlockerCharge(3, 7, 1.0)", buy(0, level7));
		assertTrue(BillingService.orders.get(2).endsWith(" 100 blocker 1003 1003"));
	}
}
