package console;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xj.gamesir.sdk.GamesirUnityInput;
import com.xj.gamesir.sdk.InputInterceptor;

/**
 * The Gamesir SDK's example (`./start gamesir`): a small game screen that uses the SDK as a game
 * does, one button a call, and prints what the game can read back as `callback> ...` lines. The
 * gamepads and the phone's Bluetooth are the console's `pad` commands (GamesirHost).
 */
public class GamesirExampleActivity extends Activity {

	private static GamesirHost host;
	private InputInterceptor interceptor;
	private LinearLayout buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (host == null) {
			host = new GamesirHost(new Host());
			StartConsole.addCommands(host);
		}
		buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.VERTICAL);
		button("new InputInterceptor", v -> {
			interceptor = new InputInterceptor(this);
			callback("InputInterceptor " + InputInterceptor.packageName + " " + InputInterceptor.appName + " " + InputInterceptor.versionName);
		});
		button("onStart", v -> interceptor.onStart());
		button("startFolatWindow", v -> interceptor.startFolatWindow(this));
		button("openWindow", v -> interceptor.openWindow());
		button("closeWindow", v -> interceptor.closeWindow());
		button("setDisplayConnectIcon", v -> interceptor.setDisplayConnectIcon());
		button("setHiddenConnectIcon", v -> interceptor.setHiddenConnectIcon());
		EditText location = new EditText(this);
		location.setHint("location");
		buttons.addView(location);
		button("setIconLocation", v -> interceptor.setIconLocation(Integer.parseInt(location.getText().toString())));
		button("stopFolatWindow", v -> interceptor.stopFolatWindow(this));
		button("OnDestory", v -> interceptor.OnDestory());
		button("state", v -> callback("state hid=" + InputInterceptor.gamesirHidConnected + " spp=" + InputInterceptor.gamesirSppConnected
				+ " ble=" + InputInterceptor.gamesirBLEConnected + " packageNameSupport=" + GamesirUnityInput.packageNameSupport
				+ " updateDataFinished=" + GamesirUnityInput.updateDataFinished));
		// A BLE gamepad's key reports come as the SDK's broadcast.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				StringBuilder report = new StringBuilder();
				for (byte b : intent.getByteArrayExtra(intent.getAction())) {
					report.append(String.format("%02x", b));
				}
				callback(intent.getAction() + " " + report);
			}
		}, new IntentFilter("KEY_CODE_FROM_SERVICE_SDK"), RECEIVER_NOT_EXPORTED);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(buttons);
		setContentView(scroll);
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
}
