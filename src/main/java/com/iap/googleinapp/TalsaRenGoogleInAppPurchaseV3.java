/*
 * Runs a Google Play in-app purchase for one product and then reports the consumed purchase to a
 * backend callback URL. The entry method creates a billing helper and chains asynchronous
 * callbacks: setup, then an inventory query that records the product's price, then either
 * consuming a purchase the user already owns or launching a new purchase flow followed by
 * consumption. Each successful consumption calls the delivery method, which posts the purchase and
 * its price to the server and retries failed posts. Price, product and helper live in static
 * fields that every callback of the latest call reads, so overlapping purchases share and
 * overwrite this state.
 */
package com.iap.googleinapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iap.googleinapp.googleverify.LemonGameGooglePurchaseVerify;
import com.iap.googleinapp.paymark.LemonGamePurchasePayMark;
import com.iap.googleinapp.util.IabHelper;
import com.iap.googleinapp.util.IabResult;
import com.iap.googleinapp.util.Inventory;
import com.iap.googleinapp.util.Purchase;
import com.iap.googleinapp.util.SkuDetails;
import com.talsaren.android.TalsaRen;
import com.talsaren.android.ad.TalsaRenADSetting;
import com.talsaren.android.ad.TalsaRenAdstrack;
import com.talsaren.android.progressdialog.TalsaRenProgressDialogUtil;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talsaren.android.utils.TalsaRenMyToast;
import com.galdeno.TalsaRenDBHelper;
import com.talralio.TalsaRenTalraLio;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members are declared here, and they hold all purchase state.
 */
public class TalsaRenGoogleInAppPurchaseV3 extends Activity {
	/**
	 * The log tag differs from the class name; filter logs by this string.
	 */
	private static final String TAG = "LemonGameGoogleInAppPurchaseV3";
	// The helper object
	public static IabHelper mHelper;
	/**
	 * Product id of the latest call, read by the ad-tracking call after a successful consume.
	 */
	static String productIds;  
	/**
	 * ISO currency code from the product's SKU details, sent with the delivery request and the
	 * purchase log.
	 */
	static String pay_currency;  
	/**
	 * Price as a plain decimal string derived from the micros price, for example "4.99".
	 */
	static String pay_amount;  
	/**
	 * Price in whole currency units, truncated by integer division of the micros price.
	 */
	static long _amount;

