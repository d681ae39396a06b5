/* Stand-in for the in-app-billing helper (com.drasano.iabutil): a purchase the store made (made only by PlayStore). */
package com.drasano.iabutil;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	public static final int STATE_PURCHASED = 0;

	private final String mSku;
	private final String mOrderId;
	private final String mOriginalJson;
	private final String mSignature;

	Purchase(String sku, String orderId, String payload, long time, String signature) {
		mSku = sku;
		mOrderId = orderId;
		mSignature = signature;
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("productId", sku);
			json.put("purchaseTime", time);
			json.put("purchaseState", STATE_PURCHASED);
			json.put("developerPayload", payload);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mOriginalJson = json.toString();
	}

	public String getSku() { return mSku; }
	public String getOrderId() { return mOrderId; }
	public String getSignature() { return mSignature; }
	public String getOriginalJson() { return mOriginalJson; }
	/**
	 * Always purchased in this stub, whereas the in-app-billing helper's Purchase returns the
	 * purchaseState read from its JSON.
	 */
	public int getPurchaseState() { return STATE_PURCHASED; }
}
