/* Stand-in for the in-app-billing helper (com.drasano.iabutil): what a store query returned. */
package com.drasano.iabutil;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
}
