/*
 * Calls each function name Unity sends through SDKService.jniCall on a real game launch:
 * SplashActivity, started from the launcher intent, hands over to UnityPlayerActivity, and
 * StubServer answers the requests sent over the network. unity calls jniCall and then settles the
 * host so posted work and dialogs have run. Results are read from UnityPlayer.MESSAGES, from
 * fields of the SDK classes the calls reach, from Android services through Robolectric shadows,
 * from StubServer's request log, or from files in a TemporaryFolder. Native graphics mode lets the
 * image tests encode and decode real bitmaps. started marks the launch time for the notification
 * test's timing.
 */
package com.wm.shh.wl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.bh.sdk.Interface.LTUnionSDK;
import com.tortatix.fairy.sdk.FairySdk;
import com.tortatix.wulin.webview.WebViewActivity;
import com.unity3d.player.UnityPlayer;
import com.wellelin.qworld.SplashActivity;
import com.wellelin.qworld.UnityPlayerActivity;
import com.wellelin.qworld.UnityPlayerActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import console.Host;
import standin.StubServer;

/** Every name Unity calls through SDKService.jniCall, run as the game runs them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SDKServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Host host;
	private UnityPlayerActivity game;
	private long started;

	@Before
	public void startGame() {
		StubServer.start();
		UnityPlayer.MESSAGES.clear();
		host = new Host();
		shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Taken just before launch, so the notification thread starts no earlier than started.
		started = System.currentTimeMillis();
		host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(host.app, SplashActivity.class.getName()));
		game = (UnityPlayerActivity) host.top();
	}

	private void unity(String func, String param) {
		SDKService.jniCall(func, param);
		host.settle();
	}

	private String last() {
		return UnityPlayer.MESSAGES.get(UnityPlayer.MESSAGES.size() - 1);
	}

	private File image(String name, int width, int height) throws Exception {
		// Writes a blank ARGB_8888 bitmap of the given size as a PNG into the temporary folder;
		// the tests depend only on its dimensions.
		File file = folder.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void loginAndLogout() {
		unity("doLogin", "");
		// The login message carries tab-separated fields after its prefix. The first field starts
		// with guest, and the third and fourth are 1 and 2.
		String[] account = last().substring("Platform.OnSdkLoginSucceed ".length()).split("\t");
		assertTrue(last().startsWith("Platform.OnSdkLoginSucceed guest"));
		assertEquals("1 2", account[2] + " " + account[3]);
		UnityPlayer.MESSAGES.clear();
		// Logout sends two messages, first with an empty argument and then with succeed.
		unity("doLogout", "");
		assertEquals(List.of("Platform.OnSdkLogoutSucceed ", "Platform.OnSdkLogoutSucceed succeed"), UnityPlayer.MESSAGES);
	}

	@Test
	public void roleReportsAndPayReachTheUnionSdk() {
		// Role creation reports sendtype 2. The empty gameServerId and the missing guild both
		// become xxxx.
		unity("OnRoleCreate", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"lv\":\"3\",\"gameServerId\":\"\",\"gameServerName\":\"S1\"}");
		assertEquals("2 r1 Hero 3 xxxx S1 xxxx", role());
		// Role login reports 1 and keeps every field given. Level-up reports 0, and the fields it
		// does not send become xxxx.
		unity("OnRoleLogin", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"lv\":\"3\",\"gameServerId\":\"9\",\"gameServerName\":\"S1\",\"guildName\":\"G\"}");
		assertEquals("1 r1 Hero 3 9 S1 G", role());
		unity("OnRoleLevelUp", "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"lv\":\"4\"}");
		assertEquals("0 r1 Hero 4 xxxx xxxx xxxx", role());

		// doPay copies productId, productPrice, balance as coinNum, productCount as buyNum and
		// extInfo as extension onto the union SDK's product, and sends Unity nothing.
		unity("doPay", "{\"productId\":\"gem60\",\"productPrice\":\"6\",\"balance\":\"60\",\"productCount\":\"1\",\"extInfo\":\"o1\"}");
		assertEquals("gem60 6 60 1 o1", LTUnionSDK.getInstance().product.productId + " " + LTUnionSDK.getInstance().product.price + " "
				+ LTUnionSDK.getInstance().product.coinNum + " " + LTUnionSDK.getInstance().product.buyNum + " " + LTUnionSDK.getInstance().product.extension);
		assertEquals(List.of(), UnityPlayer.MESSAGES);
	}

	private static String role() {
		// Joins the role fields in a fixed order, so each test string above reads sendtype, id,
		// name, level, server id, server name and guild.
		com.bh.sdk.RoleInfo r = LTUnionSDK.getInstance().roleInfo;
		return String.join(" ", r.sendtype, r.playerid, r.rolename, r.rolelevel, r.serverid, r.servername, r.laborunion);
	}

	@Test
	public void quitAsksTheGameOrShowsTheSdkExitView() {
		// issdkquit tells Unity to use the game's own quit.
		unity("issdkquit", "");
		assertEquals("Platform.UseGameQuit ", last());
		// showQuit opens the SDK's exit dialog, and Cancel closes it without finishing the game.
		unity("showQuit", "");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		host.click("Cancel");
		assertFalse(game.isFinishing());
	}

	@Test
	public void recordEventHandsTheEventToAppsFlyer() {
		// An event without an event key adds nothing. With one, the name and the remaining keys as
		// a map go to AppsFlyerLib.EVENTS.
		int events = AppsFlyerLib.EVENTS.size();
		unity("recordEvent", "{\"lv\":\"5\"}");
		assertEquals(events, AppsFlyerLib.EVENTS.size());
		unity("recordEvent", "{\"event\":\"level_up\",\"lv\":\"5\"}");
		assertEquals("level_up {lv=5}", AppsFlyerLib.EVENTS.get(events));
	}

	@Test
	public void unknownNameOnlyLogs() {
		// An unknown name sends Unity nothing and only logs under SDKService.TAG.
		unity("NoSuchCall", "{}");
		assertEquals(List.of(), UnityPlayer.MESSAGES);
		assertTrue(ShadowLog.getLogsForTag(SDKService.TAG).stream().anyMatch(l -> l.msg.equals("error jni call: func=NoSuchCall")));
	}

	@Test
	public void callPlatformInterfaceRunsTheNamedMethod() throws Exception {
		// OnUnityInit through the envelope reaches ModuleManager's modules. The recorder is
		// removed in finally so it does not stay registered for later tests.
		List<String> heard = UnityPlayerActivityTest.recordModules();
		try {
			unity("CallPlatformInterface", "{\"_FUNC_NAME_\":\"OnUnityInit\",\"_PARAMS_\":{}}");
			assertEquals(List.of("onUnityInit"), heard);
		} finally {
			UnityPlayerActivityTest.stopRecordingModules();
		}
		// TestInterface returns its params as an escaped string under the callback name cb7.
		unity("CallPlatformInterface", "{\"_FUNC_NAME_\":\"TestInterface\",\"_PARAMS_\":{\"a\":1},\"_CALL_BACK_\":\"cb7\"}");
		assertEquals("Platform.OnCallbackFromPlatform {\"_CALL_BACK_\":\"cb7\",\"_PARAMS_\":\"{\\\"a\\\":1}\",\"_FUNC_NAME_\":\"OnInvokeCallBack\",\"_USE_PLATFORM_PARAMS_\":true}", last());
		// onPay answers through OnCallResult with json 1.
		unity("CallPlatformInterface", "{\"_FUNC_NAME_\":\"onPay\",\"_PARAMS_\":{\"order\":\"o1\"}}");
		assertEquals("Platform.OnCallResult {\"func\":\"onPay\",\"json\":\"1\"}", last());
	}

	private String notice(long time, String news) {
		// pushDate is year-month-day-hour-minute in the local zone, followed by a trailing -0
		// part.
		String date = new SimpleDateFormat("yyyy-MM-dd-HH-mm").format(new Date(time)) + "-0";
		return "{\"pushDate\":\"" + date + "\",\"beginDate\":\"\",\"endDate\":\"\",\"repeatType\":\"1\",\"news\":\"" + news + "\"}";
	}

	@Test(timeout = 120000)
	public void dueNotificationIsShownAndCleanedOnesAreNot() throws Exception {
		NotificationManager manager = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// the service's thread, started with the game, looks once a minute (a daily notice is shown
		// by a look in its minute); that minute is the one of either end of the start
		unity("notification", notice(started + 60000, "cleaned"));
		unity("cleanNotification", "");
		// a push date without its last part, which cannot be read, comes before the due one
		unity("notification", notice(started + 60000, "no repeat part").replace("-0\"", "\""));
		// The due notice is queued for the minute after launch and again for the minute after now.
		// The TreeSet drops the duplicate when both land in the same minute and sends the earlier
		// date first.
		for (String notice : new java.util.TreeSet<>(List.of(notice(started + 60000, "Boss fight now"),
				notice(System.currentTimeMillis() + 60000, "Boss fight now")))) {
			unity("notification", notice);
		}
		// Polls every 200 ms until 75 s after launch. Exactly one notification may appear, so
		// neither the cleaned notice nor the unreadable one is shown.
		while (shadowOf(manager).size() == 0 && System.currentTimeMillis() < started + 75000) {
			Thread.sleep(200);
		}
		assertEquals(1, shadowOf(manager).size());
		// The text is the notice's news, and the title is QWorld.
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Boss fight now", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("QWorld", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void pickImageCropsASquareAndTellsUnity() throws Exception {
		File picked = image("photo.png", 600, 400);
		// The pickImage parameter is the save name. After the picker returns the file, crop_ok
		// confirms the crop, and the result is written as avatar.jpg in the files folder.
		unity("pickImage", "avatar");
		host.result(Activity.RESULT_OK, picked.getPath());
		host.settle();
		host.click("crop_ok");
		host.settle();
		String path = last().substring("Platform.OnPickImage ".length());
		assertEquals(new File(host.app.getFilesDir(), "avatar.jpg").getPath(), path);
		Bitmap cropped = BitmapFactory.decodeFile(path);
		// A 600x400 picture is cropped and saved as a 256x256 square.
		assertEquals("256x256", cropped.getWidth() + "x" + cropped.getHeight());
	}

	@Test
	public void pickOrgImageCompressesThePickIntoTheFilesFolder() throws Exception {
		File picked = image("big.png", 2000, 1500);
		// A 2000x1500 picture with limitSize 40 is saved as org.jpg in the files folder.
		unity("CallPlatformInterface", "{\"_FUNC_NAME_\":\"PickOrgImage\",\"_PARAMS_\":{\"saveName\":\"org\",\"limitSize\":40}}");
		host.result(Activity.RESULT_OK, picked.getPath());
		host.settle();
		// This reply names its event in _NOTIFICATION_NAME_, and the path sits inside the _PARAMS_
		// string, which is parsed as JSON a second time.
		JSONObject envelope = new JSONObject(last().substring("Platform.OnCallbackFromPlatform ".length()));
		assertEquals("OnPickOrgImage", envelope.getString("_NOTIFICATION_NAME_"));
		File saved = new File(new JSONObject(envelope.getString("_PARAMS_")).getString("path"));
		assertEquals(new File(host.app.getFilesDir(), "org.jpg"), saved);
		// The saved size in KB, rounded down, is at most 40, and the width is halved to 1000.
		assertTrue(saved.length() / 1024 <= 40);
		assertEquals(1000, BitmapFactory.decodeFile(saved.getPath()).getWidth());
	}

	@Test
	public void saveImageToGalleryPutsTheImageInTheMediaStore() throws Exception {
		// A file that does not decode as an image is ignored, and no message is sent.
		unity("SaveImageToGallery", folder.newFile("not-an-image.txt").getPath());
		assertEquals(List.of(), UnityPlayer.MESSAGES);
		// An image adds a row to the external images table. The last row's DATA path decodes to
		// the same 64 px width.
		unity("SaveImageToGallery", image("shot.png", 64, 48).getPath());
		assertEquals(List.of("Platform.OnSaveImageToGallery "), UnityPlayer.MESSAGES);
		try (Cursor rows = host.app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			assertTrue(rows.moveToLast());
			assertEquals(64, BitmapFactory.decodeFile(rows.getString(0)).getWidth());
		}
	}

	/** The share-task requests the share SDK sent to its server so far. */
	private static List<String> shareTasks() {
		// Keeps the query strings of requests to /share/task in the order they arrived.
		List<String> tasks = new ArrayList<>();
		for (StubServer.Request request : StubServer.REQUESTS) {
			if (request.path.equals("/share/task")) {
				tasks.add(request.query);
			}
		}
		return tasks;
	}

	/** A pool share fetches its task and image in the background, then shows the share dialog. */
	private void poolShare(String func, String param) {
		// The count is taken first. The task and image are fetched off the main thread, so the
		// loop waits up to 100 × 100 ms for exactly one more dialog to appear.
		int dialogs = shareDialogs();
		unity(func, param);
		for (int i = 0; i < 100 && shareDialogs() == dialogs; i++) {
			host.waitFor(100);
		}
		assertEquals(dialogs + 1, shareDialogs());
	}

	private int shareDialogs() {
		// A share dialog is counted by a visible TextView whose text is exactly Facebook, across
		// all windows the host knows.
		int n = 0;
		for (android.view.View window : host.windows()) {
			for (android.view.View view : Host.visibleViews(window)) {
				n += view instanceof android.widget.TextView && "Facebook".contentEquals(((android.widget.TextView) view).getText()) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void onlyTypeThreeSharesAndTheJoinedSharesReachTheShareSdk() {
		List<String> before = shareTasks();
		// The key setup and the Moments, WeChat and QQ Zone shares send no share-task request.
		unity("SetWeiXinKey", "wx1&secret");
		unity("ShareMoments", "/sdcard/a.png&Moments");
		unity("ShareWeiChat", "/sdcard/a.png&Friends");
		unity("ShareQQZone", "/sdcard/a.png&Zone");
		assertEquals(before, shareTasks());
		poolShare("ShareWeiBo", "/sdcard/a.png&Weibo");
		poolShare("seeQRCode", "");
		poolShare("ShareWeb", "{}");
		// In call order, the Weibo share asks for task 3 under product 220016 with type 0, the QR
		// code for task 25 with type 1, and the web share for task 25 with type 0.
		List<String> sent = shareTasks().subList(before.size(), shareTasks().size());
		assertEquals(List.of("product_id=220016&taskid=3&channelid=2001&type=0", "product_id=520006&taskid=25&channelid=2001&type=1",
				"product_id=520006&taskid=25&channelid=2001&type=0"), sent);
	}

	@Test
	public void sharesWithoutATitleTakeTheWholeParameterAsThePath() {
		// Without an &title part, the whole parameter is the path and info is empty. The log lines
		// show types 1, 2 and 4 for the three shares.
		unity("ShareMoments", "/sdcard/a.png");
		unity("ShareWeiChat", "/sdcard/a.png");
		unity("ShareQQZone", "/sdcard/a.png");
		for (String type : List.of("1", "2", "4")) {
			assertTrue(ShadowLog.getLogsForTag(SDKService.TAG).stream().anyMatch(l -> l.msg.equals("type = " + type + "  path = /sdcard/a.png   info = ")));
		}
		// Weibo without a title still fetches its task and shows the share dialog.
		poolShare("ShareWeiBo", "/sdcard/a.png");
	}

	@Test
	public void spriteShowsHidesAndKeepsUnityRunning() {
		FairySdk sprite = FairySdk.getInstance();
		// The sprite is configured with game id 1 and channel 2, the same ids the login reports.
		assertEquals("1 2", sprite.configuration.gameId + " " + sprite.configuration.channelId);
		unity("ShowSprite", "how to level up");
		assertTrue(sprite.isShowing());
		assertEquals("how to level up", sprite.question);
		// While the sprite shows, pausing the host does not pause the UnityPlayer, which is the
		// first child of the content view.
		host.pause();
		assertFalse(((UnityPlayer) ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).isPaused());
		host.resume();
		// A second ShowSprite replaces the question in the dialog that is already open.
		unity("ShowSprite", "where is the shop");
		assertEquals("where is the shop", sprite.question);
		unity("HideSprite", "");
		assertFalse(sprite.isShowing());
		// A Default avatar maps its Address to a PNG under the app's images assets, while a
		// Personal one keeps the address as given.
		unity("SetAvatarUrl", "{\"Type\":\"Default\",\"Address\":\"a1\"}");
		assertEquals("file:///android_asset/images/a1.png", sprite.avatarUrl);
		unity("SetAvatarUrl", "{\"Type\":\"Personal\",\"Address\":\"http://img.example/me.png\"}");
		assertEquals("http://img.example/me.png", sprite.avatarUrl);
		unity("ShowSprite", "hi");
		// CloseSprite hides the sprite too.
		unity("CloseSprite", "");
		assertFalse(sprite.isShowing());
	}

	@Test
	public void openUrlShowsAWebViewWithWorkingControls() {
		// openUrl starts WebViewActivity, which loads the URL into mywebview.
		unity("openUrl", "http://www.game.example/news");
		assertTrue(host.top() instanceof WebViewActivity);
		WebView web = host.top().findViewById(com.wellelin.qworld.R.id.mywebview);
		assertEquals("http://www.game.example/news", shadowOf(web).getLastLoadedUrl());
		// Back stays disabled until a second page has been loaded.
		assertFalse(host.find("go_back_layout").isEnabled());
		host.url("http://www.game.example/news/2");
		host.settle();
		assertTrue(host.find("go_back_layout").isEnabled());
		// Going back enables forward, and forward returns to the second page.
		host.click("go_back_layout");
		host.settle();
		assertEquals("http://www.game.example/news", web.getUrl());
		assertTrue(host.find("go_forward_layout").isEnabled());
		host.click("go_forward_layout");
		host.settle();
		assertEquals("http://www.game.example/news/2", web.getUrl());
		host.click("refresh_layout");
		// Refresh reloads exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// top_delete closes the web view and leaves the game on top.
		host.click("top_delete_layout");
		host.settle();
		assertEquals(game, host.top());
	}

	@Test
	public void clipboardAndWifi() {
		unity("CopyToClipboard", "guild code 42");
		assertEquals("guild code 42", ((ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// Wi-Fi starts enabled under Robolectric and is reported as 1, then as 0 after it is
		// switched off.
		unity("IsWifiEnable", "");
		assertEquals("Platform.OnWifiEnable 1", last());
		((WifiManager) host.app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		unity("IsWifiEnable", "");
		assertEquals("Platform.OnWifiEnable 0", last());
		// OpenWifiSetting posts to the main looper, which starts the Wi-Fi settings screen.
		SDKService.jniCall("OpenWifiSetting", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
	}

	@Test
	public void cosCallsReallyStoreFetchAndDeleteInTheStorageFolder() throws Exception {
		File storage = folder.newFolder("cos");
		// qworld.cos.dir points the storage calls at a temporary folder. It is cleared in finally
		// so that other tests do not see it.
		System.setProperty("qworld.cos.dir", storage.getPath());
		try {
			File src = image("a.png", 10, 10);
			File downloads = folder.newFolder("downloads");
			// Upload copies srcPath to storage/bucket/cosPath and replies code 0, with an
			// access_url built from the bucket and cosPath whose slashes the JSON escapes.
			unity("CosUpload", "{\"bucket\":\"wl\",\"cosPath\":\"/u/a.png\",\"srcPath\":\"" + src + "\",\"sign\":\"s\"}");
			assertTrue(last().startsWith("Platform.OnCosUploadSuccess {\"code\":0"));
			assertTrue(last().contains("\"access_url\":\"http:\\/\\/wl.cos.example\\/u\\/a.png\""));
			assertEquals(src.length(), new File(storage, "wl/u/a.png").length());
			// A missing source file fails with code -1.
			unity("CosUpload", "{\"bucket\":\"wl\",\"cosPath\":\"/u/b.png\",\"srcPath\":\"" + storage + "/none.png\",\"sign\":\"s\"}");
			assertTrue(last().startsWith("Platform.OnCosUploadFailed {\"code\":-1"));

			// Download names the file after the last path segment under savePath. It reports
			// progress 100, then success.
			unity("CosDownload", "{\"downloadURl\":\"http://wl.cos.example/u/a.png\",\"savePath\":\"" + downloads + "\"}");
			assertTrue(UnityPlayer.MESSAGES.contains("Platform.OnCosDownloadProgress {\"progress\":100}"));
			assertEquals("Platform.OnCosDownloadSuccess {\"code\":0,\"msg\":\"SUCCESS\"}", last());
			assertEquals(src.length(), new File(downloads, "a.png").length());
			// A missing object fails with code -1.
			unity("CosDownload", "{\"downloadURl\":\"http://wl.cos.example/u/zz.png\",\"savePath\":\"" + downloads + "\"}");
			assertTrue(last().startsWith("Platform.OnCosDownloadFailed {\"code\":-1"));

			// CreateDir makes storage/bucket/empty and replies with a ctime.
			unity("CosCreateDir", "{\"bucket\":\"wl\",\"cosPath\":\"/empty/\",\"bizAttr\":\"\",\"sign\":\"s\"}");
			assertTrue(last().startsWith("Platform.OnCosCreateDirSuccess {\"code\":0,\"msg\":\"SUCCESS\",\"ctime\":"));
			assertTrue(new File(storage, "wl/empty").isDirectory());
			// Deleting a folder that still holds a file fails with code -3.
			unity("CosDeleteDir", "{\"bucket\":\"wl\",\"cosPath\":\"/u/\",\"onceSign\":\"s\"}");
			assertTrue(last().startsWith("Platform.OnCosDeleteDirFailed {\"code\":-3"));
			// The file is deleted once; a second delete fails with code -1.
			unity("CosDeleteFile", "{\"bucket\":\"wl\",\"cosPath\":\"/u/a.png\",\"onceSign\":\"s\"}");
			assertEquals("Platform.OnCosDeleteFileSuccess {\"code\":0,\"msg\":\"SUCCESS\"}", last());
			assertFalse(new File(storage, "wl/u/a.png").exists());
			unity("CosDeleteFile", "{\"bucket\":\"wl\",\"cosPath\":\"/u/a.png\",\"onceSign\":\"s\"}");
			assertTrue(last().startsWith("Platform.OnCosDeleteFileFailed {\"code\":-1"));
			// With the folder now empty, its delete succeeds and removes it.
			unity("CosDeleteDir", "{\"bucket\":\"wl\",\"cosPath\":\"/empty/\",\"onceSign\":\"s\"}");
			assertEquals("Platform.OnCosDeleteDirSuccess {\"code\":0,\"msg\":\"SUCCESS\"}", last());
			assertFalse(new File(storage, "wl/empty").exists());

			// UTUpdloadPic, called directly, stores the file as storage/folder/name from its third
			// and fourth arguments, and the reply is in MESSAGES when it returns.
			SDKService.UTUpdloadPic("app", src.getPath(), "photos", "head1", "key");
			assertEquals("Platform.OnUTPicUploadSuccess head1", last());
			assertEquals(src.length(), new File(storage, "photos/head1").length());
			SDKService.UTUpdloadPic("app", storage + "/none.png", "photos", "head2", "key");
			assertTrue(last().startsWith("Platform.OnUTPicUploadFailed no such file"));
			// UTDlePic removes the stored picture. A second delete fails with "no such photo".
			SDKService.UTDlePic("app", "photos", "head1", "key");
			assertEquals("Platform.OnUTPicDelSuccess ", last());
			SDKService.UTDlePic("app", "photos", "head1", "key");
			assertTrue(last().startsWith("Platform.OnUTPicDelFailed no such photo"));
		} finally {
			// Cleared even when an assertion fails, so a later test does not write into a deleted
			// temporary folder.
			System.clearProperty("qworld.cos.dir");
		}
	}

	@Test
	public void backKeyGoesBackInTheWebViewAndThenLeavesIt() {
		unity("openUrl", "http://www.game.example/news");
		WebView web = host.top().findViewById(com.wellelin.qworld.R.id.mywebview);
		host.url("http://www.game.example/news/2");
		host.settle();
		// The first back goes back in the web view's history. With no history left, the second
		// closes the web view and leaves the game on top.
		host.key("BACK");
		host.settle();
		assertEquals("http://www.game.example/news", web.getUrl());
		host.key("BACK");
		host.settle();
		assertEquals(game, host.top());
	}
}
