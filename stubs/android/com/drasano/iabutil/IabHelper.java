/* Stand-in for the in-app-billing helper (com.drasano.iabutil.IabHelper): talks to the PlayStore stand-in;
 * listeners are answered on the main looper. The purchase screen is started for result and its answer comes
 * back through handleActivityResult. */
package com.drasano.iabutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	// the purchase flow waiting for the store's answer
	private int mRequestCode;
	private String mPurchaseSku;
	private String mPurchasePayload;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Context and key are ignored; Google's helper keeps the key to verify purchase signatures.
	 */
	public IabHelper(Context context, String publicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * This always reports success without binding to a billing service, unlike Google's helper.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("startSetup");
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful."));
			}
		});
	}

	public void dispose() {
		logDebug("dispose");
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("launchPurchaseFlow " + sku + " request " + requestCode);
		mRequestCode = requestCode;
		mPurchaseSku = sku;
		mPurchasePayload = extraData;
		mPurchaseListener = listener;
		Intent intent = new Intent(PlayStore.ACTION_PURCHASE);
		intent.putExtra(PlayStore.EXTRA_SKU, sku);
		intent.putExtra(PlayStore.EXTRA_PAYLOAD, extraData);
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * The result is decided from PlayStore and resultCode, and data is never read; Google's helper
	 * parses data and checks its signature.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) return false;
		final OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		final IabResult result;
		Purchase purchase = null;
		if (PlayStore.owned(mPurchaseSku) != null) {
			result = new IabResult(IabResult.ITEM_ALREADY_OWNED, "Item already owned: " + mPurchaseSku);
		} else if (resultCode == Activity.RESULT_OK && (purchase = PlayStore.chargeNext(mPurchaseSku, mPurchasePayload)) != null) {
			result = new IabResult(IabResult.OK, "Success");
		} else {
			result = new IabResult(IabResult.USER_CANCELED, "User canceled: " + mPurchaseSku);
		}
		logDebug("purchase of " + mPurchaseSku + ": " + result);
		final Purchase info = purchase;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, info);
			}
		});
		return true;
	}

	/**
	 * The purchase is consumed at once on the calling thread, and only the callback is posted;
	 * Google's helper consumes on a background thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IabResult result = consume(purchase);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		final List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) results.add(consume(purchase));
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(true, null, listener);
	}

	public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
		queryInventoryAsync(querySkuDetails, null, listener);
	}

	/**
	 * moreSkus is ignored and the result is always OK; Google's helper also fetches details for
	 * moreSkus.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		logDebug("queryInventory details=" + querySkuDetails + " skus=" + moreSkus);
		final Inventory inv = PlayStore.query(querySkuDetails);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inv);
			}
		});
	}

	private IabResult consume(Purchase purchase) {
		IabResult result = PlayStore.consume(purchase)
				? new IabResult(IabResult.OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(IabResult.ITEM_NOT_OWNED, "Item not owned: " + (purchase == null ? null : purchase.getSku()));
		logDebug("consume: " + result);
		return result;
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
