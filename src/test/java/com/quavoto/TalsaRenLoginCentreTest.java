/*
 * Robolectric tests of TalsaRen's login centre, driven through its views: guest, account,
 * registration, binding, Facebook, Google and two-step SMS logins, the returning-user list,
 * notices, activation codes and recreated activities. Each test clicks and types into views found
 * by resource key through Host. It then checks the type and code the listener heard, the rows
 * TalsaRen.db holds, toasts and which views are shown. StubServer, LoginServer and TalsaRenServer
 * answer the SDK. Tests override routes or stop the server to check failures, and tearDown brings
 * it back.
 */
package com.quavoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.quavoto.authorization.LemonGametwoConfirm;
import com.quavoto.notice.TalsaRenWelcomeDialog;
import com.talsaren.android.TalsaRen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import console.Host;
import standin.LoginServer;
import standin.StubServer;
import standin.TalsaRenServer;

/** The login centre as a game opens it: TalsaRen.init ("th") and TalsaRen.lemonLoginCenter. */
@RunWith(RobolectricTestRunner.class)
public class TalsaRenLoginCentreTest {
	/**
	 * Written from the listener's threads and read by the test thread, so a copy-on-write list
	 * keeps reads from failing during a write.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<>();
	private final TalsaRen.ILemonLoginCenterListener listener = new TalsaRen.ILemonLoginCenterListener() {
		public void onComplete(String type, int code, String message, String data) {
			// Records results such as "login 0" or "facebook -2". message and data are not
			// checked.
			heard.add(type + " " + code);
		}
	};
	private Host host;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		// what the SDK keeps for the life of the app's process: one process per test here
		forget(Class.forName("com.galdeno.TalsaRenDBHelper"), "instance");
		forget(TalsaRenLemonLoginCenterTwice.class, "dialog");
		forget(TalsaRen.class, "mSpinner");
		forget(TalsaRen.class, "TalsaRenHandler");
		forget(Class.forName("com.quavoto.notice.TalsaRenLemonNotice"), "dialogNotice");
		forget(LemonGametwoConfirm.class, "dialoglinear");
		forget(Class.forName("com.talsaren.android.progressdialog.TalsaRenProgressDialogUtil"), "sInstance");
		StubServer.start();
		host = new Host();
		// A plain Activity serves as the game. init("th") follows, so every test starts with the
		// SDK set up in that language.
		game = host.launch(new Intent(host.app, Activity.class));
		init("th");
	}

	private void init(String lang) {
		// lang is passed in both the second and the eighth places, and the init result is ignored.
		// settle lets init's work finish.
		TalsaRen.init(game, lang, "320001", "1.0", "1", "1", "QW", lang, new TalsaRen.IInitCallbackListener() {
			public void onComplete(int code, String message) {
			}
		});
		host.settle();
	}

	@After
	public void tearDown() {
		StubServer.start();
		// Restarts StubServer for tests that stopped it and resets TalsaRenServer, whose CONFIG
		// the activation test changes.
		TalsaRenServer.reset();
	}

	/**
	 * Nulls a static field, private or not. Naming an instance field would make set(null, ...)
	 * throw.
	 */
	private static void forget(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	private void open() {
		TalsaRen.lemonLoginCenter(game, listener);
		host.settle();
	}

	/** Settles until the listener heard something (replies come on worker threads). */
	private String heardLast() {
		// Up to 50 settle rounds while nothing is heard, then one more so work after the first
		// callback also finishes. Returns null if still nothing came.
		for (int i = 0; i < 50 && heard.isEmpty(); i++) {
			host.settle();
		}
		host.settle();
		return heard.isEmpty() ? null : heard.get(heard.size() - 1);
	}

	private void click(String key) {
		host.click(key);
		host.settle();
	}

	private String text(String key) {
		return String.valueOf(((TextView) host.find(key)).getText());
	}

	private boolean shown(String key) {
		// host.find throws IllegalArgumentException for a key with no view on screen, which counts
		// as not shown. Any other exception still fails the test.
		try {
			host.find(key);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private List<String> stored(String column) {
		List<String> values = new ArrayList<>();
		// Reads the named column of every stored account row in cursor order, then closes the
		// cursor.
		Cursor c = TalsaRen.db.select_lemonaccount();
		while (c.moveToNext()) {
			values.add(c.getString(c.getColumnIndex(column)));
		}
		c.close();
		return values;
	}

	private void login(String account, String password) {
		open();
		click("lemonlogin");
		host.type("lemonloginaccount", account);
		host.type("lemonloginpassword", password);
		click("lemonloginsubmit");
	}

	private void closeNotices() {
		// Closes notices one at a time until none is left, then accepts each remaining alert with
		// its positive button.
		while (shown("lemonnoticeclose")) {
			click("lemonnoticeclose");
		}
		while (shown("android:button1")) {
			click("android:button1");
		}
	}

	@Test
	public void quickGuestLoginStoresTheGuest() {
		open();
		click("lemonfastlogin");
		// A quick guest login is heard as "guest 0", stores one guest row and logs in. The centre
		// then gives way to the notice.
		assertEquals("guest 0", heardLast());
		assertEquals("[guest]", stored("type").toString());
		assertTrue(TalsaRen.isLogin());
		assertFalse(shown("lemonfastlogin"));
		assertTrue(shown("lemonnoticetitle"));
	}

	@Test
	public void registerChecksItsFieldsThenRegisters() {
		open();
		click("lemonregist");
		// 0xFF212121 is the opaque text colour the account field must use.
		assertEquals(0xFF212121, ((TextView) host.find("lemonregistaccount")).getCurrentTextColor());
		// Fields are checked in order: both filled, the account an e-mail, the passwords equal.
		// Each failure shows its own toast.
		click("lemonregistsubmit");
		assertEquals("กรุณากรอกบัญชีและรหัสผ่าน", ShadowToast.getTextOfLatestToast());
		host.type("lemonregistaccount", "new-player");
		host.type("lemonregistpassword", "secret");
		host.type("lemonregistrepassword", "secret");
		click("lemonregistsubmit");
		assertEquals("บัญชีต้องเป็นอีเมล", ShadowToast.getTextOfLatestToast());
		host.type("lemonregistaccount", "new-player@example.com");
		host.type("lemonregistrepassword", "other");
		click("lemonregistsubmit");
		assertEquals("รหัสผ่านไม่ตรงกัน", ShadowToast.getTextOfLatestToast());
		host.type("lemonregistrepassword", "secret");
		click("lemonregistsubmit");
		assertEquals("regist 0", heardLast());
		assertEquals("[new-player@example.com]", stored("account").toString());
	}

	@Test
	public void accountLoginAndBackBetweenTheScreens() {
		open();
		click("lemonlogin");
		click("lemonloginback");
		assertTrue(shown("lemonfastlogin"));
		click("lemonregist");
		click("lemonregistback");
		assertTrue(shown("lemonfastlogin"));
		click("lemonlogin");
		host.type("lemonloginaccount", "player@example.com");
		host.type("lemonloginpassword", "123456");
		// The submit runs with a different previous user id, and the login must still record an
		// af_login event with empty values.
		TalsaRen.LOGIN_AUTH_USERID = "100004"; // the player before
		int events = AppsFlyerLib.EVENTS.size();
		click("lemonloginsubmit");
		assertEquals("login 0", heardLast());
		assertEquals("[lemon]", stored("type").toString());
		// Only events added by this login are searched, so earlier tests' events don't count.
		assertTrue(AppsFlyerLib.EVENTS.subList(events, AppsFlyerLib.EVENTS.size()).contains("af_login {}"));
	}

	@Test
	public void returningUserSeesTheLastAccountPicksAndDeletesInTheList() {
		// Two accounts in the list table and the lemon one in the twice table, which the centre
		// shows as the last account.
		TalsaRen.db.insert_lemonaccount_pwd("guest", "Guest1", "mob-1", "t", "11");
		TalsaRen.db.insert_lemonaccount_pwd("lemon", "player@example.com", "player@example.com", "123456", "12");
		TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", "player@example.com", "player@example.com", "123456", "12");
		open();
		assertEquals("player@example.com", text("lemonTwiceEditTextInput"));
		assertEquals("สมัครสมาชิก", text("lemonregist"));
		click("lemonbtnpull");
		ListView list = (ListView) host.find("list");
		// The list must have three rows and be as wide as the view keyed parent.
		assertEquals(3, list.getCount());
		assertEquals(host.find("parent").getWidth(), list.getWidth());
		// Picking the guest row shows its name and the bind label, and makes the guest the twice
		// table's only entry.
		host.click("Guest1");
		host.settle();
		assertEquals("Guest1", text("lemonTwiceEditTextInput"));
		assertEquals("ผูกบัญชี", text("lemonregist"));
		assertEquals("[guest]", twiceTypes().toString());
		click("lemonbtnpull");
		// getView builds row 0 from the adapter, and its delImage is clicked by resource id.
		row((ListView) host.find("list"), 0).findViewById(host.app.getResources().getIdentifier("delImage", "id",
				host.app.getPackageName())).performClick();
		host.settle();
		// button2 declines the delete, so both user ids stay.
		click("android:button2");
		assertEquals("[11, 12]", stored("user_id").toString());
		click("lemonbtnpull");
		row((ListView) host.find("list"), 0).findViewById(host.app.getResources().getIdentifier("delImage", "id",
				host.app.getPackageName())).performClick();
		host.settle();
		// button1 confirms the delete, and user 11 is gone.
		click("android:button1");
		assertEquals("[12]", stored("user_id").toString());
		// the deleted account was the one shown: the first left takes its place, then none is left
		assertEquals("player@example.com", text("lemonTwiceEditTextInput"));
		assertEquals("[lemon]", twiceTypes().toString());
		click("lemonbtnpull");
		row((ListView) host.find("list"), 0).findViewById(host.app.getResources().getIdentifier("delImage", "id",
				host.app.getPackageName())).performClick();
		host.settle();
		click("android:button1");
		// After the last account is deleted, the centre falls back to the first-time screen with
		// quick login.
		assertTrue(shown("lemonfastlogin"));
		assertFalse(shown("lemonTwiceEditTextInput"));
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> twiceTypes() {
		List<String> types = new ArrayList<>();
		Cursor c = TalsaRen.db.select_lemonaccountTwice();
		while (c.moveToNext()) {
			// Column 0 of the twice table, read here as the account type.
			types.add(c.getString(0));
		}
		c.close();
		return types;
	}

	@Test
	public void returningUserLogsInAsEachAccountType() {
		// Each row holds the type, the account, the password or token, and the result the login
		// must be heard as.
		String[][] accounts = {{"lemon", "player@example.com", "123456", "login 0"}, {"guest", "mob-guest", "t", "guest 0"},
				{"facebook", "fb-1", "fbtoken-1", "facebook 0"}, {"googleplus", "g-1", "idtoken-1", "googleplus 0"}};
		for (String[] account : accounts) {
			heard.clear();
			// Both tables are emptied, so each round's account is the only and the last one.
			TalsaRen.db.delete_lemonaccount();
			TalsaRen.db.delete_lemonaccountTwice();
			TalsaRen.db.insert_lemonaccount_pwd(account[0], "nick", account[1], account[2], "1");
			TalsaRen.db.insert_lemonaccount_pwdTwice(account[0], "nick", account[1], account[2], "1");
			open();
			click("lemonlogin");
			// The message names the type whose login failed.
			assertEquals(account[0], account[3], heardLast());
			// Notices from the login are closed before the next round opens the centre.
			closeNotices();
		}
	}

	/** A stored account of the given type, as the last one logged in. */
	private void storeLast(String type, String account, String pwd) {
		TalsaRen.db.insert_lemonaccount_pwd(type, "nick", account, pwd, "12");
		TalsaRen.db.insert_lemonaccount_pwdTwice(type, "nick", account, pwd, "12");
	}

	@Test
	public void returningUserLoginReplyThatLacksAFieldIsReported() {
		// an account login's reply without its mobile, a Facebook one without need_bind
		StubServer.route("p.portal.example/apimob/login", r -> StubServer.Reply.json(
				"{\"code\":0,\"msg\":\"Login succeeded\",\"data\":{\"user_id\":\"12\",\"sign\":\"s\",\"need_bind\":0}}"));
		// Both replies carry code 0, yet the missing field must make the SDK report -1 for that
		// type.
		StubServer.route("p.portal.example/apimob/fplay", r -> StubServer.Reply.json(
				"{\"code\":0,\"msg\":\"Login succeeded\",\"data\":{\"user_id\":\"12\",\"sign\":\"s\"}}"));
		storeLast("lemon", "player@example.com", "123456");
		open();
		click("lemonlogin");
		assertEquals("login -1", heardLast());
		TalsaRen.db.delete_lemonaccount();
		TalsaRen.db.delete_lemonaccountTwice();
		storeLast("facebook", "fb-1", "fbtoken-1");
		open();
		click("lemonlogin");
		assertEquals("facebook -1", heardLast());
	}

	@Test
	public void returningGoogleUserLoginKeepsItsSignOutOfTheLog() {
		storeLast("googleplus", "g-1", "idtoken-1");
		open();
		click("lemonlogin");
		assertEquals("googleplus 0", heardLast());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TalsaRenLemonLoginCenterTwice")) {
			// No log line under that tag may contain the token kept in LOGIN_AUTH_TOKEN.
			assertFalse(item.msg, item.msg.contains(TalsaRen.LOGIN_AUTH_TOKEN));
		}
	}

	@Test
	public void legacyGuestOpensTheBindScreenWithoutAGuestLogin() {
		// A stored guest whose account is literally "guest" gets the bind screen, with no callback
		// and no spinner.
		storeLast("guest", "guest", "t");
		open();
		click("lemonlogin");
		assertTrue(shown("lemonregistaccount"));
		assertTrue(heard.isEmpty());
		assertFalse(TalsaRen.mSpinner.isShowing());
	}

	@Test
	public void loginCentreFromARecreatedActivityShowsItsDialogThere() {
		storeLast("lemon", "player@example.com", "123456");
		open();
		game.finish();
		host.settle();
		// After the first activity finishes, the centre opened from the new one must be built on
		// it.
		game = host.launch(new Intent(host.app, Activity.class));
		open();
		assertEquals(game, ((ContextWrapper) host.find("lemonlogin").getContext()).getBaseContext());
	}

	@Test
	public void bindButtonBindsTheGuestToAnAccount() {
		open();
		click("lemonfastlogin");
		// Waits for the guest login and then clears its result, so the bind result is the only one
		// heard.
		heardLast();
		closeNotices();
		heard.clear();
		open();
		click("lemonregist");
		host.type("lemonregistaccount", "bound@example.com");
		host.type("lemonregistpassword", "pw");
		host.type("lemonregistrepassword", "pw");
		click("lemonregistsubmit");
		// With a guest logged in, the register screen binds: the stored row becomes a lemon
		// account with the new e-mail.
		assertEquals("bind 0", heardLast());
		assertEquals("[lemon]", stored("type").toString());
		assertEquals("[bound@example.com]", stored("account").toString());
	}

	@Test
	public void facebookLoginRunsTheOAuthPageTokenAndUser() {
		open();
		click("lemonfacebooklogin");
		// Feeds the callback URL with a code, as the OAuth page would redirect. The stored nick
		// must equal that code.
		host.url("http://p.portal.example/facebook/callback?code=alice");
		assertEquals("facebook 0", heardLast());
		assertEquals("[facebook]", stored("type").toString());
		assertEquals("alice", stored("nick").get(0));
	}

	@Test
	public void facebookUserThatCannotBeFetchedIsReported() {
		// A 500 from the graph user endpoint must be heard as facebook -2.
		StubServer.route("graph.facebook.com/me", r -> StubServer.Reply.text(500, "Graph is down"));
		open();
		click("lemonfacebooklogin");
		host.url("http://p.portal.example/facebook/callback?code=alice");
		assertEquals("facebook -2", heardLast());
	}

	@Test
	public void googleLoginRegistersTheChosenAccount() {
		open();
		click("lemongooglelogin");
		// The chosen account comes back as the activity result. After login the game is on top
		// again.
		host.result(Activity.RESULT_OK, "google:bob");
		assertEquals("googleplus 0", heardLast());
		assertEquals("[bob]", stored("account").toString());
		assertEquals(game, host.top());
	}

	@Test
	public void twoStepLoginAsksForTheSmsCode() {
		login("sms@example.com", "123456");
		host.settle();
		// The number is shown masked: 0812345678 becomes 081****678.
		assertEquals("081****678", text("mobileid"));
		host.type("editimage", "1234");
		click("textView1");
		// Types a code other than the one LoginServer sent to that number, so this first confirm
		// must not log in.
		host.type("editmsm", "000000".equals(LoginServer.SMS.get("0812345678")) ? "000001" : "000000");
		click("lemondetermine");
		assertTrue(heard.isEmpty());
		host.type("editmsm", LoginServer.SMS.get("0812345678"));
		click("lemondetermine");
		assertEquals("login 0", heardLast());
		assertEquals("[sms@example.com]", stored("account").toString());
	}

	@Test
	public void smsStepWithTheServerDownClosesTheSpinner() {
		login("sms@example.com", "123456");
		host.settle();
		StubServer.stop();
		host.type("editimage", "1234");
		click("textView1");
		// With the server stopped, asking for the SMS and confirming must each leave the spinner
		// closed.
		assertFalse(TalsaRen.mSpinner.isShowing());
		host.type("editmsm", "000000");
		click("lemondetermine");
		assertFalse(TalsaRen.mSpinner.isShowing());
	}

	@Test
	public void smsStepInANewActivityIsShownThere() {
		login("sms@example.com", "123456");
		host.settle();
		newGameActivity();
		login("sms@example.com", "123456");
		host.settle();
		// The two-step screen reached from the new activity must be attached to it, not to the
		// finished one.
		assertEquals(game, activityOf(host.find("mobileid")));
	}

	@Test
	public void noticeInANewActivityIsShownThere() {
		TalsaRen.lemonNotice(game);
		host.settle();
		click("lemonnoticeclose");
		newGameActivity();
		TalsaRen.lemonNotice(game);
		host.settle();
		assertEquals(game, activityOf(host.find("lemonnoticetitle")));
	}

	/** The game's activity ends and a new one starts (and inits the SDK), as after a recreation. */
	private void newGameActivity() {
		game.finish();
		host.settle();
		game = host.launch(new Intent(host.app, Activity.class));
		init("th");
	}

	private static Activity activityOf(View view) {
		Context context = view.getContext();
		// Unwraps ContextWrappers until it reaches an Activity. A chain without one ends in a
		// ClassCastException.
		while (!(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}

	@Test
	public void accountWithoutMobileBindsOneFirst() {
		login("bindme@example.com", "123456");
		host.settle();
		// The typed number gets bound, and the next login of that account shows it masked as
		// 089****999.
		host.type("mobileid", "0899999999");
		host.type("editimage", "1234");
		click("textView1");
		host.type("editmsm", LoginServer.SMS.get("0899999999"));
		click("lemondetermine");
		assertEquals("login 0", heardLast());
		heard.clear();
		TalsaRen.db.delete_lemonaccount();
		TalsaRen.db.delete_lemonaccountTwice();
		login("bindme@example.com", "123456");
		host.settle();
		assertEquals("089****999", text("mobileid"));
	}

	@Test
	public void noticeAloneThenTheUserAgreementOncePerUser() {
		TalsaRen.lemonNotice(game);
		host.settle();
		// The notice can show alone. The agreement alert comes only on a user's first login, not
		// when the same user logs in again after the rows are deleted.
		assertEquals("Notice", text("lemonnoticetitle"));
		click("lemonnoticeclose");
		assertFalse(shown("lemonnoticetitle"));
		login("player@example.com", "123456");
		heardLast();
		assertTrue(shown("android:button1"));
		closeNotices();
		TalsaRen.db.delete_lemonaccount();
		TalsaRen.db.delete_lemonaccountTwice();
		login("player@example.com", "123456");
		heardLast();
		assertFalse(shown("android:button1"));
	}

	@Test
	public void activationCodeAfterTheNotice() throws Exception {
		// With limited_reg at 1 the activation-code screen follows the notice. init runs again
		// after the change.
		TalsaRenServer.CONFIG.put("limited_reg", "1");
		init("th");
		login("player@example.com", "123456");
		heardLast();
		closeNotices();
		TalsaRen.lemonNotice(game);
		host.settle();
		click("lemonnoticeclose");
		click("lemonregcodebtnsure");
		// An empty code, a wrong one and the right one each raise an alert. Only the right one
		// closes the code screen, and no spinner is left.
		assertEquals("您還沒有輸入序號唷！", text("android:message"));
		click("android:button1");
		host.type("lemonregcodeEdit", "WRONG");
		click("lemonregcodebtnsure");
		assertEquals("Wrong activation code", text("android:message"));
		click("android:button1");
		assertTrue(shown("lemonregcodeEdit"));
		host.type("lemonregcodeEdit", "ACT-0002");
		click("lemonregcodebtnsure");
		assertEquals("Activated", text("android:message"));
		click("android:button1");
		assertFalse(shown("lemonregcodeEdit"));
		assertFalse(TalsaRen.mSpinner.isShowing());
	}

	@Test
	public void zhTwReturningUserKeepsTheZhTwIconAndLayout() {
		// Set up again as zh-tw, the returning-user centre must use the zh-tw label and the
		// com_talsaren_tw_icon drawable.
		init("zh-tw");
		TalsaRen.db.insert_lemonaccount_pwd("lemon", "player@example.com", "player@example.com", "123456", "12");
		open();
		assertEquals("帳號登入", text("lemonlogin"));
		ImageView icon = (ImageView) host.find("editTextImage");
		assertEquals(host.app.getResources().getIdentifier("com_talsaren_tw_icon", "drawable", host.app.getPackageName()),
				shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void welcomeBannerShowsTheAccount() {
		// The welcome banner, a shared instance, shows the account and is removed by cancel.
		TalsaRenWelcomeDialog.getInstance().show(game, "player@example.com");
		host.settle();
		assertEquals("player@example.com", text("tv_account"));
		assertNotNull(host.find("imv"));
		TalsaRenWelcomeDialog.getInstance().cancel();
		host.settle();
		assertFalse(shown("tv_account"));
	}

	@Test
	public void serverErrorsToastAndUnreachableServerReportsWithoutHanging() {
		// A wrong password gives the server's toast and closes the spinner.
		login("player@example.com", "wrong");
		host.settle();
		assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
		assertFalse(TalsaRen.mSpinner.isShowing());
		StubServer.stop();
		click("lemonloginsubmit");
		// With the server stopped, a submit is heard as login -2. A returning user's login fails
		// the same way and keeps the stored account shown.
		assertEquals("login -2", heardLast());
		assertFalse(TalsaRen.mSpinner.isShowing());
		TalsaRen.db.insert_lemonaccount_pwd("lemon", "player@example.com", "player@example.com", "123456", "12");
		TalsaRen.db.insert_lemonaccount_pwdTwice("lemon", "player@example.com", "player@example.com", "123456", "12");
		click("lemonloginback");
		open();
		click("lemonlogin");
		assertEquals("login -2", heardLast());
		assertEquals("player@example.com", text("lemonTwiceEditTextInput"));
		assertFalse(TalsaRen.mSpinner.isShowing());
	}
}
