// Stand-in for Samsung In-App Purchase (IapHelper of the Samsung IAP SDK and the Galaxy Store behind
// it), which needs Samsung's store app and servers. It answers unpaid: a payment ends with
// IAP_PAYMENT_IS_CANCELED and no purchase. Only when PAID is set (by test code) does it give a
// purchase (price 0.99 USD), owned until consumePurchasedItems.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.listener.OnConsumePurchasedItemsListener;
import com.samsung.android.sdk.iap.lib.listener.OnPaymentListener;
import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.ErrorVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IapHelper {
	/** Set by test code only: payments then succeed. */
	public static volatile boolean PAID = false;
	public static final Set<String> OWNED = ConcurrentHashMap.newKeySet();
	private static IapHelper instance;
	private final Handler main = new Handler(Looper.getMainLooper());
	public HelperDefine.OperationMode mode;

	public static synchronized IapHelper getInstance(Context context) {
		if (instance == null) {
			instance = new IapHelper();
		}
		return instance;
	}

	public void setOperationMode(HelperDefine.OperationMode mode) {
		this.mode = mode;
	}

	public boolean startPayment(final String itemId, String passThroughParam, boolean showSuccessDialog,
			final OnPaymentListener listener) {
		System.out.println("samsung> payment for " + itemId + (PAID ? " paid" : " unpaid"));
		main.post(() -> {
			if (!PAID) {
				listener.onPayment(new ErrorVo(HelperDefine.IAP_PAYMENT_IS_CANCELED, "Payment canceled (unpaid)."), null);
				return;
			}
			PurchaseVo purchase = new PurchaseVo(itemId, 0.99, "USD", "TPMTID" + System.currentTimeMillis(),
					UUID.randomUUID().toString());
			OWNED.add(purchase.getPurchaseId());
			listener.onPayment(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), purchase);
		});
		return true;
	}

	public boolean consumePurchasedItems(final String purchaseIds, final OnConsumePurchasedItemsListener listener) {
		main.post(() -> {
			ArrayList<ConsumeVo> consumed = new ArrayList<>();
			for (String id : purchaseIds.split(",")) {
				if (OWNED.remove(id)) {
					consumed.add(new ConsumeVo(id));
				}
			}
			listener.onConsumePurchasedItems(new ErrorVo(HelperDefine.IAP_ERROR_NONE, ""), consumed);
		});
		return true;
	}
}
