package console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.VideoView;

import com.quavoto.TalsaRenLemonLogout;
import com.quavoto.event.TalsaRenAddEventLog;
import com.quavoto.notice.TalsaRenWelcomeDialog;
import com.talsaren.android.TalsaRen;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.StubServer;
import standin.TalsaRenServer;

/**
 * The TalsaRen SDK's example (`./start talsaren`): a small game screen that calls the SDK as a game
 * does (init at start, the lifecycle hooks, one button a call) and prints what its listeners hear as
 * `callback> ...` lines. Console commands: `server KEY VALUE` changes the stand-in server's config
 * (then `click init`), `drag VIEW X Y` drags a view (the float handle) to a screen point, `video-end` lets
 * the playing logo video reach its end, `standin off|on` takes the stand-in server away (its hosts are
 * unreachable) and back.
 */
public class TalsaRenExampleActivity extends Activity {

	private static boolean commandsAdded;
	private LinearLayout buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!commandsAdded) {
			commandsAdded = true;
			StartConsole.addCommands(TalsaRenExampleActivity::command);
		}
		TalsaRen.Afinit(getApplication());
		init();
		buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		button("init", v -> init());
		button("login centre", v -> TalsaRen.lemonLoginCenter(this,
				(type, code, message, data) -> callback("login " + type + " " + code + " " + message + " " + data)));
		button("is login", v -> callback("isLogin " + TalsaRen.isLogin()));
		button("notice", v -> TalsaRen.lemonNotice(this));
		button("purchase", v -> TalsaRen.LemonPurchase(this, "order-ext-1", "com.wellelin.qworld.gem60", "1",
				(code, message) -> callback("purchase " + code + " " + message)));
		button("float view", v -> TalsaRen.createFlowView(this, "1", new ArrayList<>(Arrays.asList(0, 2, 3, 4)),
				(i, message) -> callback("float " + i + " " + message)));
		button("remove float view", v -> TalsaRen.removeFlowView(this));
		button("person centre", v -> TalsaRen.webPersonCenter(this,
				(code, message) -> callback("person centre " + code + " " + message)));
		button("logo", v -> TalsaRen.playLemonLogo(this, false));
		button("logout", v -> TalsaRenLemonLogout.logout(this, (code, message) -> callback("logout " + code + " " + message)));
		button("event log", v -> TalsaRenAddEventLog.talsaRenAddEventLog(this, 1001,
				(code, message) -> callback("event log " + code + " " + message)));
		button("welcome", v -> TalsaRenWelcomeDialog.getInstance().show(this, TalsaRen.db.select_lemonaccountTwiceNick().get("nick")));
		button("role level 20", v -> {
			Map<String, Object> values = new HashMap<>();
			values.put("roleLevel", 20);
			TalsaRen.AfEvent(this, "roleLevel", values);
		});
		ScrollView scroll = new ScrollView(this);
		scroll.addView(buttons);
		setContentView(scroll);
	}

	private void init() {
		TalsaRen.init(this, "th", "520006", "1.6.13", "1", "0", "QWorld", "th",
				(code, message) -> callback("init " + code + " " + message));
	}

	@Override
	protected void onStart() {
		super.onStart();
		TalsaRen.lemonSDKonstart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TalsaRen.lemonSDKonRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalsaRen.lemonSDKonResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TalsaRen.lemonSDKonPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TalsaRen.lemonSDKonStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TalsaRen.lemonSDKonDestory(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TalsaRen.lemonSDKonActivityResult(requestCode, resultCode, data);
	}

	private void button(String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		buttons.addView(button);
	}

	private static void callback(String line) {
		System.out.println("callback> " + line);
	}

	/** A finger at screen point (x, y), over view: x and y are screen coordinates, the view's own are 5, 5. */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		event.offsetLocation(5 - x, 5 - y);
		view.dispatchTouchEvent(event);
	}

	/**
	 * The server's operator, the user's finger and the device's media player: `server KEY VALUE`,
	 * `drag ID-OR-TEXT-OR-CLASS X Y` (down on the view, moved to screen point X Y, up), `standin off|on`,
	 * `video-end`.
	 */
	private static boolean command(String command, String args) throws Exception {
		if ("server".equals(command)) {
			String[] kv = args.split(" ", 2);
			TalsaRenServer.CONFIG.put(kv[0], kv.length > 1 ? kv[1] : "");
			return true;
		}
		if ("standin".equals(command)) {
			if ("off".equals(args)) {
				StubServer.stop();
			} else {
				StubServer.start();
			}
			return true;
		}
		if ("drag".equals(command)) {
			String[] a = args.split(" ");
			View view = StartConsole.host.find(a[0]);
			int[] at = new int[2];
			view.getLocationOnScreen(at);
			float x = Float.parseFloat(a[1]);
			float y = Float.parseFloat(a[2]);
			touch(view, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
			touch(view, MotionEvent.ACTION_MOVE, x, y);
			touch(view, MotionEvent.ACTION_UP, x, y);
			return true;
		}
		if ("video-end".equals(command)) {
			for (View root : StartConsole.host.windows()) {
				for (View view : Host.visibleViews(root)) {
					if (view instanceof VideoView) {
						Shadows.shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
						return true;
					}
				}
			}
			throw new IllegalStateException("no video playing");
		}
		return false;
	}
}
