// Stand-in for the Play billing sample helper's inventory (see IabHelper): product details and owned
// purchases by sku.
package com.iap.googleinapp.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, SkuDetails> details = new HashMap<>();
	final Map<String, Purchase> purchases = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) {
		return details.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public boolean hasDetails(String sku) {
		return details.containsKey(sku);
	}
}
