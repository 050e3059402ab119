// Stand-in for Samsung In-App Purchase's purchase value (see IapHelper).
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getJsonString builds its JSON from these five fields only, whereas Samsung's class returns the
 * full purchase JSON it was parsed from.
 */
public class PurchaseVo {
	private final String itemId;
	private final Double itemPrice;
	private final String currencyCode;
	private final String paymentId;
	private final String purchaseId;

	public PurchaseVo(String itemId, Double itemPrice, String currencyCode, String paymentId, String purchaseId) {
		this.itemId = itemId;
		this.itemPrice = itemPrice;
		this.currencyCode = currencyCode;
		this.paymentId = paymentId;
		this.purchaseId = purchaseId;
	}

	public String getItemId() {
		return itemId;
	}

	public Double getItemPrice() {
		return itemPrice;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public String getJsonString() {
		try {
			return new JSONObject().put("mItemId", itemId).put("mItemPrice", itemPrice).put("mCurrencyCode", currencyCode)
					.put("mPaymentId", paymentId).put("mPurchaseId", purchaseId).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
