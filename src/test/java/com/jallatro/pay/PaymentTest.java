package com.jallatro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.drasano.AppRun;
import com.drasano.JallatroInterface;
import com.jallatro.pay.util.update.UpdateGame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import paystandin.BillingService;
import standin.NativeGame;

public class PaymentTest extends AppRun {
	@Before
	public void start() {
		startGame();
		// the update check's answer sets otherCharge/chinaMobile: wait for it before changing them
		until("update answer", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("UpdateGame")));
		idle();
	}

	@After
	public void restore() {
		// Server settings and SIM stay on the shared instances, so they are reset for the next
		// test.
		UpdateGame.instance.otherCharge = 0;
		UpdateGame.instance.chinaMobile = 0;
		sim("");
	}

	/** Puts a SIM of this operator in the phone and runs the channel choice of the start-up again. */
	private static void sim(String operator) {
		// the phone Payment asks: its own activity's
		Context phone = Payment.instance.activity;
		shadowOf((TelephonyManager) phone.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
		// The initializer reads the SIM again; without it the channel chosen at start-up would
		// stay.
		new PaymentInitializer(Payment.instance).run();
	}

	/** Buys a pack as the game does; returns the billing service the order went to. */
	private static String charge(String pack) {
		BillingService.orders.clear();
		// Zero pay time so charges following each other in one test are not refused.
		Payment.instance.updatePayTimes(0);
		JallatroInterface.charge("com.drasano.fishepic." + pack, "");
		idle();
		assertEquals(1, BillingService.orders.size());
		// The order's first word names the channel.
		return BillingService.orders.get(0).split(" ")[0];
	}

	@Test
	public void simOperatorPicksTheChannelTopTiersGoThroughAlipay() {
		// 46000 gives mm, 46001 unicomwo, 46003 ct189 and no SIM alipay; on 46000 the top tiers 6
		// and 7 go to alipay.
		sim("46000");
		assertEquals("mm", charge("coin1"));
		for (String top : new String[] { "coin6", "coin7", "cash6", "cash7" }) {
			assertEquals(top, "alipay", charge(top));
		}
		// Tier 5 stays on the SIM's channel.
		assertEquals("mm", charge("cash5"));
		sim("46001");
		assertEquals("unicomwo", charge("coin1"));
		sim("46003");
		assertEquals("ct189", charge("coin1"));
		sim("");
		assertEquals("alipay", charge("coin1"));
	}

	@Test
	public void serverSettingsOverrideTheSimChannel() {
		sim("46001");
		// otherCharge 1 or 2 overrides the SIM with alipay; with 2 and the package installed
		// below, the channel becomes weixin.
		UpdateGame.instance.otherCharge = 1;
		assertEquals("alipay", charge("coin1"));
		UpdateGame.instance.otherCharge = 2;
		assertEquals("alipay", charge("coin1"));
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		assertEquals("weixin", charge("coin1"));

		UpdateGame.instance.otherCharge = 0;
		// chinaMobile only changes the 46000 channel: 2 gives cmcc, 1 gives mm; on 46001 it stays
		// unicomwo.
		UpdateGame.instance.chinaMobile = 2;
		assertEquals("unicomwo", charge("coin1"));
		sim("46000");
		assertEquals("cmcc", charge("coin1"));
		UpdateGame.instance.chinaMobile = 1;
		assertEquals("mm", charge("coin1"));
	}

	@Test
	public void repeatWithinTheIntervalIsRefusedWithTheHint() {
		final List<String> results = new ArrayList<String>();
		PayCallback callback = (id, code, msg) -> results.add(code + " " + msg);
		// The first order goes through; the following ones come within the interval.
		Payment.instance.pay(1, 200, "golds2", "", callback);
		// the repeat comes at once (the same-order interval is 100 ms: the first show of a dialog may take longer)
		Payment.instance.updatePayTimes(System.currentTimeMillis());
		Payment.instance.pay(2, 200, "golds2", "", callback);
		// another order within the Alipay interval
		Payment.instance.pay(3, 600, "golds6", "", callback);
		Payment.instance.payByAlipay(4, 5990, "golds59", "", callback);
		idle();
		assertEquals(1, BillingService.orders.size());
		// The three refusals come at once with code 3 and the hint; the first order's answer, 2,
		// only arrives after idle.
		assertEquals("[3 计费失败,时间间隔小于1秒！, 3 计费失败,时间间隔小于1秒！, 3 计费失败,时间间隔小于1秒！, 2 支付失败]", results.toString());

		// in the game: a second purchase right after the first ends cancelled
		NativeGame.reset();
		Payment.instance.updatePayTimes(0);
		JallatroInterface.charge("com.drasano.fishepic.coin2", "");
		// The refused coin3 reaches the game first as 5; coin2's answer follows as 4.
		JallatroInterface.charge("com.drasano.fishepic.coin3", "");
		idle();
		assertEquals("[nativeExecuteCharge(5), nativeExecuteCharge(4)]", NativeGame.calls.toString());

		// with a China Mobile SIM every request goes to the operator's SDK
		sim("46000");
		BillingService.orders.clear();
		// On 46000 two quick orders both reach billing: no interval refusal on this channel.
		Payment.instance.pay(5, 200, "golds2", "", callback);
		Payment.instance.pay(6, 200, "golds2", "", callback);
		idle();
		assertEquals(2, BillingService.orders.size());
	}

	@Test
	public void progressDialogShowsWhileTheChannelWorks() {
		JallatroInterface.charge("com.drasano.fishepic.coin1", "");
		// This task sends the pay request and shows the progress dialog; the answer is still
		// queued.
		shadowOf(Looper.getMainLooper()).runOneTask(); // the pay request, not yet the answer
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertEquals("正在支付...", ((TextView) progress.findViewById(android.R.id.message)).getText().toString());
		idle();
		// The answer closes the progress dialog.
		assertFalse(progress.isShowing());
		assertTrue(NativeGame.calls.contains("nativeExecuteCharge(4)"));
	}
}
