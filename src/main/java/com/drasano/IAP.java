/*
 * Bridges in-app billing to native code: native calls start purchases, consumption, product
 * listing and receipt verification, and each outcome returns as a JSON string through
 * nativeCallback, which runs the native callback on the GL thread with the caller's callback
 * index. onCreate must run first; it builds the shared IabHelper and, once setup finishes, records
 * whether billing is enabled and reports that to native code. ListProducts fills
 * _lastLoadedPurchases with owned products, and Buy checks that map first, so an owned product is
 * consumed again instead of bought. Billing calls are posted to the UI thread, and their listeners
 * deliver results asynchronously, while Verify performs its HTTP request on the calling thread.
 */
package com.drasano;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.drasano.iabutil.Base64;
import com.drasano.iabutil.IabHelper;
import com.drasano.iabutil.IabResult;
import com.drasano.iabutil.Inventory;
import com.drasano.iabutil.Purchase;
import com.drasano.iabutil.Security;
import com.drasano.iabutil.SkuDetails;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAP {
	final static public String TAG = "IAP";
	final static public String STATUS_DONE = "Done";
	final static public String STATUS_FORBIDDEN = "Forbidden";
	final static public String STATUS_FAILED = "Failed";
	final static public String STATUS_LOADING = "Loading";
	final static public String STATUS_CANCELLED = "Cancelled";
	final static public String STATUS_NOT_FOUND = "NotFound";
	
	// config
	static protected IAP _inst = null;
	static ArrayList<Integer> _callbackIndex = null;
	/**
	 * Set from the setup result; Buy, ConsumePurchasedProducts and ListProducts answer Forbidden
	 * while it is false.
	 */
	static boolean _enalbed = false;
	static String _publicKey = null;
	/**
	 * Owned purchases keyed by product id, cleared and refilled on each ListProducts; Buy reads it
	 * to resend an owned product's receipt through consumption.
	 */
	static HashMap<String, Purchase> _lastLoadedPurchases = new HashMap<String, Purchase>();
	/**
	 * Ids and callback index of the latest ListProducts request; onloadListProducts reads both, so
	 * a second ListProducts before the first finishes replaces them.
	 */
	static String[] _listProdIds = null;
	static int _listCBIndex = 0;
	static IabHelper _helper = null;
	/**
	 * Host that Verify posts to; its URI is prefixed to the verification path.
	 */
	public static HttpHost verifyServer = new HttpHost("verify-server.example", 443, "https");
	public static IAP instance() {
		if (_inst == null) _inst = new IAP();
		return _inst;
	}
	
	@SuppressLint("NewApi")
	public static void log(String func, String msg) {
		StringBuffer sb = new StringBuffer(func);
		// Appends "() " only when a function name is given, e.g. log("buy", "x") logs "buy() x".
		if (!func.isEmpty()) sb.append("() "); 
		sb.append(msg);
		Log.i(TAG, sb.toString());
	}
	
	/**
	 * nativeCallback posts calls to this native method onto the GL thread via runOnGLThread.
	 */
	static public native void callback(String jsonData, int cbIndex);
	static public void nativeCallback(final String jsonData, final int cbIndex) {
		getActivity().runOnGLThread(new Runnable() {
			public void run() {
				callback(jsonData, cbIndex);
			}
		});
	}
	static Cocos2dxActivity getActivity() {
		return (Cocos2dxActivity)Cocos2dxActivity.getContext(); }
	
	// ----------------------------------------------------------------
	// activity cycle
	public void onCreate(String publicKey) {
		_publicKey = publicKey;
		// The helper is shared by all static billing methods, so they depend on onCreate having
		// run.
		_helper = new IabHelper(getActivity(), _publicKey);
		_helper.enableDebugLogging(true);
		_helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				_enalbed = result.isSuccess();
				if (!_enalbed) log("_helper.startSetup", "failed. " + result);
				onSetupFinished(_enalbed);
			}
		});
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Lets the helper finish a purchase flow launched by Buy, which passes the callback index
		// as the request code.
		_helper.handleActivityResult(requestCode, resultCode, data);
	}
	
	public void onDestroy() {
		// dispose is called only when setup succeeded; the reference is dropped either way.
		if (_helper != null && _enalbed) _helper.dispose();
		_helper = null;
	}
	
	public native void onSetupFinished(boolean ok);
	
	// callback for buy____
	static JSONObject BuyResultWithPurchase(IabResult result, Purchase purchase, String status) {
		// A null status is derived from the result: success gives Loading and failure gives
		// Failed, so result must be non-null whenever status is null or Failed.
		if (status == null) status = result.isSuccess() ? STATUS_LOADING : STATUS_FAILED;
		JSONObject obj = new JSONObject();
		try {
			if (purchase != null) obj.put("prodId", purchase.getSku());
			// Done results carry the transaction id, public key, signature and raw receipt JSON,
			// so purchase must be non-null here.
			if (status.equals(STATUS_DONE)) {
				obj.put("tranId", purchase.getOrderId());
				obj.put("public_key", _publicKey);
				obj.put("signature", purchase.getSignature());
				obj.put("receipt", purchase.getOriginalJson());
			}
			else if (status.equals(STATUS_FAILED)) obj.put("reason", result.getMessage());
			obj.put("status", status);
		} catch (JSONException e) { e.printStackTrace(); }
		return obj;
	}
	
	public static void CallbackForBuy(IabResult result, Purchase purchase, String status, int cbIndex) {
		JSONObject obj = BuyResultWithPurchase(result, purchase, status);
		nativeCallback(obj.toString(), cbIndex);
	}
	
	/**
	 * Pairs results and purchases by index, one JSON object each with its status derived from its
	 * result, and sends them as one JSON array.
	 */
	public static void CallbackForBuyMulti(List<IabResult> results, List<Purchase> purchases, int cbIndex) {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < results.size(); i++) {
			arr.put(BuyResultWithPurchase(results.get(i), purchases.get(i), null));
		}
		nativeCallback(arr.toString(), cbIndex);
	}

	/**
	 * Success reports Done with the receipt data; failure reports Failed with the helper's
	 * message.
	 */
	public static void Consume(final Purchase purchase, final int cbIndex) {
		_helper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
    			CallbackForBuy(result, purchase, result.isSuccess() ? STATUS_DONE : STATUS_FAILED, cbIndex);
    		}
    	});
	}
	/**
	 * Looks up the owned purchase for prodId without fetching SKU details, then consumes it; Buy
	 * uses this path for products the store reports as already owned.
	 */
	public static void Consume(final String prodId, final int cbIndex) {
		_helper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result, Inventory inv) {
				Consume(inv.getPurchase(prodId), cbIndex);
			}
		});
	}
	
	static public String PayloadWithProductId(String prodId) {
		// The developer payload is the Base64 of the product id's bytes in the platform default
		// charset.
		return Base64.encode(prodId.getBytes());
	}
    
	public static void Buy(String prodId, final int cbIndex) {
		if (!IsEnabled()) {
			nativeCallback("{'status':'Forbidden'}", cbIndex);
			return ;
		}
    	// Native code first receives a Loading status before the store is contacted, then a second
    	// callback with the outcome.
    	CallbackForBuy(null, null, STATUS_LOADING, cbIndex);
    	final String prodIdIn = prodId;
    	
    	Purchase purchase = _lastLoadedPurchases.get(prodIdIn);
    	// resend receipt
    	if (purchase != null) {
    		getActivity().runOnUiThread(new Runnable() {
    			final Purchase pur = _lastLoadedPurchases.get(prodIdIn);
    			public void run() { Consume(pur, cbIndex); }
    		});
    		return;
    	}
    	
    	// real buy action
    	getActivity().runOnUiThread(new Runnable() {
    		public void run() {
    			// Product ids starting with android.test set the Security.debug flag; any other id
    			// clears it.
    			Security.debug = prodIdIn.startsWith("android.test");
    			final String payload = PayloadWithProductId(prodIdIn);
    			// cbIndex doubles as the request code, which onActivityResult hands back to the
    			// helper.
    			_helper.launchPurchaseFlow(getActivity(), prodIdIn, cbIndex, 
    					new IabHelper.OnIabPurchaseFinishedListener() {
    	    		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
    	    			if (result.isSuccess()) {
    	    				if (payload.equals(PayloadWithProductId(prodIdIn))) {
    	    					Consume(purchase, cbIndex);
    	    				} else log("buy", "payload don't equals!");
    	    			} else if (result.isAlreadyOwned()) { 
    	    				Consume(prodIdIn, cbIndex);
    	    			} else { 
    	    				String status;
    	    				// Cancelled and unavailable results get their own statuses; any other
    	    				// failure reports Failed with the helper's message.
    	    				if (result.isCancelled()) status = STATUS_CANCELLED;
    	    				else if (result.isUnavailable()) status = STATUS_NOT_FOUND;
    	    				else status = STATUS_FAILED;
    	    				CallbackForBuy(result, purchase, status, cbIndex);
    	    			}
    	    		}
    			}, payload);
    		}
    	});
	}

	public static boolean IsEnabled() { return _enalbed; }
	
	/**
	 * prodIds is newline-separated; ids without an owned purchase in the inventory are skipped,
	 * and the rest are consumed together and reported as one JSON array.
	 */
	public static void ConsumePurchasedProducts(final String prodIds, final int cbIndex) {
		if (!_enalbed) { 
			nativeCallback("{'status':'Forbidden'}", cbIndex);
			return ;
		}
		
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				_helper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						List<Purchase> list = new ArrayList<Purchase>();
						String[] ids = prodIds.split("\n");
						for (String prodId : ids) {
							Purchase purchase = inv.getPurchase(prodId);
							if (purchase != null) { list.add(purchase); }
						}
						_helper.consumeAsync(list, new IabHelper.OnConsumeMultiFinishedListener() {
							public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
								CallbackForBuyMulti(results, purchases, cbIndex);
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * prodIds is newline-separated, e.g. "a\nb" queries a and b; the result arrives in
	 * onloadListProducts.
	 */
	public static void ListProducts(String prodIds, final int cbIndex) {
		if (!_enalbed) {
			nativeCallback("{'status':'Forbidden'}", cbIndex);
			return ;
		}
		
		String[] ids = prodIds.split("\n");
		if (ids == null || ids.length == 0) {
			nativeCallback("{'error':'No product id to load.'}", cbIndex);
			return ;
		}
		_listProdIds = ids;
		_listCBIndex = cbIndex;
		// Cleared before the query so that only purchases from this listing remain.
		_lastLoadedPurchases.clear();
		
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Passing true asks the helper to fetch SKU details for the listed ids along with
				// the owned purchases.
				_helper.queryInventoryAsync(true, Arrays.asList(_listProdIds), 
					new IabHelper.QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IabResult result, Inventory inv) {
						IAP.onloadListProducts(result, inv);
					}
				});
			}
		});
	}
	
	/**
	 * Builds {status Done, list, invalidIds} on success or {status Failed, error} on failure and
	 * sends it to the callback index saved by ListProducts.
	 */
	static public void onloadListProducts(IabResult result, Inventory inv) {
		JSONObject jso = new JSONObject();
		try {
			String status = STATUS_FAILED;
			if (!result.isSuccess()) {
				jso.put("error", result.getMessage());
			} else {
				StringBuffer sb = new StringBuffer();
				JSONArray arr = new JSONArray();
				for (String prodId : _listProdIds) {
					SkuDetails skuInfo = inv.getSkuDetails(prodId);
					// Ids without SKU details go into invalidIds as a space-separated string, e.g.
					// "x y ", and get no list entry.
					if (skuInfo == null) { sb.append(prodId).append(" "); continue; }
					JSONObject obj = new JSONObject();
					obj.put("id", skuInfo.getSku());
					obj.put("title", skuInfo.getTitle());
					obj.put("price", skuInfo.getPrice());
					obj.put("desc", skuInfo.getDescription());
					Purchase purchase = inv.getPurchase(prodId);
					// Only purchase state 0 counts as purchased, and those purchases are
					// remembered for Buy.
					boolean purchased = purchase != null && purchase.getPurchaseState() == 0;
					obj.put("purchased", purchased ? "1" : "0");
					if (purchased) _lastLoadedPurchases.put(prodId, purchase); 
					arr.put(obj);
				}
				status = STATUS_DONE;
				jso.put("list", arr);
				jso.put("invalidIds", sb.toString());
			}
			jso.put("status", status);
		} catch (JSONException e) { e.printStackTrace(); }
		
		String msg = jso.toString();
		log("onloadListProducts", msg);
		nativeCallback(msg, _listCBIndex);
	}
	
	/**
	 * Posts appid, receipt and signature as a URL-encoded form to the verify host, blocking the
	 * calling thread until the reply is read.
	 */
	public static void Verify(String appId, String receipt,
			String signature, final int cbIndex) {
		String url = verifyServer.toURI() + "/gp_verify.php";
		StringBuffer ret = new StringBuffer();
		HttpClient client = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("appid", appId));
		pairs.add(new BasicNameValuePair("receipt", receipt));
		pairs.add(new BasicNameValuePair("signature", signature));
		
		try {
			request.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse httpResp = client.execute(verifyServer, request);
			BufferedReader rd = new BufferedReader(
					new InputStreamReader(httpResp.getEntity().getContent()));
			String line = null;
			while ((line = rd.readLine()) != null) { ret.append(line); }
			JSONObject json = new JSONObject(ret.toString());
			// The server's status moves to statusVerify and status becomes Done, so Done means the
			// server answered, not that the receipt passed.
			json.put("statusVerify", json.get("status"));
			json.put("status", STATUS_DONE);
			ret.replace(0, ret.length(), json.toString());
			log("Verify", "output: " + ret);
		} catch (Exception e) {
			e.printStackTrace();
			ret.append("{'status':0,'error':'Network error.'}");
		}
		
		nativeCallback(ret.toString(), cbIndex);
	}
}
