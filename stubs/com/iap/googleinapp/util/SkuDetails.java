// Stand-in for the Play billing sample helper's product details (see IabHelper).
package com.iap.googleinapp.util;

public class SkuDetails {
	private final String sku;
	private final String title;
	private final long priceAmountMicros;
	private final String priceCurrencyCode;

	public SkuDetails(String sku, String title, long priceAmountMicros, String priceCurrencyCode) {
		this.sku = sku;
		this.title = title;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
	}

	public String getSku() {
		return sku;
	}

	public String getType() {
		return IabHelper.ITEM_TYPE_INAPP;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return title;
	}

	/**
	 * Built from micros here, 990000 giving "0.99 USD"; the helper returns the store's own
	 * formatted price.
	 */
	public String getPrice() {
		return java.math.BigDecimal.valueOf(priceAmountMicros, 6).stripTrailingZeros().toPlainString() + " "
				+ priceCurrencyCode;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	@Override
	public String toString() {
		return "SkuDetails:" + sku + " " + getPrice();
	}
}
