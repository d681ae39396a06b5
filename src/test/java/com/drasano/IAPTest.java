/*
 * Runs the IAP bridge between the native game and the test PlayStore: setup gating, product
 * listing, buying, consuming and receipt verification. Each test starts with a fresh store holding
 * products a and c, then starts the game. The game's answers are read from NativeGame.calls, where
 * each is recorded as callback(json, index), and helpers pick out the JSON for one index.
 */
package com.drasano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.drasano.fishepic.HelloCpp;
import com.drasano.iabutil.IabResult;
import com.drasano.iabutil.PlayStore;
import com.drasano.iabutil.Purchase;
import com.drasano.iabutil.SkuDetails;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.http.HttpHost;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.NativeGame;

public class IAPTest extends AppRun {
	/**
	 * Passed to onCreate and expected back as public_key in a completed purchase answer.
	 */
	static final String KEY = "game-public-key";
	/**
	 * Sent as appid to the verify server; a test looks for it in the backend's recorded POST line.
	 */
	static final String APP = "com.drasano.fishepicmobile.baidu";
	HelloCpp game;

	@Before
	public void freshStore() {
		PlayStore.reset();
		// IAP keeps its state in static fields, so every test clears it as a new process would.
		IAP._enalbed = false; // a new app process: billing not set up yet
		IAP._lastLoadedPurchases.clear();
		PlayStore.addProduct(new SkuDetails("a", "Gold", "$0.99", "500 gold"));
		// Only a and c exist, so asking for b shows how unknown ids are reported.
		PlayStore.addProduct(new SkuDetails("c", "Gems", "$1.99", "20 gems"));
		game = startGame();
	}

	/**
	 * The idle lets the asynchronous setup finish and report onSetupFinished(true) to the game.
	 */
	void setUp() {
		IAP.instance().onCreate(KEY);
		idle();
		assertTrue(NativeGame.calls.contains("onSetupFinished(true)"));
		assertTrue(IAP.IsEnabled());
	}

	/** The JSON texts the game received at cbIndex, in order. */
	static List<String> answers(int cbIndex) {
		// For cbIndex 7, a recorded "callback({...}, 7)" matches. substring(9, ...) drops the nine
		// characters of "callback(" and the suffix ", 7)", leaving {...}.
		String end = ", " + cbIndex + ")";
		return NativeGame.calls.stream().filter(c -> c.startsWith("callback(") && c.endsWith(end))
				.map(c -> c.substring(9, c.length() - end.length())).collect(Collectors.toList());
	}

	static JSONObject last(int cbIndex) throws Exception {
		List<String> a = answers(cbIndex);
		// The most recent answer for the index is the one tested.
		return new JSONObject(a.get(a.size() - 1));
	}

	/** The player answers the store's purchase screen (Google Play sends the result to HelloCpp). */
	void storeAnswers(String sku, int requestCode) {
		// Checks that the purchase screen was started for this sku and request code. It then
		// delivers RESULT_OK to the game activity, and the idle runs whatever that result posts.
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(PlayStore.ACTION_PURCHASE, started.intent.getAction());
		assertEquals(sku, started.intent.getStringExtra(PlayStore.EXTRA_SKU));
		assertEquals(requestCode, started.requestCode);
		shadowOf(game).receiveResult(started.intent, Activity.RESULT_OK, null);
		idle();
	}

	@Test
	public void listProductsAnswersTheStoresProducts() throws Exception {
		setUp();
		IAP.ListProducts("a\nb", 7);
		idle();
		JSONObject r = last(7);
		assertEquals("Done", r.getString("status"));
		// Unknown ids come as one string with a space after each, so "b" alone reads "b ".
		assertEquals("b ", r.getString("invalidIds"));
		JSONArray list = r.getJSONArray("list");
		assertEquals(1, list.length());
		JSONObject a = list.getJSONObject(0);
		// purchased is "0" because nothing is owned yet.
		assertEquals("a Gold $0.99 500 gold 0", a.getString("id") + " " + a.getString("title") + " " + a.getString("price")
				+ " " + a.getString("desc") + " " + a.getString("purchased"));
	}

