// Stand-in for the union SDK's purchase order (com.bh.sdk.LTProduct); the fields keep what the game set.
package com.bh.sdk;

public class LTProduct {
	public String productId, productName, productDesc, price, coinNum, serverId, buyNum, currency, rate, extension;

	public void setProductId(String v) { productId = v; }
	public void setProductName(String v) { productName = v; }
	public void setProductDesc(String v) { productDesc = v; }
	public void setPrice(String v) { price = v; }
	public void setCoinNum(String v) { coinNum = v; }
	public void setServerId(String v) { serverId = v; }
	public void setBuyNum(String v) { buyNum = v; }
	public void setCurrency(String v) { currency = v; }
	public void setRate(String v) { rate = v; }
	public void setExtension(String v) { extension = v; }
}
