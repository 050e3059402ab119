// Stand-in for Samsung In-App Purchase's consume value (see IapHelper).
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
	private final String purchaseId;

	public ConsumeVo(String purchaseId) {
		this.purchaseId = purchaseId;
	}

	public String getPurchaseId() {
		return purchaseId;
	}
}