	@Test
	public void callsBeforeSetupFinishedAreForbidden() {
		// No idle runs after onCreate, so setup has not finished and the following calls all find
		// IAP disabled.
		IAP.instance().onCreate(KEY);
		assertFalse(IAP.IsEnabled());
		IAP.ListProducts("a\nb", 7);
		IAP.Buy("a", 8);
		IAP.ConsumePurchasedProducts("a\nb", 9);
		idle();
		for (int i = 7; i <= 9; i++) {
			// The raw callback text, single quotes included, is compared as it is; no purchase
			// screen may have been opened.
			assertEquals("[{'status':'Forbidden'}]", answers(i).toString());
		}
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		// Setup completes during the idle above, so IAP is enabled afterwards.
		assertTrue(IAP.IsEnabled());
	}

	@Test
	public void unpaidPurchaseIsCancelled() throws Exception {
		setUp();
		// No payNextPurchase call comes first, so the store answers without a purchase. The game
		// gets Loading, then Cancelled, and nothing is left owned.
		IAP.Buy("a", 8);
		idle();
		storeAnswers("a", 8);
		assertEquals(2, answers(8).size());
		assertEquals("Loading", new JSONObject(answers(8).get(0)).getString("status"));
		assertEquals("{\"status\":\"Cancelled\"}", answers(8).get(1));
		assertTrue(PlayStore.ownedPurchases().isEmpty());
	}

	@Test
	public void paidPurchaseIsConsumedAndSent() throws Exception {
		setUp();
		// Makes the store's next purchase succeed with signature "sig-1".
		PlayStore.payNextPurchase("sig-1");
		IAP.Buy("a", 8);
		idle();
		storeAnswers("a", 8);
		assertEquals("Loading", new JSONObject(answers(8).get(0)).getString("status"));
		JSONObject r = last(8);
		assertEquals("Done", r.getString("status"));
		assertEquals("a", r.getString("prodId"));
		assertEquals("sig-1", r.getString("signature"));
		assertEquals(KEY, r.getString("public_key"));
		JSONObject receipt = new JSONObject(r.getString("receipt"));
		assertEquals(r.getString("tranId"), receipt.getString("orderId"));
		assertEquals("a", receipt.getString("productId"));
		assertEquals("YQ==", receipt.getString("developerPayload"));
		// A paid purchase is consumed, so the store keeps nothing owned.
		assertTrue(PlayStore.ownedPurchases().isEmpty());
	}

	@Test
	public void ownedProductListedAsPurchasedIsConsumedAndResent() throws Exception {
		setUp();
		// An owned purchase is listed with purchased "1". Buy then opens no store screen: it
		// consumes the owned purchase and resends its stored order id, signature and receipt.
		Purchase owned = PlayStore.addOwnedPurchase("a", "YQ==", "sig-old");
		IAP.ListProducts("a", 7);
		idle();
		assertEquals("1", last(7).getJSONArray("list").getJSONObject(0).getString("purchased"));
		IAP.Buy("a", 8);
		idle();
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		JSONObject r = last(8);
		assertEquals("Done", r.getString("status"));
		assertEquals(owned.getOrderId(), r.getString("tranId"));
		assertEquals("sig-old", r.getString("signature"));
		assertEquals(owned.getOriginalJson(), r.getString("receipt"));
		assertTrue(PlayStore.ownedPurchases().isEmpty());
	}

	@Test
	public void storeSayingAlreadyOwnedConsumesTheOwnedPurchase() throws Exception {
		setUp();
		// The store screen is opened and reports the item as already owned, and the existing
		// purchase is consumed and answered as Done.
		Purchase owned = PlayStore.addOwnedPurchase("a", "YQ==", "sig-old");
		IAP.Buy("a", 8);
		idle();
		storeAnswers("a", 8);
		JSONObject r = last(8);
		assertEquals("Done", r.getString("status"));
		assertEquals(owned.getOrderId(), r.getString("tranId"));
		assertTrue(PlayStore.ownedPurchases().isEmpty());
	}

