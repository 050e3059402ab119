/*
 * Robolectric tests that launch the game through its splash activity and drive the share SDK
 * (LtsSdkInterface): init, pool shares fetched from StubServer, QR-code shares, direct text, web
 * and image shares to Facebook, screenshots and forwarding of the game's lifecycle. Each test acts
 * through Host (launch, settle, click) and checks StubServer.REQUESTS, FacebookActivity.POSTS,
 * toasts, the dialogs shown and the heard list filled by the shared listener. POSTS and REQUESTS
 * outlive a test, so tests note their sizes first and index from there.
 */
package com.lt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.facebook.FacebookActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lt.innerinterface.ActivityCallbackAdapter;
import com.lt.outinterface.InitListener;
import com.lt.outinterface.LtsSdkInterface;
import com.lt.outinterface.ShareListener;
import com.lt.outinterface.ShotListener;
import com.lt.sharechannel.FbShareFunction;
import com.wellelin.qworld.SplashActivity;
import com.wellelin.qworld.UnityPlayerActivity;
import com.wm.shh.wl.SDKService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import console.Host;
import console.PlatformCommands;
import console.ShareCommands;
import standin.StubServer;

/**
 * NATIVE graphics mode gives bitmaps real pixels, which the width, colour and QR checks read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LtsShareTest {

	/**
	 * Calls are recorded as "complete 0" or "fail -1 message", so one toString compares the whole
	 * sequence.
	 */
	private final List<String> heard = new ArrayList<>();
	private final ShareListener listener = new ShareListener() {
		public void complete(int status, String message) {
			heard.add("complete " + status);
		}

		public void cancle(int status, String message) {
			heard.add("cancle " + status);
		}

		public void fail(int status, String message) {
			heard.add("fail " + status + " " + message);
		}
	};
	private Host host;
	private Activity activity;
	private LtsSdkInterface sdk;

	@Before
	public void setUp() throws Exception {
		// the SDK's singletons live as long as the app's process: one per test here
		for (Class<?> single : new Class<?>[] {LtsSdkInterface.class, com.lt.net.LTHttpClientUtil.class}) {
			// Reflection reaches the private static field, and set(null, null) works only because
			// it is static. A class without an instance field throws NoSuchFieldException and
			// fails setUp.
			java.lang.reflect.Field instance = single.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		StubServer.start();
		host = new Host();
		// The splash activity must hand over to UnityPlayerActivity, which the assert checks. sdk
		// is taken only after this launch.
		host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(host.app, SplashActivity.class.getName()));
		activity = host.top();
		assertTrue(activity instanceof UnityPlayerActivity);
		sdk = LtsSdkInterface.getInstance();
	}

	@After
	public void tearDown() {
		// Starts StubServer again, because the offline test stops it.
		StubServer.start();
	}

	@Test
	public void initCompletesAndSharingFollowsTheMetaData() {
		List<String> init = new ArrayList<>();
		sdk.init(activity, new InitListener() {
			public void complete(int status, String message) {
				init.add("complete " + status);
			}

			public void fail(int status, String message) {
				init.add("fail " + status);
			}
		});
		assertEquals("[complete 0]", init.toString());
		assertTrue(sdk.isSupportShare());
	}

	@Test
	public void poolShareFetchesTheTaskAndItsImageAndSharesOnFacebook() {
		// The number of posts before the share, so the new post is found by index whatever earlier
		// tests posted.
		int posts = FacebookActivity.POSTS.size();
		SDKService.jniCall("ShareWeiBo", "&TITLE");
		host.settle();
		// The request before the last one is the task fetch. It must carry product_id 220016 and
		// taskid 3, and at least one more request follows it.
		assertTrue(StubServer.REQUESTS.get(StubServer.REQUESTS.size() - 2).toString().contains("product_id=220016&taskid=3"));
		assertFalse(progressShowing());
		host.click("Facebook");
		host.settle();
		assertEquals("share success", ShadowToast.getTextOfLatestToast());
		Bundle post = FacebookActivity.POSTS.get(posts);
		// The text is the task's title line, then the argument "&TITLE" without its '&'.
		assertEquals("没想到title\nTITLE", post.getString(FacebookActivity.TEXT));
		// The photo file must decode to a bitmap 240 pixels wide.
		assertEquals(240, BitmapFactory.decodeFile(post.getString(FacebookActivity.PHOTO)).getWidth());
	}

	@Test
	public void poolShareOfflineDisabledOrServerDownLeavesNoProgress() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the share stops at a toast. The saved info restores the
		// connection later.
		shadowOf(cm).setActiveNetworkInfo(null);
		SDKService.jniCall("ShareWeiBo", "&d");
		host.settle();
		assertEquals("未连接网络", ShadowToast.getTextOfLatestToast());
		assertFalse(progressShowing());

		shadowOf(cm).setActiveNetworkInfo(online);
		int requests = StubServer.REQUESTS.size();
		// With the pool share turned off, no request may reach StubServer and no progress dialog
		// may remain.
		sdk.setsharePoolState(false, 0);
		SDKService.jniCall("ShareWeiBo", "&d");
		host.settle();
		assertEquals(requests, StubServer.REQUESTS.size());
		assertFalse(progressShowing());

		sdk.setsharePoolState(true, 0);
		// With the server down the share fails with a toast, and its progress dialog must still be
		// closed.
		StubServer.stop();
		SDKService.jniCall("ShareWeiBo", "&d");
		host.settle();
		assertEquals("share failed", ShadowToast.getTextOfLatestToast());
		assertFalse(progressShowing());
		StubServer.start();
		// Back online, the share works again: two requests over the count taken at 504, so neither
		// the disabled nor the server-down attempt recorded one.
		SDKService.jniCall("ShareWeiBo", "&d");
		host.settle();
		assertEquals(requests + 2, StubServer.REQUESTS.size());
	}

	@Test
	public void poolShareAfterTheGameRestartsShowsItsProgressOnTheNewGame() {
		SDKService.jniCall("ShareWeiBo", "&d");
		host.settle();
		// Restarting gives a new UnityPlayerActivity. The second share's progress must show on it,
		// not on the finished activity from setUp.
		new PlatformCommands(host).run("restart", "");
		Activity game = host.top();
		assertTrue(game != activity && game instanceof UnityPlayerActivity);
		SDKService.jniCall("ShareWeiBo", "&d");
		host.settle();
		ProgressDialog progress = null;
		// Keeps the last ProgressDialog shown. If none was shown, progress stays null and the
		// assert below throws.
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			progress = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : progress;
		}
		// The dialog's context wraps the activity, so its base context is the one compared.
		assertEquals(game, ((ContextWrapper) progress.getContext()).getBaseContext());
	}

	@Test
	public void qrShareDrawsTheTaskLinkOverTheBackground() throws Exception {
		File bg = new File(activity.getCacheDir(), "bg.png");
		// A 300x300 yellow PNG is the background the QR code is drawn on.
		Bitmap background = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		background.eraseColor(Color.YELLOW);
		try (FileOutputStream out = new FileOutputStream(bg)) {
			background.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		int posts = FacebookActivity.POSTS.size();
		// As the checks below read it, the code is a 200-pixel square at (50, 50) of the
		// background. The remaining numbers are passed as they stand.
		sdk.SharePool_QRCode("520006", "25", "2001", bg.getPath(), 200, 50, 50, 0, 0, 128, true, listener);
		host.settle();
		host.click("Facebook");
		host.settle();
		assertEquals("[complete 0]", heard.toString());
		Bitmap shared = BitmapFactory.decodeFile(FacebookActivity.POSTS.get(posts).getString(FacebookActivity.PHOTO));
		// A corner outside the QR square keeps the background's yellow.
		assertEquals(Color.YELLOW, shared.getPixel(10, 10));
		int[] pixels = new int[200 * 200];
		// Reads the 200x200 square at (50, 50) with a row stride of 200 and decodes it with ZXing.
		// The text must equal FbShareFunction.l and be the link for product 520006, task 25.
		shared.getPixels(pixels, 0, 200, 50, 50, 200, 200);
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)))).getText();
		assertEquals(FbShareFunction.l, text);
		assertTrue(text.startsWith("http://p.share.example/share/l?product_id=520006&taskid=25"));

		// the next share is a plain one again
		sdk.ShareText("title", "desc", listener);
		host.settle();
		host.click("Facebook");
		host.settle();
		// The QR photo must not carry over: the text share after it posts no photo.
		assertEquals(null, FacebookActivity.POSTS.get(posts + 1).getString(FacebookActivity.PHOTO));
	}

	@Test
	public void directSharesReachFacebookAsTextLinkAndPhoto() {
		int posts = FacebookActivity.POSTS.size();
		sdk.ShareText("hello", "world", listener);
		host.settle();
		host.click("Facebook");
		host.settle();
		sdk.ShareWeb("web", "page", null, null, "https://example.org/page", listener);
		host.settle();
		host.click("Facebook");
		host.settle();
		// An image path that cannot be read ends in fail -1 with the path in the message and posts
		// nothing, so only two posts are added.
		sdk.ShareImage("img", "missing", "/nowhere.png", "QWorld", listener);
		host.settle();
		host.click("Facebook");
		host.settle();
		assertEquals("hello\nworld", FacebookActivity.POSTS.get(posts).getString(FacebookActivity.TEXT));
		assertEquals("https://example.org/page", FacebookActivity.POSTS.get(posts + 1).getString(FacebookActivity.LINK));
		assertEquals(posts + 2, FacebookActivity.POSTS.size());
		assertEquals("[complete 0, complete 0, fail -1 photo not readable: /nowhere.png]", heard.toString());
	}

	@Test
	public void screenshotsReachTheirListenersUntilStop() throws Exception {
		List<Bitmap> shots = new ArrayList<>();
		sdk.shotScreen(activity, new ShotListener() {
			public void complete(Bitmap bitmap, int status, String message) {
				shots.add(bitmap);
			}

			public void complete(int status, String message) {
			}

			public void fail(int status, String message) {
			}
		});
		// shotScreen has already delivered its bitmap when it returns, so shots.get(0) exists. The
		// bitmap is as wide as the decor view.
		assertEquals(activity.getWindow().getDecorView().getWidth(), shots.get(0).getWidth());

		List<String> paths = new ArrayList<>();
		// The path of a screenshot taken while the activity runs must reach the listener exactly
		// once.
		sdk.start(activity, paths::add);
		String path = ShareCommands.screenshot(activity.getWindow().getDecorView());
		host.settle();
		assertEquals("[" + path + "]", paths.toString());
		// After the pause, a new screenshot must not reach the listener, so the list stays at one
		// path.
		host.pause();
		ShareCommands.screenshot(activity.getWindow().getDecorView());
		host.settle();
		assertEquals(1, paths.size());
	}

	@Test
	public void gameLifecycleReachesTheRegisteredAdapter() {
		// Only three callbacks are overridden. The expected order is the permissions result, the
		// result of request 77 with RESULT_OK (-1), then onStop from the pause.
		sdk.setActivityCallBackListener(new ActivityCallbackAdapter() {
			public void onStop() {
				heard.add("onStop");
			}

			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				heard.add("onActivityResult " + requestCode + " " + resultCode);
			}

			public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
				heard.add("onRequestPermissionsResult " + permissions[0]);
			}
		});
		host.permission(true);
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT), 77);
		host.settle();
		host.result(Activity.RESULT_OK, null);
		host.pause();
		assertEquals("[onRequestPermissionsResult android.permission.WRITE_EXTERNAL_STORAGE, onActivityResult 77 -1, onStop]",
				heard.toString());
	}

	/**
	 * True only while a ProgressDialog among those ever shown is still showing. A dismissed one
	 * does not count.
	 */
	private static boolean progressShowing() {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return false;
	}
}
