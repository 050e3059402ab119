/*
 * Drives the SDK's on-screen parts under Robolectric: the draggable float handle and its popup
 * menu, the person-centre web page with its picture upload, and the full-screen logo video. The
 * base class's host lists the window roots, runs pending work with settle, and sends taps, keys,
 * URLs and activity results. handleWindow and texts read what the SDK put on screen through those
 * roots. The handle has no id to look up, so it is found by the shape of its window, and the menu
 * is checked by the texts it shows in order.
 */
package com.talsaren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galdeno.TalsaRenSharedPreferencesUtil;
import com.talsaren.android.webview.personcenter.TalsaRenWebviewPersonCenter;
import com.talsaren.android.webview.video.TalsaRenVideoViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import console.Host;

/** The float handle and its menu, the person centre, the logo video. */
public class TalsaRenFloatTest extends TalsaRenTestBase {

	/** The float handle's window (the one root that is no activity or dialog window), or null. */
	private View handleWindow() {
		// The handle's root is told apart from activity and dialog windows by three things: it is
		// not a DecorView, it has WindowManager layout params, and its first child is an
		// ImageView.
		for (View root : host.windows()) {
			if (!root.getClass().getName().contains("DecorView") && root.getLayoutParams() instanceof WindowManager.LayoutParams
					&& ((ViewGroup) root).getChildAt(0) instanceof ImageView) {
				return root;
			}
		}
		return null;
	}

	/**
	 * Collects the text of every visible TextView across all window roots, in window order and
	 * then view order, so menu items can be compared as an ordered list.
	 */
	private List<String> texts() {
		List<String> out = new ArrayList<>();
		for (View root : host.windows()) {
			for (View v : Host.visibleViews(root)) {
				if (v instanceof TextView) {
					out.add(((TextView) v).getText().toString());
				}
			}
		}
		return out;
	}

