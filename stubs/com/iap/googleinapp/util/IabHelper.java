// Stand-in for Google Play's in-app billing (the Play billing v3 sample helper IabHelper, and the Play
// store behind it), which needs the Play store app and Google's servers. It answers unpaid: setup
// succeeds, the inventory gives the details of the products in PRODUCTS and the purchases owned and
// not consumed, and the purchase flow opens Play's purchase screen as an outside screen for a result
// (action PURCHASE_ACTION; the console's `result` answers it); handleActivityResult then reports the
// purchase refused (response 6), or cancelled (-1005) on RESULT_CANCELED. Only when PAID is set (by
// test code) does an OK answer give a purchase, which is then owned until consumeAsync.
package com.iap.googleinapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	/** The store's products: sku -> {title, price in micros, currency}. */
	public static final Map<String, Object[]> PRODUCTS = new ConcurrentHashMap<>();
	/** Owned and not consumed purchases, by sku. */
	public static final Map<String, Purchase> OWNED = new ConcurrentHashMap<>();
	/** Set by test code only: the purchase screen's OK then pays. */
	public static volatile boolean PAID = false;

	static {
		PRODUCTS.put("com.wellelin.qworld.gem60", new Object[] {"60 gems", 990000L, "USD"});
		PRODUCTS.put("com.wellelin.qworld.gem300", new Object[] {"300 gems", 4990000L, "USD"});
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean setupDone;
	private int requestCode;
	private String purchasingSku;
	private String payload;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		this.context = context.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		setupDone = true;
		main.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		checkSetup();
		final Inventory inventory = new Inventory();
		inventory.purchases.putAll(OWNED);
		if (querySkuDetails && moreSkus != null) {
			for (String sku : moreSkus) {
				Object[] p = PRODUCTS.get(sku);
				if (p != null) {
					inventory.details.put(sku, new SkuDetails(sku, (String) p[0], (Long) p[1], (String) p[2]));
				}
			}
		}
		main.post(() -> listener.onQueryInventoryFinished(
				new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory));
	}

	public void flagEndAsync() {
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData) {
		checkSetup();
		this.requestCode = requestCode;
		this.purchasingSku = sku;
		this.payload = extraData;
		this.purchaseListener = listener;
		System.out.println("googleplay> purchase screen for " + sku);
		act.startActivityForResult(new Intent(PURCHASE_ACTION).setPackage("com.android.vending")
				.putExtra("sku", sku), requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		purchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		} else if (!PAID || !PRODUCTS.containsKey(purchasingSku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Payment declined (unpaid)."), null);
		} else {
			Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), context.getPackageName(), purchasingSku,
					System.currentTimeMillis(), UUID.randomUUID().toString(), payload);
			OWNED.put(purchasingSku, purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		checkSetup();
		final boolean owned = OWNED.remove(purchase.getSku(), purchase);
		main.post(() -> listener.onConsumeFinished(purchase, owned
				? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
				: new IabResult(8, "Item not owned")));
	}

	public void dispose() {
		setupDone = false;
		purchaseListener = null;
	}

	private void checkSetup() {
		if (!setupDone) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
	}
}