	/**
	 * The method returns as soon as setup has started, and every later outcome arrives on the
	 * helper's callbacks. A setup or query failure is reported to googleplayv3Listener, while
	 * purchase and delivery outcomes go to TalsaRen.PURCHASE_LISTENER. The context must be an
	 * Activity, because it is cast for the purchase flow inside a callback, outside the try block
	 * below.
	 */
	public static void googleInAppPurchasev3(final Context context, final String productId,
			final String pay_ext,final String serverId, final TalsaRen.IPurchaseListener googleplayv3Listener) {
		productIds=productId;
		// 新的一单：不带上一单的重试标记和价格
		TalsaRen.IAP_FAILED = 1;
		// If the query returns no SKU details for the product, both values stay null and are sent
		// as null in the purchase log and the delivery request.
		pay_amount = pay_currency = null;
		try {
			TalsaRenLogUtil.i(TAG, ">>>>>>>>>>>>>>>");
			TalsaRenLogUtil.i(TAG, "开始调用googleInAppPurchasev3()方法");
			// Create the helper, passing it our context and the public key to
			// verify signatures with
			TalsaRenLogUtil.i(TAG, "Creating IAB helper." + productId);
			// The key is read from the local database only when no key is set and a database
			// exists. The lookup runs when isHaveColumn returns false.
			if (TalsaRenAdstrack.google_play_key==null && TalsaRen.db!=null) {
				boolean isHave_GooglePlay_Key = TalsaRen.db.isHaveColumn(
						TalsaRenTalraLio.segment,
						TalsaRenTalraLio.googleplay_channel);
				if (!isHave_GooglePlay_Key) {
					TalsaRenLogUtil.i(TAG,
							"sqlite中有googleplay对应的数据");
					HashMap urlhaspmap = TalsaRenDBHelper
							.select_defaultunionConfig_allvalue(
									TalsaRenTalraLio.segment,
									TalsaRenTalraLio.googleplay_channel);
					
					// If the map has no "number1" entry, the NullPointerException is caught below:
					// the dialog is stopped and no listener is notified.
					TalsaRenAdstrack.google_play_key=urlhaspmap.get("number1").toString();
					TalsaRenLogUtil.i(TAG,
							"从数据库取googleplay数据："+urlhaspmap.get("number1").toString());
	
				}
			}else{
				TalsaRenLogUtil.i(TAG,
						"从网络取googleplay对应的数据");
				TalsaRenLogUtil.i(TAG,
						"从网络取googleplay对应的数据："+TalsaRenAdstrack.google_play_key);
			}
			
			TalsaRenLogUtil.i(TAG, "google_play_key:"+TalsaRenAdstrack.google_play_key+"");
			// Each call replaces the static helper. The callbacks test this field for null to
			// decide whether to stop.
			mHelper = new IabHelper(context, TalsaRenAdstrack.google_play_key); 

			// -----------enable debug logging (for a production application, you
			// should set this to false).------
			mHelper.enableDebugLogging(true);
			// Start setup. This is asynchronous and the specified listener
			// will be called once setup completes.
			TalsaRenLogUtil.i(TAG, "Starting setup.");
			
			// Exceptions thrown inside these callbacks are not covered by the surrounding try
			// block, because the callbacks run after this method has returned.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				 
				public void onIabSetupFinished(IabResult result) {
					TalsaRenLogUtil.i(TAG, "Setup finished." + productId);
					if (!result.isSuccess()) {
						// Code 1 means failure on every listener in this class, and code 0 means
						// success.
						googleplayv3Listener.onComplete(1, "支付初始化失败");
						TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
						TalsaRenLogUtil.i(TAG,
								"Problem setting up in-app billing:" + result);
						// Oh noes, there was a problem.
					} else if (mHelper != null) {
						// Have we been disposed of in the meantime?
						// If so, quit.
						TalsaRenLogUtil.i(TAG, "Setup successful. Querying inventory."
								+ productId);
						// Query the inventory, including the details of the requested sku
						List<String> additionalSkuList = new ArrayList<String>();

						additionalSkuList.add(productId);
						// Passing true asks the helper to fetch SKU details for the listed product
						// as well as owned purchases, which is where the price comes from.
						mHelper.queryInventoryAsync(true, additionalSkuList,
								 new IabHelper.QueryInventoryFinishedListener() {

									public void onQueryInventoryFinished(
											IabResult result,
											Inventory inventory) {

										TalsaRenLogUtil.i(TAG, "Query inventory finished." + productId);

										TalsaRenLogUtil.i(TAG, "Query inventory finished."
												+ inventory);

										// Have we been disposed of in the
										// meantime? If so, quit.
										if (mHelper == null) {
											return;
										}
										// Is it a failure?
										if (result.isFailure()) {
											TalsaRenLogUtil.i(
													TAG,
													"Query inventory finished."
															+ productId + ",data"
															+ result);
											googleplayv3Listener.onComplete(1, "查询失败");
											TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
											return;
										}

										TalsaRenLogUtil.i(TAG,
												"Query inventory was successful--."+productId);

										Purchase myPurchase = null;
										// An owned purchase of this product has not been consumed
										// yet. This path consumes and delivers it instead of
										// starting a new purchase flow.
										if (inventory.hasPurchase(productId)) {
											myPurchase = inventory
													.getPurchase(productId);
											TalsaRenLogUtil.i(TAG, " myPurchase:" + myPurchase);
											if (myPurchase != null) {
												TalsaRenLogUtil.i(TAG, "Query inventory was successful myPurchase=====");
												TalsaRenLogUtil.i(TAG, " myPurchase.itemType():"+ myPurchase.getItemType());
												TalsaRenLogUtil.i(TAG, " myPurchase.getOrderId():"+ myPurchase.getOrderId());
												TalsaRenLogUtil.i(TAG, " myPurchase.getOriginalJson():"+ myPurchase.getOriginalJson());
												TalsaRenLogUtil.i(TAG, " myPurchase.getPurchaseState():"+ myPurchase.getPurchaseState());
												TalsaRenLogUtil.i(TAG, " myPurchase.getPurchaseTime():"+ myPurchase.getPurchaseTime());
												TalsaRenLogUtil.i(TAG, " myPurchase.getSku():"+ myPurchase.getSku());
												TalsaRenLogUtil.i(TAG, " myPurchase.getToken():"+ myPurchase.getToken());
												TalsaRenLogUtil.i(TAG, " myPurchase.getSignature():"+ myPurchase.getSignature());
												TalsaRenLogUtil.i(TAG, " myPurchase.getPackageName():"+ myPurchase.getPackageName());
												TalsaRenLogUtil.i(TAG, " myPurchase.getDeveloperPayload():"+ myPurchase.getDeveloperPayload());
											}
										}
										if(inventory.hasDetails(productId)){
											SkuDetails skuDetails = inventory.getSkuDetails(productId);
											TalsaRenLogUtil.i(TAG, "skuDetails my:"+ skuDetails);
											if (skuDetails != null) {
												TalsaRenLogUtil.i(TAG, "Query inventory was successful skuDetails=====");
												TalsaRenLogUtil.i(TAG, "skuDetails.getDescription():"+ skuDetails.getDescription());
												TalsaRenLogUtil.i(TAG, "skuDetails.getPrice():"+ skuDetails.getPrice());
												TalsaRenLogUtil.i(TAG, "skuDetails.getSku():"+ skuDetails.getSku());
												TalsaRenLogUtil.i(TAG, "skuDetails.getTitle():"+ skuDetails.getTitle());
												TalsaRenLogUtil.i(TAG, "skuDetails.getType():"+ skuDetails.getType());
												TalsaRenLogUtil.i(TAG, "skuDetails.getType():"+ skuDetails.getType());
												TalsaRenLogUtil.i(TAG,
														"skuDetails.getPriceCurrencyCode():" + skuDetails.getPriceCurrencyCode());
												TalsaRenLogUtil.i(TAG,
														"skuDetails.getPriceAmountMicros():" + skuDetails.getPriceAmountMicros());
												
												// Worked example with 4990000 micros: _amount is 4
												// and pay_amount is "4.99". With 10000000 micros,
												// stripTrailingZeros gives 1E+1, and toPlainString
												// turns it into "10".
												pay_currency = skuDetails.getPriceCurrencyCode();
												_amount = skuDetails.getPriceAmountMicros()/1000000;
												// The pay mark is recorded only when SKU details
												// exist, before any purchase or consume step.
												pay_amount = java.math.BigDecimal.valueOf(skuDetails.getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();
												//------------订单打点
												LemonGamePurchasePayMark.talsarenPurchasePayMark(pay_ext, pay_amount,
														pay_currency, serverId,
														skuDetails.getSku());
											}
											
										}
										
										// verifyDeveloperPayload returns true, so this branch
										// depends only on whether an owned purchase was found.
										if (myPurchase != null && verifyDeveloperPayload(myPurchase)) {
											// Clears the helper's in-progress flag; IabHelper
											// throws IllegalStateException when a new async
											// operation starts while one is flagged.
											if (mHelper != null) mHelper.flagEndAsync();
									         mHelper.consumeAsync(inventory.getPurchase(productId),
									        		 new IabHelper.OnConsumeFinishedListener() {

														public void onConsumeFinished(
																Purchase purchase,
																IabResult result) {
															
															TalsaRenLogUtil.i(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
															
															// Logging happens before the result is checked, so
															// failed consumptions are logged too.
															TalsaRen.instaceManage.TalsaRenPurchaseLogManage(context,
																	pay_ext,
																	pay_amount,
																	pay_currency,
																	serverId,
																	purchase.getSku(),
																	purchase.getPackageName(),
																	purchase.getOrderId(),
																	purchase.getToken());

															 if (mHelper == null) return;
															// Only a successful consume leads to ad tracking and
															// server delivery. A failed consume stops the dialog
															// and notifies no listener.
															if (result.isSuccess()) {
																//支付成功,做支付成功的打点
																TalsaRenADSetting.adPurchase(context,productIds,pay_currency,pay_amount,_amount,"google");
																TalsaRenGooglePlayV3_ConsumeFinish(context,
																		serverId, 
																		purchase,
																		pay_ext);
												               
															}else{
																TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
																TalsaRenLogUtil.i(TAG, "Consumption error.");
															}
															TalsaRenLogUtil.i(TAG, "End consumption flow.");
														}
									        		 });
									      
										}
										
										if (myPurchase == null) {
											if (mHelper != null) mHelper.flagEndAsync();
											// Request code 10001 is the code the helper matches
											// when the activity result comes back, and the final
											// "" is the developer payload. The listener fires only
											// if the activity forwards its result to
											// mHelper.handleActivityResult.
											mHelper
													.launchPurchaseFlow(
															(Activity) context,
															productId,
															10001,
															new IabHelper.OnIabPurchaseFinishedListener() {
 
																public void onIabPurchaseFinished(
																		IabResult result,
																		Purchase purchase) {
																	TalsaRenLogUtil.i(TAG, "Purchase finished: " + result
																					+ ", purchase: " + purchase);

																	// if we were disposed of in the meantime,
																	// quit.
																	if (mHelper == null) {
																		return;
																	}
																	// IabResult's success and failure are complements,
																	// so this is the plain failure case, including a
																	// user cancel.
																	if (!result
																			.isSuccess()
																			&& result
																					.isFailure()) {
																		TalsaRen.PURCHASE_LISTENER
																				.onComplete(
																						1,
																						result
                                                                                +"");
																		TalsaRenMyToast.showMessage(context,
																				TalsaRen.NOTICE_LANAGE_6);
																		TalsaRenProgressDialogUtil
																				.getInstance()
																				.stopProgressDialog();
																		return;
																	}
																	// verifyDeveloperPayload returns true for every
																	// purchase, so this return is not reached.
																	if (!verifyDeveloperPayload(purchase)) {
																		TalsaRenLogUtil.i(TAG,
																						"!verifyDeveloperPayload(purchase)");
																		return;
																	}
																	TalsaRenLogUtil.i(TAG, "Purchase successful.");
																	TalsaRenLogUtil.i(TAG, "sku:" +purchase.getSku() );
																	TalsaRenLogUtil.i(TAG, "token:" +purchase.getToken() );
																	TalsaRenLogUtil.i(TAG, "json:" +purchase.getOriginalJson() );
																	TalsaRenLogUtil.i(TAG, "orderid:" +purchase.getOrderId() );
																	TalsaRenLogUtil.i(TAG, "Purchase successful finish.");
																	// Consumption starts only when the returned SKU
																	// matches the requested one. Otherwise the callback
																	// ends here, and neither listener is called.
																	if (purchase
																			.getSku()
																			.equals(productId)) {
																		TalsaRenLogUtil
																				.i(TAG, "Purchase. Starting consumption.");
																		
																		
																		// The callback receives the purchase that the helper
																		// consumed, which shadows the outer purchase
																		// parameter.
																		mHelper.consumeAsync(
																				purchase,
																				new IabHelper.OnConsumeFinishedListener() {
 
																					public void onConsumeFinished(
																							Purchase purchase,
																							IabResult result) {
																						TalsaRenLogUtil.i(TAG,
																								"Consumption finished. Purchase: "
																										+ purchase
																										+ ", result: "
																										+ result);
																						TalsaRenLogUtil.i(TAG, "sku:" +purchase.getSku() );
																						TalsaRenLogUtil.i(TAG, "token:" +purchase.getToken() );
																						TalsaRenLogUtil.i(TAG, "json:" +purchase.getOriginalJson() );
																						TalsaRenLogUtil.i(TAG, "orderid:" +purchase.getOrderId() );
																						TalsaRenLogUtil.i(TAG, "consumAsync successful finish.");
																						
																						//------log--
																						TalsaRen.instaceManage.TalsaRenPurchaseLogManage(context,
																								pay_ext,
																								pay_amount,
																								pay_currency,
																								serverId,
																								purchase.getSku(),
																								purchase.getPackageName(),
																								purchase.getOrderId(),
																								purchase.getToken());
																						
																						if (mHelper == null) return;// 关闭mHelper之后，不用在此处进行验证
																						if (result
																								.isSuccess()) {
																							//支付成功,做支付成功的打点
																							TalsaRenADSetting.adPurchase(context,productIds,pay_currency,pay_amount,_amount,"google");
																							TalsaRenGooglePlayV3_ConsumeFinish(context,
																									serverId, 
																									purchase,
																									pay_ext);
																						} else {
																							TalsaRenProgressDialogUtil
																									.getInstance()
																									.stopProgressDialog();
																							TalsaRenLogUtil
																									.i(TAG,
																											"Consumption error.");
																						}
																						TalsaRenLogUtil
																								.i(TAG,
																										"End consumption flow.");
																					}
																				});
																	}
																}
															}, "");
										}
									}
								}); 

					}
				}
			});
			
		} catch (IllegalStateException e) {
			// Only exceptions thrown before startSetup returns land here. Both catch branches stop
			// the dialog without notifying the listener and differ only in their log text.
			TalsaRenExceptionUtil.handle(e);
			TalsaRenLogUtil.i(TAG, "google支付出现异常...1");
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		} catch (Exception e) {
			TalsaRenExceptionUtil.handle(e);
			TalsaRenLogUtil.i(TAG, "google支付出现异常...2");
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		}

	}

	
	/**
	 * The payload is read but not compared with anything, so every purchase passes.
	 */
	static boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
        return true;
	}

	/**
	 * 消费凭据成功后逻辑处理
	 * 
	 */
	static void TalsaRenGooglePlayV3_ConsumeFinish(final Context context,
			final String serverId,final Purchase purchase,final String pay_ext) {
		// Builds the delivery request from login statics, the price statics and the purchase, then
		// posts it. Failures re-enter this same method with the same purchase.
		TalsaRenLogUtil.i(TAG, "Consumption successful. Provisioning.");
		
		// Counts delivery attempts. Starting from 0, failures retry while the count is below 5:
		// the calls run at counts 1 through 5, so at most five attempts are made. The count is
		// reset to 0 on success, on code 104 or 105, and when retries give up.
		TalsaRen.time++;
		final Bundle pamars = new Bundle();
		pamars.putString("uid", TalsaRen.LOGIN_AUTH_USERID);
		pamars.putString("udid2", TalsaRen.LMGooggleID);
		pamars.putString("product_id", TalsaRen.GAME_ID);
		pamars.putString("union_id", TalsaRen.UNION_ID);
		pamars.putString("child_union_id", TalsaRen.UNION_SUB_ID);
		// ----------------共用接口参数------------------------------------
		pamars.putString("v", "Android2.1.0");
        // The login token is sent as the signature, and the log at the end masks it.
        pamars.putString("sign", TalsaRen.LOGIN_AUTH_TOKEN);
		pamars.putString("pay_ext", pay_ext);
		pamars.putString("user_lang",TalsaRen.USER_LANG);
		pamars.putString("field_expand_type", "lemon");
		// Every failure handler below sets IAP_FAILED to 2 before retrying, so retries send
		// "IAP_FAILED" as the game code. A new purchase call resets the flag to 1.
		if(TalsaRen.IAP_FAILED==2){
			pamars.putString("game_code", "IAP_FAILED");
		}else{
			pamars.putString("game_code", TalsaRen.GAMECODE);
		}
		pamars.putString("cid", "13");
		// ---------------inapp接口参数-----------------------------------
		pamars.putString("pay_amount", pay_amount);
		pamars.putString("pay_currency", pay_currency);
		pamars.putString("server_id", serverId);
		// ---------------googleplayV3接口参数----------------------------------
		pamars.putString("item", purchase.getSku());
		pamars.putString("package_name", purchase.getPackageName());
		pamars.putString("orderId", purchase.getOrderId());
		pamars.putString("token", purchase.getToken());
		
		Log.i(TAG, "2222222222");
		Log.i(TAG, "uid:" + TalsaRen.LOGIN_AUTH_USERID);
		Log.i(TAG, "product_id:" + TalsaRen.GAME_ID);

		Log.i(TAG, "union_id:" + TalsaRen.UNION_ID);
		Log.i(TAG, "child_union_id:" + TalsaRen.UNION_SUB_ID);
		Log.i(TAG, "game_code:" + TalsaRen.GAMECODE);
		Log.i(TAG, "sdk:Android2.1.0");
        Log.i(TAG, "sign:***");

		Log.i(TAG, "server_id:" + serverId);
		Log.i(TAG, "item:" + purchase.getSku());
		Log.i(TAG, "package_name:" + purchase.getPackageName());
		Log.i(TAG, "orderId:" + purchase.getOrderId());
		Log.i(TAG, "token:" + purchase.getToken());
		Log.i(TAG, "pay_amount:" + pay_amount);
		Log.i(TAG, "pay_currency:" + pay_currency);
		
		try {
			// The request is asynchronous. The three exception handlers and code 300 share one
			// rule: retry while the attempt count is below 5, otherwise show a toast, report code
			// 1, send a "purchaseerror" event with the error, user id and order id, and reset the
			// count.
			TalsaRen.asyncRequest(
					TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL,
					pamars, "POST",
					new TalsaRen.IRequestListener() {

						@Override
						public void onMalformedURLException(
								MalformedURLException ex) {
							
							// Set before the retry so that the new attempt's game code marks it as
							// a retry.
							TalsaRen.IAP_FAILED=2;
							if(TalsaRen.time<5){
								TalsaRenGooglePlayV3_ConsumeFinish(context,
										serverId, 
										purchase,
										pay_ext);
							}else{
								// This branch runs on the fifth failed attempt.
								TalsaRenMyToast.showMessage(context, ex.toString());
								TalsaRen.PURCHASE_LISTENER.onComplete(1,
										"MalformedURLException" + ex.toString());
								//打点回调--
								Map<String, Object> map =new HashMap<String, Object>();
								map.put("purchase", ex.toString());
								map.put("userid", TalsaRen.LOGIN_AUTH_USERID);
								map.put("orderId", purchase.getOrderId());
								TalsaRen.AfEvent(context,"purchaseerror", map);
								
								TalsaRen.time=0;
								TalsaRenProgressDialogUtil.getInstance()
										.stopProgressDialog();
							}
							ex.printStackTrace();
						}

						@Override
						public void onIOException(IOException ex) {
							// Same retry rule as the malformed URL case.
							TalsaRen.IAP_FAILED=2;
							if(TalsaRen.time<5){
								TalsaRenGooglePlayV3_ConsumeFinish(context,
										serverId, 
										purchase,
										pay_ext);
							}else{
								TalsaRenMyToast.showMessage(context,
										ex.toString());
								TalsaRen.PURCHASE_LISTENER.onComplete(1,
										"IOException" + ex.toString());
								//打点回调--
								Map<String, Object> map =new HashMap<String, Object>();
								map.put("purchase", ex.toString());
								map.put("userid", TalsaRen.LOGIN_AUTH_USERID);
								map.put("orderId", purchase.getOrderId());
								TalsaRen.AfEvent(context,"purchaseerror", map);
								
								TalsaRen.time=0;
								TalsaRenProgressDialogUtil.getInstance()
										.stopProgressDialog();
							}
							ex.printStackTrace();
						}

						@Override
						public void onFileNotFoundException(
								FileNotFoundException ex) {
							// Same retry rule. The listener message uses the
							// "onFileNotFoundException" prefix.
							TalsaRen.IAP_FAILED=2;
							if(TalsaRen.time<5){
								TalsaRenGooglePlayV3_ConsumeFinish(context,
										serverId, 
										purchase,
										pay_ext);
							}else{
								TalsaRenMyToast.showMessage(context, ex.toString());
								TalsaRen.PURCHASE_LISTENER.onComplete(1,
										"onFileNotFoundException" + ex.toString());
								//打点回调--
								Map<String, Object> map =new HashMap<String, Object>();
								map.put("purchase", ex.toString());
								map.put("userid", TalsaRen.LOGIN_AUTH_USERID);
								map.put("orderId", purchase.getOrderId());
								TalsaRen.AfEvent(context,"purchaseerror", map);
								
								TalsaRen.time=0;
								TalsaRenProgressDialogUtil.getInstance()
										.stopProgressDialog();
							}
							ex.printStackTrace();
						}

						@Override
						public void onComplete(int code, String message,
								String data) {
							// Runs for every server response, including code 300 just before a
							// retry.
							TalsaRenProgressDialogUtil.getInstance()
									.stopProgressDialog();
							try {
								
								TalsaRenLogUtil.i(TAG, "code:" + code);
								// Code 0 means the server accepted the purchase. This is the only
								// path that reports success.
								if (code == 0) { 
									TalsaRen.time=0;
									TalsaRen.PURCHASE_LISTENER.onComplete(0,
											"支付成功");
									TalsaRenProgressDialogUtil.getInstance()
											.stopProgressDialog();
								} else if (code == 104 || code == 105) {
									// Codes 104 and 105 are reported as a receipt verification
									// failure. The purchase is then passed to the separate verify
									// call, and no retry follows.
									TalsaRen.PURCHASE_LISTENER.onComplete(1,
											"验证票据失败");
									TalsaRen.time=0;
									LemonGameGooglePurchaseVerify.LemonGameGooglePurchaseVerify(
											purchase.getSku(), 
											purchase.getPackageName(),
											purchase.getToken());
								} else if(code == 300){
									// Code 300 is retried like a network error.
									TalsaRen.IAP_FAILED=2;
									if(TalsaRen.time<5){
										TalsaRenGooglePlayV3_ConsumeFinish(context,
												serverId, 
												purchase,
												pay_ext);
									}else{
										TalsaRenMyToast.showMessage(context,"code:"+code);
										TalsaRen.PURCHASE_LISTENER.onComplete(1, code+"");
										//打点回调--
										Map<String, Object> map =new HashMap<String, Object>();
										map.put("purchase", code+"");
										map.put("userid", TalsaRen.LOGIN_AUTH_USERID);
										map.put("orderId", purchase.getOrderId());
										TalsaRen.AfEvent(context,"purchaseerror", map);
										
										TalsaRen.time=0;
										TalsaRenProgressDialogUtil.getInstance()
												.stopProgressDialog();
									}
								}else {
									// Any other code is reported as a failure, with no retry.
									TalsaRen.PURCHASE_LISTENER.onComplete(1,
											"支付失败");
								}
							} catch (Exception e) {
								TalsaRenLogUtil.i(TAG, "google支付出现异常...3");
								TalsaRenExceptionUtil.handle(e);
								TalsaRenMyToast.showMessage(context,e.toString());
								TalsaRen.PURCHASE_LISTENER.onComplete(1,
										"Exception" + e.toString());

							}
						}

					});
		} catch (Exception e) {
			// Catches only synchronous failures of starting the request. No listener is notified
			// here.
			TalsaRenLogUtil.i(TAG, "google支付出现异常...4");
			TalsaRenExceptionUtil.handle(e);
			TalsaRenProgressDialogUtil.getInstance().stopProgressDialog();
		}
	}

}
