/*
 * Tests the SDK's core entry points against the local test server: init and its config, the plain
 * and ticket request modes with their errors, the update prompt, the lifecycle hooks, the
 * AppsFlyer and Facebook events, logout and the event log. Each test calls TalsaRen's static
 * methods and then reads the results from three places: the heard map, where listeners store "code
 * message"; the requests StubServer recorded, through lastRequest; and the static event lists of
 * AppsFlyerLib and AppEventsLogger. Those event lists are never cleared, so a test first notes
 * their size and then checks only the entries added after it. Several tests change shared static
 * state, such as the server's running state, TalsaRenServer.CERT, LemonRsaORNot or the portal
 * scheme property. They restore it in finally blocks so that later tests start from the defaults.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.galdeno.TalsaRenDBHelper;
import com.lemonrsa.TalsaRenTicket;
import com.quavoto.TalsaRenLemonLogout;
import com.quavoto.event.TalsaRenAddEventLog;
import com.sdk.facebook.AppEventsLogger;
import com.talralio.constant.TalsaRenURLMessage;
import com.talsaren.android.ad.TalsaRenAdstrack;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import standin.StubServer;
import standin.TalsaRenServer;

/** Init, the request modes, the update prompt, the lifecycle hooks, events, logout, event log. */
public class TalsaRenCoreTest extends TalsaRenTestBase {

	@Test
	public void initAppliesTheConfigKeepsTheStreakAndStartsAppsFlyer() {
		// The last launch is set to exactly one day ago, with a streak of 6 stored, so this init
		// counts as the next consecutive day and raises the streak to 7.
		TimeSherUtils.putString(game, "timer", String.valueOf(System.currentTimeMillis() - 24L * 3600 * 1000));
		TimeSherUtils.putString(game, "timertask", "6");
		// AppsFlyer is set up on the application before init, so that init's start call and streak
		// event are recorded on the same instance checked below.
		TalsaRen.Afinit(game.getApplication());
		// The event count is taken only now, so the assertion at the end sees only the events that
		// init sent.
		int events = AppsFlyerLib.EVENTS.size();
		init();
		assertEquals("0 ok", heard.get("init"));
		assertEquals("520006", lastRequest("/apimob/talraLio").get("product_id"));
		assertEquals("1", lastRequest("/apimob/talraLio").get("action"));
		assertEquals("iap", TalsaRenAdstrack.purchase_type);
		assertEquals("10,20,30", TalsaRenAdstrack.lever);
		for (String table : new String[] {"TABLE_NAME_ACCOUNT", "TABLE_NAME_LEMON_ACCOUNT", "TABLE_NAME_LEMON_ACCOUNTTWICE",
				"TABLE_NAME_TALRALIO"}) {
			// Each of the four account and config tables must exist after init without this call
			// creating it.
			assertTrue(table, TalsaRen.db.tableIsExistNotCreateTable(table));
		}
		assertEquals("play-public-key", TalsaRenDBHelper.select_defaultunionConfig_allvalue("DefaultTalraLio", "googleplay")
				.get("number1"));
		// yesterday's launch: the streak goes on to day 7, which the config's "2,7" reports
		assertEquals("7", TimeSherUtils.getString(game, "timertask"));
		assertEquals(game.getApplication(), AppsFlyerLib.getInstance().started);
		assertEquals("af-dev-key", AppsFlyerLib.getInstance().devKey);
		assertTrue(AppsFlyerLib.EVENTS.subList(events, AppsFlyerLib.EVENTS.size()).contains("7days Open {timertask=1}"));
	}