	@Test
	public void consumePurchasedProductsAnswersOneResultPerOwnedProduct() throws Exception {
		setUp();
		PlayStore.addOwnedPurchase("a", "YQ==", "s");
		PlayStore.addOwnedPurchase("c", "Yw==", "s");
		// Only a is both requested and owned: b is not owned and c is not requested. The game gets
		// one array holding one Loading entry, and c stays owned.
		IAP.ConsumePurchasedProducts("a\nb", 9);
		idle();
		assertEquals(1, answers(9).size());
		JSONArray arr = new JSONArray(answers(9).get(0));
		assertEquals(1, arr.length());
		assertEquals("a", arr.getJSONObject(0).getString("prodId"));
		assertEquals("Loading", arr.getJSONObject(0).getString("status"));
		assertEquals("c", PlayStore.ownedPurchases().get(0).getSku());
		assertEquals(1, PlayStore.ownedPurchases().size());
	}

	@Test
	public void buyResultStatusMapping() throws Exception {
		// Calls the static mapping directly, without setUp. With no explicit status, an OK result
		// gives Loading and a failure gives Failed with the result message as reason. An explicit
		// status is used as given. A null purchase leaves out prodId. Done adds tranId, signature
		// and receipt.
		Purchase p = PlayStore.addOwnedPurchase("a", "YQ==", "s");
		IabResult ok = new IabResult(IabResult.OK, "fine");
		IabResult bad = new IabResult(IabResult.ITEM_NOT_OWNED, "Item not owned: a");
		assertEquals("{\"prodId\":\"a\",\"status\":\"Loading\"}", IAP.BuyResultWithPurchase(ok, p, null).toString());
		JSONObject failed = IAP.BuyResultWithPurchase(bad, p, null);
		assertEquals("Failed", failed.getString("status"));
		assertEquals("Item not owned: a", failed.getString("reason"));
		assertEquals("{\"prodId\":\"a\",\"status\":\"Cancelled\"}", IAP.BuyResultWithPurchase(bad, p, "Cancelled").toString());
		assertEquals("{\"status\":\"NotFound\"}", IAP.BuyResultWithPurchase(bad, null, "NotFound").toString());
		JSONObject done = IAP.BuyResultWithPurchase(ok, p, "Done");
		assertEquals(p.getOrderId() + " s", done.getString("tranId") + " " + done.getString("signature"));
		assertEquals(p.getOriginalJson(), done.getString("receipt"));
	}

	static String sign(String receipt) throws Exception {
		// The MIME decoder accepts the line breaks in the key file. The PKCS#8 RSA key signs the
		// UTF-8 receipt with SHA1withRSA, and the signature is returned as Base64.
		byte[] der = Base64.getMimeDecoder().decode(Files.readAllBytes(Paths.get("stubs/data/test-private-key.txt")));
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)));
		s.update(receipt.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	static final String RECEIPT = "{\"orderId\":\"order-9\",\"productId\":\"a\",\"purchaseState\":0,\"developerPayload\":\"YQ==\"}";

	@Test
	public void verifyAnswersTheServersStatus() throws Exception {
		setUp();
		// The correct signature makes the verify server answer statusVerify 1.
		IAP.Verify(APP, RECEIPT, sign(RECEIPT), 10);
		idle();
		JSONObject r = last(10);
		assertEquals("Done", r.getString("status"));
		assertEquals(1, r.getInt("statusVerify"));
		assertTrue(backend.requests().stream().anyMatch(l -> l.startsWith("POST /gp_verify.php appid=" + APP)));
	}

	@Test
	public void verifyFailures() throws Exception {
		setUp();
		// The receipt is changed after signing, so the signature no longer matches it and the
		// answer carries statusVerify 0 with an error text.
		IAP.Verify(APP, RECEIPT.replace("order-9", "order-8"), sign(RECEIPT), 10);
		idle();
		JSONObject r = last(10);
		assertEquals("Done", r.getString("status"));
		assertEquals(0, r.getInt("statusVerify"));
		assertEquals("Signature verification failed.", r.getString("error"));

		HttpHost server = IAP.verifyServer;
		int closed;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so the next Verify cannot connect.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closed = s.getLocalPort();
		}
		IAP.verifyServer = new HttpHost("127.0.0.1", closed, "http");
		try {
			IAP.Verify(APP, RECEIPT, sign(RECEIPT), 11);
			idle();
		} finally {
			// Restored in finally so that later tests reach the real verify server even if this
			// call throws.
			IAP.verifyServer = server;
		}
		// A connection failure answers with status 0 and an error, not with Done and statusVerify.
		assertEquals("[{'status':0,'error':'Network error.'}]", answers(11).toString());
	}
}
