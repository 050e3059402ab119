/*
 * Tests LemonPurchase's dispatch to the Google Play, web and Samsung payment paths, chosen by the
 * purchase_type in the server config that init loads. purchase() sends one fixed order and clears
 * the last result, and loggedIn() sets the credentials every path needs. IabHelper.PAID decides
 * whether the billing result counts as paid, and TalsaRenServer.BUSY sets how many pay calls the
 * server answers as busy. Results are read from the heard map, the server's recorded requests, the
 * purchase log file and the AppsFlyer events.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.iap.googleinapp.TalsaRenGoogleInAppPurchaseV3;
import com.iap.googleinapp.TalsaRenGooglePlayV3Activity;
import com.iap.googleinapp.util.IabHelper;
import com.talsaren.android.webview.purchase.TalsaRenWebviewPurchase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import standin.StubServer;
import standin.TalsaRenServer;

/** The purchase dispatcher and its Google Play, web and Samsung paths. */
public class TalsaRenPurchaseTest extends TalsaRenTestBase {

	/**
	 * The last result is removed first, so a later await or null check sees only this purchase.
	 */
	private void purchase() {
		heard.remove("purchase");
		TalsaRen.LemonPurchase(game, "ext-9", "com.wellelin.qworld.gem60", "3",
				(code, message) -> heard.put("purchase", code + " " + message));
		host.settle();
	}

	private void loggedIn() {
		TalsaRen.LOGIN_AUTH_USERID = "100001";
		TalsaRen.LOGIN_AUTH_TOKEN = "token-1";
	}

	@Test
	public void googlePlayUnpaidFailsAndPaidIsConsumedLoggedAndVerified() throws Exception {
		init();
		loggedIn();
		purchase();
		assertTrue(host.top() instanceof TalsaRenGooglePlayV3Activity);
		// The order is marked at the server with its price before billing starts.
		assertEquals("0.99", lastRequest("/apimob/paymark").get("pay_amount"));
		// RESULT_OK with PAID still false yields billing response 6, reported to the listener as
		// code 1.
		host.result(Activity.RESULT_OK, null);
		await("purchase");
		assertEquals("1 IabResult: Payment declined (unpaid). (response: 6)", heard.get("purchase"));
		host.settle();
		assertFalse(host.top() instanceof TalsaRenGooglePlayV3Activity);

		IabHelper.PAID = true;
		int events = AppsFlyerLib.EVENTS.size();
		purchase();
		// the spinner the first, finished billing screen showed is shown again: on a live screen
		Activity owner = (Activity) ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext();
		assertFalse(owner.isFinishing() || owner.isDestroyed());
		host.result(Activity.RESULT_OK, null);
		await("purchase");
		assertEquals("0 支付成功", heard.get("purchase"));
		Map<String, String> pay = lastRequest("/apimob/pay");
		assertEquals("13", pay.get("cid"));
		assertEquals("0.99", pay.get("pay_amount"));
		assertEquals("QWorld", pay.get("game_code"));
		// The order id is written to the purchase log before the upload, which must send that same
		// id.
		String log = new String(Files.readAllBytes(new File(game.getFilesDir(), "talsaren_purchase.log").toPath()), "UTF-8");
		assertTrue(log, log.contains(pay.get("orderId")));
		assertEquals(pay.get("orderId"), lastRequest("/apimob/upload").get("orderId"));
		assertTrue(AppsFlyerLib.EVENTS.subList(events, AppsFlyerLib.EVENTS.size()).toString().contains("af_purchase"));
		// No owned item is left after the purchase, so the item was consumed.
		assertTrue(IabHelper.OWNED.isEmpty());
		// the game's onDestroy disposes the billing helper
		TalsaRen.lemonSDKonDestory(game);
		assertNull(TalsaRenGoogleInAppPurchaseV3.mHelper);
	}