	@Test
	public void initWithTheServerDownTellsTheListener() {
		// With the server stopped, init cannot get its config. The finally block restarts the
		// server even if an assertion fails, since every later test needs it.
		StubServer.stop();
		try {
			init();
			assertTrue(heard.get("init"), heard.get("init").startsWith("-3 "));
			// The purchase type stays empty, which shows that no config was applied.
			assertEquals("", TalsaRenAdstrack.purchase_type);
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void accountServerAddressesAreHttpsUnlessTheSettingSaysOtherwise() {
		// The current scheme is saved and the property cleared, so that getUrlMessage builds the
		// https default. The URL constants are static fields filled by getUrlMessage, so they must
		// be rebuilt again after the property is restored.
		String scheme = System.getProperty("talsaren.portal.scheme");
		System.clearProperty("talsaren.portal.scheme");
		try {
			TalsaRenURLMessage.getUrlMessage("th", false);
			assertEquals("https://p.portal.example/apimob/login", TalsaRenURLMessage.API_LOGIN_URL);
			assertEquals("https://p.portal.example/apimob/changepwd", TalsaRenURLMessage.CHANGE_PWD);
			assertEquals("https://p.portal.example/apimob/pay", TalsaRenURLMessage.GOOGLEPLAYV3_CALLBACK_URL);
		} finally {
			System.setProperty("talsaren.portal.scheme", scheme);
			TalsaRenURLMessage.getUrlMessage("th", false);
		}
	}

	@Test
	public void requestsInPlainAndTicketModeAndTheirErrors() {
		// The URL constants are rebuilt with the configured scheme, in case an earlier test left
		// the https ones in place.
		TalsaRenURLMessage.getUrlMessage("th", false);
		Bundle account = new Bundle();
		account.putString("username", "ticket@example.com");
		account.putString("password", "secret77");
		// ticket mode: the password goes RSA-encrypted, the signed reply is checked
		TalsaRenAdstrack.LemonRsaORNot = 1;
		TalsaRen.asyncRequest(TalsaRenURLMessage.API_REGIST_URL, account, "POST", listener("regist"));
		await("regist");
		assertTrue(heard.get("regist"), heard.get("regist").startsWith("0 "));
		// The ticket must name the account but must not carry the clear password, which is sent
		// encrypted inside it.
		String ticket = lastRequest("/apimob/regist").get("ticket");
		assertTrue(ticket.contains("ticket@example.com"));
		assertFalse(ticket.contains("secret77"));
		// plain mode: the same password logs in
		TalsaRenAdstrack.LemonRsaORNot = 0;
		// The password is put again so that the plain login sends exactly the value that was
		// registered.
		account.putString("password", "secret77");
		TalsaRen.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, account, "POST", listener("login"));
		await("login");
		assertTrue(heard.get("login"), heard.get("login").startsWith("0 ") && heard.get("login").contains("user_id"));
		// a reply whose signature does not match
		TalsaRenAdstrack.LemonRsaORNot = 1;
		// The server now signs its replies with a different secret, so the SDK's signature check
		// must fail. CERT is restored in finally before the assertion, so a failure cannot leave
		// other tests with a bad key.
		TalsaRenServer.CERT = "another secret";
		try {
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, account, "POST", listener("forged"));
			await("forged");
		} finally {
			TalsaRenServer.CERT = TalsaRenTicket.cert;
		}
		assertEquals("-1 验证签名失败 ", heard.get("forged"));
		// Plain mode is switched back here, so the rest of this test sends requests without a
		// ticket.
		TalsaRenAdstrack.LemonRsaORNot = 0;
		// the raw reply without a ticket
		TalsaRen.asyncRequestWithoutTicket(TalsaRenURLMessage.ADS_CONFIGURATION, new Bundle(), "POST",
				new TalsaRen.IRequestWithoutTicketListener() {
					public void onMalformedURLException(java.net.MalformedURLException ex) {
					}

					public void onIOException(java.io.IOException ex) {
					}

					public void onFileNotFoundException(java.io.FileNotFoundException ex) {
					}

					public void onComplete(String response) {
						heard.put("raw", response);
					}
				});
		await("raw");
		// The body comes back exactly as the server sent it, error code 1 included, with no
		// parsing or ticket check.
		assertEquals("{\"code\":1,\"msg\":\"unknown product\"}", heard.get("raw"));
		// transport errors
		TalsaRen.asyncRequest("http://p.portal.example/apimob/none", account, "POST", listener("404"));
		await("404");
		assertEquals("not found", heard.get("404"));
		StubServer.stop();
		try {
			TalsaRen.asyncRequest(TalsaRenURLMessage.API_LOGIN_URL, account, "POST", listener("down"));
			await("down");
		} finally {
			StubServer.start();
		}
		// A refused connection is reported as "io", not as a server code.
		assertEquals("io", heard.get("down"));
	}