	private static void touch(View view, int action, float rawX, float rawY) {
		// The event is created with x and y equal to the given screen position. offsetLocation
		// then moves only the local coordinates to (10, 10), so the view receives a touch inside
		// itself while getRawX and getRawY still report rawX and rawY.
		MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, rawX, rawY, 0);
		event.offsetLocation(-rawX + 10, -rawY + 10);
		view.dispatchTouchEvent(event);
	}

	@Test
	public void floatHandleShowsDragsOpensItsPagesAndFollowsTheActivity() {
		init();
		TalsaRen.LOGIN_AUTH_USERID = "100001";
		TalsaRen.LOGIN_AUTH_TOKEN = "token-1";
		// The stored position (0, 120) is where the handle appears, which the y of 120 below
		// confirms.
		TalsaRenSharedPreferencesUtil.setFloatPositonX(game, 0);
		TalsaRenSharedPreferencesUtil.setFloatPositonY(game, 120);
		TalsaRen.createFlowView(game, "7", new ArrayList<>(Arrays.asList(0, 2, 3, 4)), (i, m) -> { });
		host.settle();
		View window = handleWindow();
		assertNotNull(window);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, ((WindowManager.LayoutParams) window.getLayoutParams()).type);
		assertEquals(120, ((WindowManager.LayoutParams) window.getLayoutParams()).y);

		// a drag to the right half snaps the handle to the right edge, and the place is kept
		View handle = ((ViewGroup) window).getChildAt(0);
		int width = game.getResources().getDisplayMetrics().widthPixels;
		touch(handle, MotionEvent.ACTION_DOWN, 10, 130);
		// The finger moves 80 pixels down, from 130 to 210, so the handle goes from y 120 to y
		// 200. It also ends at three quarters of the width, past the middle, so on release it
		// snaps to x equal to the full screen width.
		touch(handle, MotionEvent.ACTION_MOVE, width * 3 / 4, 210);
		touch(handle, MotionEvent.ACTION_UP, width * 3 / 4, 210);
		host.settle();
		assertEquals(width, TalsaRenSharedPreferencesUtil.getFloatPoisitionX(game));
		assertEquals(200, TalsaRenSharedPreferencesUtil.getFloatPoisitionY(game));

		// a tap opens the menu with the items asked for; an item opens its page with the user's fields
		Host.tap(handle);
		host.settle();
		// the menu opens beside the right-edge handle: it ends at the handle's left edge
		int[] at = new int[2];
		handle.getLocationOnScreen(at);
		// After the tap the menu's popup window is the first root.
		View menu = host.windows().get(0);
		assertTrue(menu.getClass().getName(), menu.getClass().getName().contains("PopupWindow"));
		// The menu's left x plus its width must equal the handle's screen x, so the menu ends
		// exactly at the handle's left edge.
		assertEquals(at[0], ((WindowManager.LayoutParams) menu.getLayoutParams()).x + menu.getWidth());
		List<String> items = texts();
		assertEquals(Arrays.asList("ศูนย์สมาชิก", "สอบถามปัญหา", "Facebook", "หน้าแรก"), items);
		// The first item opens a WebView page, and the last URL loaded in any WebView is taken as
		// that page's address.
		host.click(items.get(0));
		host.settle();
		String page = null;
		for (View root : host.windows()) {
			for (View v : Host.visibleViews(root)) {
				if (v instanceof WebView) {
					page = shadowOf((WebView) v).getLastLoadedUrl();
				}
			}
		}
		assertNotNull(page);
		// The page logs in with the user's id and token and the server id "7" given to
		// createFlowView, then jumps to the URL-encoded email path.
		assertTrue(page, page.startsWith("http://p.portal.example/user/tokenLogin?") && page.contains("uid=100001")
				&& page.contains("token=token-1") && page.contains("serverId=7") && page.contains("jumpto=%2Fuser%2Femail"));
		// the page's address, which carries the user's token, is not written to the log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("token-1"));
		}
		// BACK closes the page again before the lifecycle checks.
		host.key("BACK");

		// onStop hides it, onRestart shows it again; removeFlowView removes it, also for the next restart
		TalsaRen.lemonSDKonStop(game);
		host.settle();
		assertNull(handleWindow());
		TalsaRen.lemonSDKonRestart(game);
		host.settle();
		assertNotNull(handleWindow());
		TalsaRen.removeFlowView(game);
		host.settle();
		assertNull(handleWindow());
		assertNull(TalsaRen.floatView);
		// After removeFlowView, a stop and restart must not bring the handle back.
		TalsaRen.lemonSDKonStop(game);
		TalsaRen.lemonSDKonRestart(game);
		host.settle();
		assertNull(handleWindow());
	}

	@Test
	public void personCentreOpensUploadsAPictureForThePageAndAsksBeforeClosing() throws Exception {
		init();
		TalsaRen.LOGIN_AUTH_USERID = "100001";
		TalsaRen.webPersonCenter(game, (code, message) -> heard.put("person", code + " " + message));
		host.settle();
		Activity page = host.top();
		assertTrue(page instanceof TalsaRenWebviewPersonCenter);
		String url = page.getIntent().getStringExtra("personcenter_url");
		assertTrue(url, url.startsWith("http://p.usercenter.example/user/sdkindex?") && url.contains("user_id=100001")
				&& url.contains("safe_code=" + TalsaRen.UUID));
		// A three-byte file is enough to stand for the chosen picture, since only its upload and
		// the reply are checked.
		File picture = new File(game.getCacheDir(), "head.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] {1, 2, 3});
		}
		// The page asks for an upload through the talsaren scheme and names its JavaScript
		// callback, setHead. The SDK then opens a picker, whose result carries the file path.
		host.url("talsaren://uploadimage?callback=setHead");
		host.settle();
		host.result(Activity.RESULT_OK, picture.getPath());
		await("person");
		host.settle();
		assertTrue(heard.get("person"), heard.get("person").startsWith("0 http://p.usercenter.example/upload/"));
		// After the upload, the page's callback is called with the stored link and file name as
		// its two string arguments.
		assertEquals("javascript:setHead('" + TalsaRenWebviewPersonCenter.imageLink + "','"
				+ TalsaRenWebviewPersonCenter.Image_name + "')", shadowOf(TalsaRenWebviewPersonCenter.mWebView).getLastLoadedUrl());
		// BACK does not close the page at once: it first shows a confirm dialog with
		// NOTICE_LANAGE_4, and choosing NOTICE_LANAGE_2 closes it and reports "0 close".
		host.key("BACK");
		assertEquals(TalsaRen.NOTICE_LANAGE_4,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		host.click(TalsaRen.NOTICE_LANAGE_2);
		host.settle();
		assertEquals("0 close", heard.get("person"));
		assertTrue(page.isFinishing() || page.isDestroyed());
	}

	@Test
	public void logoVideoPlaysInTheAskedOrientationAndFinishes() {
		// Passing true asks for the portrait orientation, which the activity requests as
		// SCREEN_ORIENTATION_SENSOR_PORTRAIT.
		TalsaRen.playLemonLogo(game, true);
		host.settle();
		Activity video = host.top();
		assertTrue(video instanceof TalsaRenVideoViewActivity);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, video.getRequestedOrientation());
		VideoView view = null;
		for (View v : Host.visibleViews(video.getWindow().getDecorView())) {
			if (v instanceof VideoView) {
				view = (VideoView) v;
			}
		}
		assertTrue(view.isPlaying());
		// Finishing the video by hand through its completion listener must finish the activity.
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}
}
