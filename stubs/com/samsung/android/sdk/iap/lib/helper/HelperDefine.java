// Stand-in for Samsung In-App Purchase's constants (see IapHelper).
package com.samsung.android.sdk.iap.lib.helper;

public class HelperDefine {
	public enum OperationMode {
		OPERATION_MODE_PRODUCTION
	}

	public static final int IAP_ERROR_NONE = 0;
	public static final int IAP_PAYMENT_IS_CANCELED = 1;
}