	@Test
	public void updatePromptOnlyForANewerVersion() throws Exception {
		// A latest version that is not newer than the app's own gives no prompt.
		TalsaRenServer.CONFIG.put("latest_version", "1.6.13");
		init();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// 1.10.0 must count as newer than 1.6.13. That holds only if the parts are compared as
		// numbers (10 > 6); compared as text, "1.10" would sort before "1.6".
		TalsaRenServer.CONFIG.put("latest_version", "1.10.0");
		// The old init result is removed so that the second init waits for a fresh one.
		heard.clear();
		init();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());
		assertEquals("Version 1.10.0 is available.", org.robolectric.Shadows.shadowOf(prompt).getMessage().toString());
	}

	@Test
	public void lifecycleHooksActivateFacebookAndCloseOnDestroy() {
		// onStart and onResume run before init, and the Facebook activation still appears once
		// init has completed.
		TalsaRen.lemonSDKonstart(game);
		TalsaRen.lemonSDKonResume(game);
		int events = AppEventsLogger.EVENTS.size();
		init();
		assertEquals("[activateApp 100200300, fb_mobile_activate_app]",
				AppEventsLogger.EVENTS.subList(events, AppEventsLogger.EVENTS.size()).toString());
		TalsaRen.lemonSDKonPause(game);
		TalsaRen.lemonSDKonDestory(game);
		// onDestroy closes the database and sets the static handle to null.
		assertNull(TalsaRen.db);
	}

	@Test
	public void roleLevelEventsOnlyForTheConfiguredLevels() {
		init();
		int events = AppsFlyerLib.EVENTS.size();
		// With the configured levels "10,20,30", level 15 sends nothing and level 20 sends an
		// event named with the level as prefix. Events other than roleLevel pass through
		// unchanged.
		for (int level : new int[] {15, 20}) {
			Map<String, Object> values = new HashMap<>();
			values.put("roleLevel", level);
			TalsaRen.AfEvent(game, "roleLevel", values);
		}
		TalsaRen.AfEvent(game, "login", new HashMap<String, Object>());
		assertEquals("[20roleLevel {roleLevel=20}, login {}]",
				AppsFlyerLib.EVENTS.subList(events, AppsFlyerLib.EVENTS.size()).toString());
	}

	@Test
	public void logoutClearsTheAccountsAndTheLoginAndTheEventLogReachesTheServer() {
		init();
		// Both account tables get a row, so the test can show that logout empties them.
		TalsaRen.db.insert_lemonaccount_pwd("lemon", "ann", "ann@example.com", "pw", "100001");
		TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", "ann", "ann@example.com", "pw", "100001");
		TalsaRen.LOGIN_AUTH_USERID = TalsaRen.LOGIN_AUTH_TOKEN = TalsaRen.LOGIN_AUTH_DATA = "100001";
		TalsaRenLemonLogout.logout(game, (code, message) -> heard.put("logout", code + " " + message));
		assertEquals("0 注销成功", heard.get("logout"));
		assertFalse(TalsaRen.isLogin());
		// The user id and the auth data must both be emptied; the concatenation of the two equals
		// "" only then.
		assertEquals("", TalsaRen.LOGIN_AUTH_USERID + TalsaRen.LOGIN_AUTH_DATA);
		Cursor accounts = TalsaRen.db.select_lemonaccountTwice();
		assertEquals(0, accounts.getCount());
		accounts.close();
		// Logout cleared the user id, so it is set again because the event log request is sent for
		// a user.
		TalsaRen.LOGIN_AUTH_USERID = "100001";
		TalsaRenAddEventLog.talsaRenAddEventLog(game, 1001, (code, message) -> heard.put("event", code + " " + message));
		await("event");
		assertEquals("0 ok", heard.get("event"));
		assertEquals("1001", lastRequest("/apimob/addeventlog").get("event_id"));
	}
}