	@Test
	public void theSpinnerOfANewGameScreenIsBuiltOnThatScreen() {
		init();
		loggedIn();
		purchase();
		host.result(Activity.RESULT_CANCELED, null);
		await("purchase");
		// the game's screen closes and a new one starts the SDK again and buys
		Activity first = game;
		first.finish();
		game = host.launch(new Intent(host.app, Activity.class));
		// The old init result is removed so that the second init waits for its own reply.
		heard.remove("init");
		init();
		purchase();
		assertTrue(first.isDestroyed());
		// The spinner is built on the new screen, not on the first one, which has been destroyed.
		assertEquals(game, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void googlePlayRetriesWhileTheServerIsBusy() {
		init();
		loggedIn();
		IabHelper.PAID = true;
		// The server answers two pay calls as busy, so the SDK sends three in all. Only the first
		// carries the game code; the two retries carry "IAP_FAILED".
		TalsaRenServer.BUSY.set(2);
		int requests = StubServer.REQUESTS.size();
		purchase();
		host.result(Activity.RESULT_OK, null);
		await("purchase");
		assertEquals("0 支付成功", heard.get("purchase"));
		int pays = 0;
		for (StubServer.Request r : StubServer.REQUESTS.subList(requests, StubServer.REQUESTS.size())) {
			if (r.path.equals("/apimob/pay")) {
				pays++;
				assertEquals(pays == 1 ? "QWorld" : "IAP_FAILED", r.param("game_code"));
			}
		}
		assertEquals(3, pays);
		// the next purchase is no retry
		purchase();
		host.result(Activity.RESULT_OK, null);
		await("purchase");
		// The busy count is used up, so the next purchase sends its pay call with the real game
		// code again.
		assertEquals("QWorld", lastRequest("/apimob/pay").get("game_code"));
	}

	@Test
	public void webPurchasePageAsksBeforeClosingAndReportsItsResult() throws Exception {
		TalsaRenServer.CONFIG.put("purchase_type", "web");
		init();
		loggedIn();
		purchase();
		Activity page = host.top();
		assertTrue(page instanceof TalsaRenWebviewPurchase);
		String url = page.getIntent().getStringExtra("purchase_url");
		// The web page logs in with the user's id and token and then jumps to the payment path,
		// with the item, server id and extension value in the query.
		assertTrue(url, url.startsWith("http://p.portal.example/user/tokenLogin?uid=100001&token=token-1&jumpto=/pay/mpay&"));
		assertTrue(url, url.contains("item=com.wellelin.qworld.gem60") && url.contains("sid=3") && url.contains("pay_ext=ext-9"));
		host.key("BACK");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(TalsaRen.NOTICE_LANAGE_1, shadowOf(confirm).getMessage().toString());
		// Choosing NOTICE_LANAGE_3 dismisses the confirm dialog and leaves the page open.
		host.click(TalsaRen.NOTICE_LANAGE_3);
		assertFalse(page.isFinishing());
		// Loading the result URL reports its code and msg, here "0 paid", and closes the page.
		host.url("http://p.portal.example/pay/result?code=0&msg=paid");
		host.settle();
		assertEquals("0 paid", heard.get("purchase"));
		assertTrue(page.isFinishing() || page.isDestroyed());
	}

	@Test
	public void samsungUnpaidFails() throws Exception {
		TalsaRenServer.CONFIG.put("purchase_type", "samsung");
		init();
		loggedIn();
		purchase();
		// The Samsung path fails without sending any pay call.
		assertEquals("1 支付失败", heard.get("purchase"));
		assertNull(lastRequest("/apimob/pay"));
	}

	@Test
	public void beforeTheConfigNothingStarts() {
		// Without init there is no config: the purchase sends no request, starts no activity and
		// never calls the listener.
		int requests = StubServer.REQUESTS.size();
		purchase();
		assertEquals(requests, StubServer.REQUESTS.size());
		assertNull(shadowOf(host.app).getNextStartedActivity());
		assertNull(heard.get("purchase"));
	}
}
