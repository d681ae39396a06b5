/* Stand-in for the Google Play store (a service that is not here), used by the IabHelper stand-in.
 * Its state is set ONLY by a test's own calls: the products, the owned purchases, and whether the next
 * purchase is paid (by default it is not: the purchase screen answers "cancelled"). */
package com.drasano.iabutil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayStore {
	/** The intent action of the store's purchase screen (started for result by launchPurchaseFlow). */
	public static final String ACTION_PURCHASE = "com.drasano.iabutil.PlayStore.PURCHASE";
	public static final String EXTRA_SKU = "sku";
	public static final String EXTRA_PAYLOAD = "payload";

	private static final Map<String, SkuDetails> sProducts = new LinkedHashMap<String, SkuDetails>();
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();
	private static boolean sNextPaid = false;
	private static String sNextSignature;
	private static int sOrderCount = 0;

	// ---- test-facing ----

	/** Lists a product in the store. */
	public static synchronized void addProduct(SkuDetails details) {
		sProducts.put(details.getSku(), details);
	}

	/** Makes the player own sku (bought earlier, not consumed yet). */
	public static synchronized Purchase addOwnedPurchase(String sku, String payload, String signature) {
		Purchase purchase = new Purchase(sku, newOrderId(), payload, System.currentTimeMillis(), signature);
		sOwned.put(sku, purchase);
		return purchase;
	}

	/** The next purchase that the player confirms (RESULT_OK) is paid and carries this signature. */
	public static synchronized void payNextPurchase(String signature) {
		sNextPaid = true;
		sNextSignature = signature;
	}

	/** The purchases the player owns now. */
	public static synchronized List<Purchase> ownedPurchases() {
		return new ArrayList<Purchase>(sOwned.values());
	}

	/** Back to the empty store: no products, nothing owned, next purchase unpaid. */
	public static synchronized void reset() {
		sProducts.clear();
		sOwned.clear();
		sNextPaid = false;
		sNextSignature = null;
		sOrderCount = 0;
	}

	// ---- helper-facing ----

	static synchronized Purchase owned(String sku) {
		return sOwned.get(sku);
	}

	/** Charges the next purchase if a test made it paid: the new purchase, now owned; else null. */
	static synchronized Purchase chargeNext(String sku, String payload) {
		if (!sNextPaid) return null;
		Purchase purchase = new Purchase(sku, newOrderId(), payload, System.currentTimeMillis(), sNextSignature);
		sOwned.put(sku, purchase);
		sNextPaid = false;
		sNextSignature = null;
		return purchase;
	}

	/** Consumes an owned purchase; false when it is not owned. */
	static synchronized boolean consume(Purchase purchase) {
		if (purchase == null) return false;
		Purchase owned = sOwned.get(purchase.getSku());
		if (owned == null || !owned.getOrderId().equals(purchase.getOrderId())) return false;
		sOwned.remove(purchase.getSku());
		return true;
	}

	static synchronized Inventory query(boolean withDetails) {
		Inventory inv = new Inventory();
		if (withDetails) inv.mSkuMap.putAll(sProducts);
		inv.mPurchaseMap.putAll(sOwned);
		return inv;
	}

	private static String newOrderId() {
		return "order-" + (++sOrderCount);
	}
}
