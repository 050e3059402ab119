// Stand-in for Samsung In-App Purchase's consume listener (see IapHelper).
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;

import java.util.ArrayList;

public interface OnConsumePurchasedItemsListener {
	void onConsumePurchasedItems(ErrorVo error, ArrayList<ConsumeVo> consumed);
}
