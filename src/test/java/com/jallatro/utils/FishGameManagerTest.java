/*
 * Tests FishGameManager's server activities as the game triggers them. start() waits until the
 * activity list has loaded. After that, missionComplete, enterMap and share open dialogs whose
 * forms are checked in the client and then posted through the GameClient singleton. press fills
 * fields and clicks, answer waits for the toast of the asynchronous reply, and sent matches a
 * posted form tagged with this test's device. client points GameClient at failing or local
 * servers; because the singleton outlives a test, each such test restores FishGameManager.URL in a
 * finally block.
 */
package com.jallatro.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drasano.AppRun;
import com.drasano.JallatroInterface;
import com.drasano.fishepic.HelloCpp;
import com.drasano.fishepicmobile.baidu.wxapi.WXEntryActivity;
import com.jallatro.mpay.Const;
import com.jallatro.mpay.PaySdk;
import com.jallatro.ui.*;
import com.pxiaoao.GameClient;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.*;
import com.tencent.mm.sdk.openapi.WXApiImpl;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import standin.NativeGame;

public class FishGameManagerTest extends AppRun {
	private HelloCpp game;
	/**
	 * nanoTime gives each test instance a new id, and sent() finds this test's requests by it.
	 */
	private final String device = "d" + System.nanoTime();

	@Before
	public void ownDevice() {
		// the server refuses repeats by a device
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
	}

