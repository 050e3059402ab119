// Stand-in for the Play billing sample helper's purchase (see IabHelper).
package com.iap.googleinapp.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String orderId;
	private final String packageName;
	private final String sku;
	private final long purchaseTime;
	private final String token;
	private final String developerPayload;

	public Purchase(String orderId, String packageName, String sku, long purchaseTime, String token,
			String developerPayload) {
		this.orderId = orderId;
		this.packageName = packageName;
		this.sku = sku;
		this.purchaseTime = purchaseTime;
		this.token = token;
		this.developerPayload = developerPayload;
	}

	public String getItemType() {
		return IabHelper.ITEM_TYPE_INAPP;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getSku() {
		return sku;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	/**
	 * Fixed at 0 here; the helper's Purchase reads purchaseState from the store's JSON.
	 */
	public int getPurchaseState() {
		return 0;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Empty in this stub, where the helper returns the store's signature.
	 */
	public String getSignature() {
		return "";
	}

	public String getOriginalJson() {
		try {
			return new JSONObject().put("orderId", orderId).put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", purchaseTime).put("purchaseToken", token)
					.put("developerPayload", developerPayload).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + getOriginalJson();
	}
}