	/** A SIM in the phone, also in the game client's context (from the JVM's first start). */
	private void sim(String operator, String line) {
		for (Context c : new Context[] { RuntimeEnvironment.getApplication(), GameClient.getInstance().getContext() }) {
			// A context can be null, for example before the game client has been given one.
			if (c != null) {
				ShadowTelephonyManager t = shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE));
				t.setSimOperator(operator);
				t.setLine1Number(line);
			}
		}
	}

	private FishGameManager start() {
		game = startGame();
		FishGameManager m = FishGameManager.getInstance(game);
		// The list counts as loaded once activity 31 and the message for mission 10 are both
		// known.
		until("activity list", () -> m.getGameActivity(31) != null && GetRewardActivityMessage.getGiveFreeFlowActivityMessageByMessionId("10") != null);
		return m;
	}

	private static <T extends Dialog> T shown(Class<T> type) {
		// This is the last dialog of the type that was shown, even if it is dismissed; it is null
		// when there is none.
		return type.cast(ShadowDialog.getShownDialogs().stream().filter(type::isInstance).reduce((a, b) -> b).orElse(null));
	}

	private static long count(Class<?> type) {
		return ShadowDialog.getShownDialogs().stream().filter(type::isInstance).count();
	}

	private static TextView view(Dialog d, String id) {
		return (TextView) d.findViewById(PubUtils.getIdentifier(d.getContext(), id, "id"));
	}

	private static String text(Dialog d, String id) {
		return view(d, id).getText().toString();
	}

	/** Fills the fields, presses the button: the toast then shown, or null. */
	private static String press(Dialog d, String button, String... fieldsAndTexts) {
		// The arguments alternate between field id and text; an odd count throws at
		// fieldsAndTexts[i + 1].
		for (int i = 0; i < fieldsAndTexts.length; i += 2) {
			((EditText) view(d, fieldsAndTexts[i])).setText(fieldsAndTexts[i + 1]);
		}
		// The reset makes a stale toast invisible, so null means that the click showed none.
		ShadowToast.reset();
		view(d, button).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void answer(String toast) {
		// The reply arrives off the main thread, so its toast is waited for.
		until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Points the game client elsewhere (it reads the URL per request). */
	private static void client(String url) {
		// Only the URL changes; the client keeps its current context.
		GameClient.getInstance().init(url, GameClient.getInstance().getContext());
	}

	private boolean sent(String form) {
		// Matching the end together with the device keeps out requests from other tests on the
		// same backend.
		return backend.requests().stream().anyMatch(r -> r.endsWith(form + "&device=" + device));
	}

	@Test
	public void missionCompleteGivesFreeDataFlowOnTheSimsOwnNumber() {
		// The number entered later must equal this line number.
		sim("46000", "13800138000");
		start();
		until("27", () -> GiveFreeFlowActivityMessage.getGiveFreeFlowActivityMessageByMessionId("10") != null);
		// Stage 3 only offers 10M, matching G1 "10:30M#3:10M" of activity 27, which maps stage 10
		// to 30M and stage 3 to 10M.
		JallatroInterface.missionComplete("3", "", "1");
		idle();
		GiveFreeFlowMessageDialog message = shown(GiveFreeFlowMessageDialog.class);
		assertEquals("恭喜您通过第3关，可免费领取10M流量！", text(message, "activityMessageWord"));
		press(message, "getMessage");
		assertFalse(message.isShowing());

		JallatroInterface.missionComplete("10", "", "1");
		idle();
		TakeFreeFlowByPhoneNumberDialog flow = shown(TakeFreeFlowByPhoneNumberDialog.class);
		assertEquals("恭喜您通过第10关，可免费领取30M流量！", text(flow, "activityMessageWord"));
		// These numbers are refused because one differs from the SIM's line and the next has only
		// 10 digits.
		assertEquals("请输入本机号码!", press(flow, "takeInBtn", "phoneNumber", "13000000000"));
		assertEquals("请输入本机号码!", press(flow, "takeInBtn", "phoneNumber", "1380013800"));
		press(flow, "takeInBtn", "phoneNumber", "13800138000");
		answer("流量领取成功，将在24小时内充值到您的手机！");
		// The form data is the number followed by #1, with the # sent as %23.
		assertTrue(sent("cmd=giftFlow&data=13800138000%231"));
		assertFalse(flow.isShowing());

		// taken: nothing again
		JallatroInterface.missionComplete("3", "", "1");
		JallatroInterface.missionComplete("10", "", "1");
		idle();
		assertEquals(1, count(TakeFreeFlowByPhoneNumberDialog.class));
		assertEquals(1, count(GiveFreeFlowMessageDialog.class));
	}

	@Test
	public void theFreeDataFlowActivityNeedsASimWithItsNumber() {
		FishGameManager m = start();
		sim("46000", "");
		// Activity 27 is withheld while either the operator or the line number is empty.
		assertNull(m.getGameActivity(27));
		sim("", "18900000000");
		assertNull(m.getGameActivity(27));
		sim("46011", "18900000000");
		assertEquals("10:30M#3:10M", m.getGameActivity(27).getG1());
	}

	@Test
	public void missionCompleteGivesRewardsAndAsksForContactDetails() {
		start();
		JallatroInterface.missionComplete("2", "", "1");
		idle();
		GetExchangeRewardDialog reward = shown(GetExchangeRewardDialog.class);
		assertEquals("赠送金币100个！\r\n", text(reward, "exchangedialogshow"));
		assertEquals("关注官方微信还可领取更多奖励！", text(reward, "exchangedialogshow1"));
		assertTrue(NativeGame.calls.contains("nativeExecuteTransactionCoin(true, 100)"));
		// Stage 2 is also reported to the backend.
		until("stage 2", () -> sent("cmd=stage&stage=2"));

		JallatroInterface.missionComplete("10", "", "1");
		idle();
		SubUserMessageDialog form = shown(SubUserMessageDialog.class);
		assertEquals("请输入姓名", press(form, "takeInBtn"));
		// The letter makes the number invalid; press leaves unlisted fields as they are, so the
		// name stays filled for the next press.
		assertEquals("请输入手机号码!", press(form, "takeInBtn", "userName", "张三", "phoneNumber", "1380013800a"));
		press(form, "takeInBtn", "phoneNumber", "13800138000", "position", "Haidian");
		answer("信息提交成功，我们会尽快与您联系！");
		// The name is sent as URL-encoded UTF-8 and the fields go out as msisdn, channel and
		// amount.
		assertTrue(sent("cmd=stage&stage=10&msisdn=%E5%BC%A0%E4%B8%89&channel=13800138000&amount=Haidian"));
		assertFalse(form.isShowing());

		JallatroInterface.missionComplete("2", "", "1");
		JallatroInterface.missionComplete("10", "", "1");
		idle();
		assertEquals(1, count(GetExchangeRewardDialog.class));
		assertEquals(1, count(SubUserMessageDialog.class));
	}

	@Test
	public void enterMapAsksOnceForAPhoneNumber() {
		start();
		// The flag limits the dialog to one per run, so clearing it starts a new run; the two
		// calls below still give one dialog.
		PaySdk.showActivityByPhoneNumberDialog = false; // a new run
		JallatroInterface.enterMap();
		JallatroInterface.enterMap();
		idle();
		assertEquals(1, count(TakeAcitvityByPhoneNumberDialog.class));
		TakeAcitvityByPhoneNumberDialog d = shown(TakeAcitvityByPhoneNumberDialog.class);
		assertEquals("活动时间：7月-1日-12月-31日", text(d, "activityMessageDate"));
		assertEquals("活动奖励：\n提交手机号码即可参与抽奖\n一等奖：钻石50个\n二等奖：金币1000个\n三等奖：鱼叉3个\n",
				text(d, "activityMessageWord"));
		assertEquals("请输入手机号码!", press(d, "takeInBtn", "phoneNumber", "1380013800a"));
		assertEquals("请输入手机号码!", press(d, "takeInBtn", "phoneNumber", "1380013800"));
		press(d, "takeInBtn", "phoneNumber", "13800138000");
		answer("手机号码提交成功，感谢您参与活动！");
		assertTrue(sent("cmd=phone&phone=13800138000"));
		assertFalse(d.isShowing());
	}

	@Test
	public void aFailedRequestClosesTheWaitingDialog() throws Exception {
		start();
		PaySdk.showTakeActivityByPhoneNumberDialog();
		idle();
		TakeAcitvityByPhoneNumberDialog d = shown(TakeAcitvityByPhoneNumberDialog.class);
		int port;
		// The socket binds a free loopback port and then closes, leaving a port where connections
		// are refused.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			port = closed.getLocalPort();
		}
		client("http://127.0.0.1:" + port + "/client/index.jsp");
		try {
			press(d, "takeInBtn", "phoneNumber", "13800138000");
			answer("请求失败，请重新尝试网络连接!");
			// On failure both the waiting dialog and the form close.
			assertFalse(shown(ProgressDialog.class).isShowing());
			assertFalse(d.isShowing());
		} finally {
			// GameClient is shared, so the real URL must be restored even if an assert fails.
			client(FishGameManager.URL);
		}
	}

	@Test
	public void anAnswerAfterAnotherRequestFailedFindsItsDialogGone() throws Exception {
		FishGameManager m = start();
		CountDownLatch failed = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The thread pool lets the held requests wait without blocking the failing activities
		// request.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			// The first form field is the command, for example cmd=giftFlow.
			String cmd = new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")[0];
			if (cmd.equals("cmd=activities")) {
				ex.sendResponseHeaders(500, -1);
			} else {
				try {
					failed.await();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				// msg echoes the command, so each toast tells which request was answered.
				byte[] b = ("{\"ok\":true,\"msg\":\"" + cmd + "\"}").getBytes("UTF-8");
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
			}
			ex.close();
		});
		server.start();
		client("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			m.moblieGiftFlow("13800138000", new TakeFreeFlowByPhoneNumberDialog(game, "10", ""));
			m.giftStage(10, "张三", "13800138000", "Haidian", new SubUserMessageDialog(game, "10", ""));
			// The two requests are held until after this failing one, so their answers arrive once
			// its failure has closed the waiting dialog.
			m.getAllActivityList();
			answer("请求失败，请重新尝试网络连接!");
			failed.countDown();
			until("both answers", () -> ShadowToast.showedToast("cmd=giftFlow") && ShadowToast.showedToast("cmd=stage"));
			// The free-flow grant for mission 10 is still recorded when its dialog is gone.
			assertTrue(GetRewardActivityModel.getInstance().isGetFreeAcitivty("10"));
		} finally {
			client(FishGameManager.URL);
			server.stop(0);
		}
	}

	/** Shares as the game does; returns what WeChat received. */
	private static WXMediaMessage share() {
		// The new request lands at index before, which is read back below.
		int before = WXApiImpl.sentRequests.size();
		JallatroInterface.share();
		idle();
		assertEquals(before + 1, WXApiImpl.sentRequests.size());
		return ((SendMessageToWX.Req) WXApiImpl.sentRequests.get(before)).message;
	}

	@Test
	public void shareToWeChatMomentsEarnsTheShareReward() throws Exception {
		FishGameManager m = start();
		JallatroInterface.share();
		idle();
		assertEquals("未安装微信无法完成微信分享！", ShadowToast.getTextOfLatestToast());
		PackageInfo wechat = new PackageInfo();
		// A package with this name makes WeChat count as installed.
		wechat.packageName = WXApiImpl.WECHAT_PACKAGE;
		shadowOf(game.getPackageManager()).installPackage(wechat);

		WXMediaMessage image = share();
		// The image is fetched from Const.shareImageUrl, which serves this file.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/share-image.jpg")), ((WXImageObject) image.mediaObject).imageData);
		// The activity is built from the intent that the share started, and it reports the outcome
		// as WeChat's reply would.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		assertTrue(ShadowToast.showedToast("分享成功!"));
		answer("分享成功，获得奖励！");
		idle();
		assertTrue(sent("cmd=share"));
		assertEquals("分享获得金币100个！\r\n", text(shown(ExchangeDialogShow.class), "exchangedialogshow"));
		assertTrue(NativeGame.calls.contains("nativeExecuteTransactionCoin(true, 100)"));

		// the share image can't be downloaded: the one in the assets
		Const.shareImageUrl = FishGameManager.URL.replace("/client/index.jsp", "/missing.jpg");
		try (InputStream asset = game.getAssets().open("shareimage.jpg")) {
			assertArrayEquals(asset.readAllBytes(), ((WXImageObject) share().mediaObject).imageData);
		}

		// a game server without the share activity (31): the game's web page
		HttpServer noActivities = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request gets an empty activity list, so activity 31 disappears after the reload.
		noActivities.createContext("/", ex -> {
			byte[] b = "{\"list\":[]}".getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		noActivities.start();
		client("http://127.0.0.1:" + noActivities.getAddress().getPort() + "/");
		try {
			m.getAllActivityList();
			until("no activities", () -> m.getGameActivity(31) == null);
			// Without activity 31 the share is a web page whose URL carries appid, the version
			// code as vc, and gameid.
			assertEquals(Const.wxWebPageUrl + "?appid=1003&vc=" + PubUtils.getVserionCode(game) + "&gameid=1035",
					((WXWebpageObject) share().mediaObject).webpageUrl);
		} finally {
			client(FishGameManager.URL);
			noActivities.stop(0);
			// The list is reloaded from the real server so activity 31 is back for later tests.
			m.getAllActivityList();
			until("activities again", () -> m.getGameActivity(31) != null);
		}
	}
}
