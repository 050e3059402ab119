/*
 * Drives the gamepad SDK under Robolectric the way a game would, with GamesirHost playing the
 * gamepads and the phone's Bluetooth adapter over a shared Host. setUp resets the SDK's static
 * state and starts StubServer, whose REQUESTS list records each request the SDK sends. It then
 * launches a plain Activity as the game. Tests start InputInterceptor and check four things: the
 * float icon, the panel's texts by numeric view id, the recorded requests and the static
 * connection flags. Results arrive later, so the helpers poll with host.waitFor in 100 ms steps,
 * up to 50 tries.
 */
package com.xj.gamesir.sdk.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xj.gamesir.floatwindow.Config;
import com.xj.gamesir.floatwindow.FloatWindowBigView;
import com.xj.gamesir.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.GamesirUnityInput;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.receiver.BluetoothBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import console.GamesirHost;
import console.Host;
import standin.GamesirServer;
import standin.StubServer;

/** The Gamesir SDK as a game uses it, with the gamepads and the phone's Bluetooth played by GamesirHost. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesirTest {

	private Host host;
	private GamesirHost pads;
	private Activity game;
	/**
	 * Rebuilt in setUp for every test; sdk stays null unless a test creates an interceptor, and
	 * that decides whether tearDown has anything to stop.
	 */
	private InputInterceptor sdk;

	@Before
	public void setUp() throws Exception {
		// One process per test: the SDK's statics start as a fresh process has them.
		for (String name : new String[] {"smallWindow", "bigWindow", "smallWindowParams", "bigWindowParams", "windowManager"}) {
			set(MyWindowManager.class, name, null);
		}
		set(BluetoothInstance.class, "instance", null);
		// Every connection flag starts false and HID support true, so no test inherits a
		// connection that an earlier test left in these statics.
		MyWindowManager.isHIDConnnected = MyWindowManager.isSPPConnnected = MyWindowManager.isBLEConnnected = MyWindowManager.isUSBConnnected = false;
		MyWindowManager.isHIDSupport = true;
		MyWindowManager.conn_dev_name = "";
		Config.displayConnectIcon = true;
		Config.ICON_LOCATION = 5;
		GamesirUnityInput.updateDataFinished = false;
		GamesirUnityInput.packageNameSupport = true;
		InputInterceptor.gamesirHidConnected = InputInterceptor.gamesirSppConnected = InputInterceptor.gamesirBLEConnected = false;
		// Slot numbering restarts at 1 with no slot taken, which the slot test's expected 1, 2, 3
		// depend on.
		GamesirIndex.mNextId = 1;
		GamesirIndex.mConnected = new SparseIntArray();
		// No package is refused, and the request log is emptied after start so lastRequest only
		// sees this test's requests.
		GamesirServer.FORBIDDEN.clear();
		StubServer.start();
		StubServer.REQUESTS.clear();
		host = new Host();
		pads = new GamesirHost(host);
		game = host.launch(new Intent().setClassName(host.app, Activity.class.getName()));
	}

	@After
	public void tearDown() {
		// Only when a test left an interceptor in sdk; settle lets the stop finish before the next
		// setUp clears the statics underneath it.
		if (sdk != null) {
			sdk.stopFolatWindow(game);
			host.settle();
		}
	}

	/**
	 * Writes a private static field by reflection; getDeclaredField throws NoSuchFieldException
	 * for a wrong name, so setUp fails rather than leaving a stale value.
	 */
	private static void set(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The SDK as a game starts it: the interceptor, its receiver and the float service. */
	private void startSdk() {
		sdk = new InputInterceptor(game);
		// onStart registers the broadcast receiver before the float window starts; the 300 ms wait
		// gives the icon time to appear.
		sdk.onStart();
		sdk.startFolatWindow(game);
		host.waitFor(300);
	}

	private String text(int id) {
		// Reads a panel text by view id; window() gives null when the panel is closed, so calling
		// this then throws instead of returning a text.
		return String.valueOf(((TextView) pads.window("FloatWindowBigView").findViewById(id)).getText());
	}

	private boolean iconShowsConnected() {
		Bitmap icon = ((BitmapDrawable) ((ImageView) ((ViewGroup) pads.icon()).getChildAt(0)).getDrawable()).getBitmap();
		// Connected is judged only by the icon bitmap's top-left pixel equalling this one opaque
		// ARGB value; any other pixel counts as not connected.
		return icon.getPixel(0, 0) == 0xff2eb84a;
	}

	private StubServer.Request lastRequest(String method) {
		for (int tries = 0; tries < 50; tries++) {
			// Searches newest first, so a method sent twice yields its latest request.
			for (int i = StubServer.REQUESTS.size() - 1; i >= 0; i--) {
				if (method.equals(StubServer.REQUESTS.get(i).param("method"))) {
					return StubServer.REQUESTS.get(i);
				}
			}
			host.waitFor(100);
		}
		// After 50 rounds 100 ms apart, about 5 s of host time, it gives null, and the caller's
		// param() call then fails.
		return null;
	}

	private void waitUntil(java.util.function.BooleanSupplier condition) {
		// The condition is checked before each wait, so a condition already true costs no wait;
		// after 50 waits the final assert fails.
		for (int tries = 0; tries < 50 && !condition.getAsBoolean(); tries++) {
			host.waitFor(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void receiverIsRegisteredForItsActionsAndRemoved() {
		sdk = new InputInterceptor(game);
		sdk.onStart();
		IntentFilter filter = null;
		for (ShadowApplication.Wrapper wrapper : shadowOf(host.app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() instanceof BluetoothBroadcastReceiver) {
				filter = wrapper.getIntentFilter();
			}
		}
		assertNotNull(filter);
		// Fifteen actions in all, though only six are named below, so the count also guards the
		// rest.
		assertEquals(15, filter.countActions());
		for (String action : new String[] {BluetoothDevice.ACTION_ACL_CONNECTED, BluetoothDevice.ACTION_FOUND, UsbManager.ACTION_USB_DEVICE_ATTACHED,
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED, "ACTION_SPP_CONNECTED", "ACTION_BLE_SCAN_STOP"}) {
			assertTrue(action, filter.hasAction(action));
		}
		// Afterwards no registered receiver may be a BluetoothBroadcastReceiver, so OnDestory must
		// unregister it.
		sdk.OnDestory();
		for (ShadowApplication.Wrapper wrapper : shadowOf(host.app).getRegisteredReceivers()) {
			assertFalse(wrapper.getBroadcastReceiver() instanceof BluetoothBroadcastReceiver);
		}
	}

	@Test
	public void iconFollowsTheAppAndTheGameAndOpensThePanel() {
		sdk = new InputInterceptor(game);
		// Location 1 must give the icon x 0 and y 0, as the asserts below check.
		sdk.setIconLocation(1);
		sdk.startFolatWindow(game);
		host.waitFor(300);
		assertNotNull(pads.icon());
		assertEquals(0, pads.iconParams().x);
		assertEquals(0, pads.iconParams().y);
		assertFalse(iconShowsConnected());

		// Pausing the game removes the icon and resuming brings it back.
		host.pause();
		host.waitFor(300);
		assertNull(pads.icon());
		host.resume();
		host.waitFor(300);
		assertNotNull(pads.icon());
		sdk.setHiddenConnectIcon();
		host.waitFor(300);
		assertNull(pads.icon());
		sdk.setDisplayConnectIcon();
		host.waitFor(300);

		int width = ((WindowManager) game.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// Dropping 20 px right of the centre must snap the icon to within 10 px of the right edge;
		// dropping 20 px left must put it at x 0 or less. A drop at y 200 is kept as 195.
		pads.iconDrag(width / 2 + 20, 200);
		assertTrue(pads.iconParams().x >= width - 10);
		assertEquals(195, pads.iconParams().y);
		pads.iconDrag(width / 2 - 20, 200);
		assertTrue(pads.iconParams().x <= 0);

		// Clicking the icon opens the panel and removes the icon.
		host.click("FloatWindowSmallView");
		host.settle();
		assertNotNull(pads.window("FloatWindowBigView"));
		assertNull(pads.icon());

		sdk.stopFolatWindow(game);
		host.settle();
		// Once the float window is stopped, openWindow must not bring the panel back.
		sdk.openWindow();
		host.settle();
		assertNull(pads.window("FloatWindowBigView"));
	}

	@Test
	public void panelOpensAfterTheSystemOnceRefusedItsWindow() throws Exception {
		startSdk();
		WindowManager real = MyWindowManager.getWindowManager(game);
		// Refusals left: the first addView of a FloatWindowBigView throws BadTokenException, and
		// later calls go to the real WindowManager.
		int[] refusals = {1};
		set(MyWindowManager.class, "windowManager", Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[] {WindowManager.class},
				(proxy, method, args) -> {
					if (method.getName().equals("addView") && args[0] instanceof FloatWindowBigView && refusals[0]-- > 0) {
						throw new WindowManager.BadTokenException("Unable to add window -- permission denied for this window type");
					}
					try {
						// Unwrapping InvocationTargetException hands the real manager's own
						// exception to the SDK.
						return method.invoke(real, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				}));
		// The first open is refused and shows nothing; after closeWindow the next openWindow must
		// add the panel.
		sdk.openWindow();
		host.settle();
		assertNull(pads.window("FloatWindowBigView"));
		sdk.closeWindow();
		sdk.openWindow();
		host.settle();
		assertNotNull(pads.window("FloatWindowBigView"));
	}

	@Test
	public void panelConnectsPairedGamepadOverHidAndSpp() throws Exception {
		startSdk();
		sdk.openWindow();
		host.settle();
		assertEquals("连接", text(10001));

		host.click("10001");
		// With Bluetooth off, the button asks for Bluetooth to be enabled rather than connecting.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(host.app).peekNextStartedActivity().getAction());
		host.settle();

		pads.bluetooth(true);
		pads.paired("Gamesir-G3s");
		host.click("10001");
		host.settle();
		assertEquals("连接成功", text(10001));
		assertEquals("Gamesir-G3s HID模式连接成功", text(10003));
		assertTrue(iconShowsConnected());
		// A successful HID connection reports usage with the pad name, Build.MODEL and mode
		// hid_model.
		StubServer.Request usage = lastRequest("report_usage");
		assertEquals("Gamesir-G3s", usage.param("deviceName"));
		assertEquals(Build.MODEL, usage.param("model"));
		assertEquals("hid_model", usage.param("mode"));

		// The 10002 button connects over SPP, reported as mode spp_model1.
		host.click("10002");
		waitUntil(() -> "断开".equals(text(10002)));
		assertEquals("spp_model1", lastRequest("report_usage").param("mode"));
		// the gamepad switches off and on again: SPP connects again
		pads.disconnect(pads.pad("Gamesir-G3s"));
		waitUntil(() -> "连接".equals(text(10002)));
		host.click("10002");
		waitUntil(() -> "断开".equals(text(10002)));
		host.click("10002");
		host.settle();
		assertEquals("连接", text(10002));

		sdk.closeWindow();
		host.settle();
		assertNull(pads.window("FloatWindowBigView"));
		sdk.openWindow();
		host.settle();
		// This button opens the system Bluetooth settings and closes the panel.
		host.click("蓝牙设置");
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(host.app).peekNextStartedActivity().getAction());
		host.settle();
		assertNull(pads.window("FloatWindowBigView"));
	}

	@Test
	public void discoveredGamepadIsPairedAndConnectedAndUsbNamesComeFromTheTable() throws Exception {
		startSdk();
		pads.bluetooth(true);
		sdk.openWindow();
		host.settle();
		BluetoothDevice pad = pads.near("Gamesir-G3s");
		host.click("10001");
		// With no paired pad, the button starts discovery; the found pad is bound, then connected
		// over HID.
		assertTrue(pads.adapter.isDiscovering());
		pads.discoveryStarted();
		pads.found(pad);
		host.settle();
		assertEquals("Gamesir-G3s 正在绑定...", text(10003));
		pads.bonded(pad);
		host.settle();
		assertEquals("Gamesir-G3s HID模式连接成功", text(10003));
		assertTrue(InputInterceptor.gamesirHidConnected);
		// the connected gamepad is an input device, so the panel keeps its HID row (each panel
		// checks the input devices as it opens; the next one shows the outcome)
		for (int i = 0; i < 2; i++) {
			sdk.closeWindow();
			sdk.openWindow();
			host.settle();
		}
		// The parent of 10001 is the HID row, which must stay visible.
		assertEquals(View.VISIBLE, ((View) pads.window("FloatWindowBigView").findViewById(10001).getParent()).getVisibility());
		pads.disconnect(pad);
		host.settle();
		assertEquals("Gamesir-G3s HID模式断开连接", text(10003));
		assertFalse(InputInterceptor.gamesirHidConnected);

		// A USB pad with these vendor and product ids is shown by its table name, not the name it
		// reports.
		pads.usb("Gamesir-G3s", 0x05ac, 0x033d);
		host.settle();
		assertEquals("DemoPadG3 已连接", text(10003));
		assertTrue(iconShowsConnected());
		pads.unplug();
		host.settle();
		assertFalse(iconShowsConnected());
	}

	private InputDevice inputDevice(String name) {
		for (int id : InputDevice.getDeviceIds()) {
			if (name.equals(InputDevice.getDevice(id).getName())) {
				return InputDevice.getDevice(id);
			}
		}
		return null;
	}

	@Test
	public void usbGamepadNamesComeFromTheTableOnlyForItsExactIds() {
		sdk = new InputInterceptor(game);
		// The name table is only ready once the startup update finishes, so the test waits before
		// plugging in.
		waitUntil(() -> GamesirUnityInput.updateDataFinished);
		sdk.onStart();
		pads.usb("Joypad", 0x05ac, 0x033d);
		host.settle();
		assertEquals("DemoPadG3", MyWindowManager.conn_dev_name);
		assertEquals("DemoPadG3", InputDeviceUtil.getDisplayName(game, inputDevice("Joypad")));
		pads.unplug();
		host.settle();
		// ids the table does not hold (unknown: 0)
		pads.usb("Joypad", 0, 0);
		host.settle();
		assertEquals("Joypad", MyWindowManager.conn_dev_name);
		assertEquals("Joypad", InputDeviceUtil.getDisplayName(game, inputDevice("Joypad")));
		sdk.OnDestory();
		// Set null so tearDown does not stop a float window that this test never started.
		sdk = null;
	}

	@Test
	public void deviceInfoOfAnUnpluggedGamepadIsNull() {
		pads.usb("Joypad", 0x05ac, 0x033d);
		int id = inputDevice("Joypad").getId();
		pads.unplug();
		// Once unplugged, the id no longer maps to a device, and getDeviceInfo must give null.
		assertNull(new InputInfoUtils().getDeviceInfo(id));
	}

	@Test
	public void slotFreedByAGamepadGoesToTheNextOneAndNoSlotIsShared() {
		// Traced: 11 gets 1 and 12 gets 2; removing 11 returns its slot 1, which 13 then takes;
		// asking for 12 again keeps 2, and 14 gets 3.
		assertEquals(1, GamesirIndex.getGamapadIndex(11));
		assertEquals(2, GamesirIndex.getGamapadIndex(12));
		assertEquals(1, GamesirIndex.removeGamapadIndex(11));
		assertEquals(1, GamesirIndex.getGamapadIndex(13));
		assertEquals(2, GamesirIndex.getGamapadIndex(12));
		assertEquals(3, GamesirIndex.getGamapadIndex(14));
	}

	@Test
	public void bleButtonScansConnectsAndDisconnects() throws Exception {
		startSdk();
		pads.bluetooth(true);
		sdk.openWindow();
		host.settle();
		// 10004 is the BLE button: it starts a scan, an advertising pad connects, and the button
		// then offers to disconnect.
		host.click("10004");
		host.settle();
		assertEquals("正在搜索GCM设备...", text(10003));
		pads.advertise("Gamesir-G5");
		host.settle();
		assertEquals("断开", text(10004));
		assertEquals("Gamesir-G5 GCM模式连接成功", text(10003));
		assertTrue(iconShowsConnected());
		StubServer.Request usage = lastRequest("report_usage");
		assertEquals("Gamesir-G5", usage.param("deviceName"));
		assertEquals("ble_model", usage.param("mode"));

		host.click("10004");
		host.settle();
		assertEquals("连接", text(10004));
		assertFalse(iconShowsConnected());

		// the gamepad switching off drops its GATT link
		host.click("10004");
		pads.advertise("Gamesir-G5");
		host.settle();
		pads.disconnect(pads.pad("Gamesir-G5"));
		host.settle();
		assertEquals("连接", text(10004));
		assertFalse(InputInterceptor.gamesirBLEConnected);
	}

	@Test
	public void bleScanStopsByItsTimerWhenNoGamepadAnswers() {
		// Shortens the scan timer to 200 ms so a 400 ms wait lets it expire. The finally block
		// restores 10000 because the field is static and would carry over to later tests.
		BluetoothInstance.SCAN_PERIOD = 200;
		try {
			startSdk();
			pads.bluetooth(true);
			sdk.openWindow();
			host.settle();
			host.click("10004");
			host.waitFor(400);
			assertEquals("搜索GCM设备结束", text(10003));
			// Stopped by its timer, the scan must leave no LE scan callback registered.
			assertTrue(shadowOf(pads.adapter).getLeScanCallbacks().isEmpty());
		} finally {
			BluetoothInstance.SCAN_PERIOD = 10000;
		}
	}

	@Test
	public void packageSupportIsAskedOnceADayAndApplied() {
		// The server will answer this package as unsupported.
		GamesirServer.FORBIDDEN.add(host.app.getPackageName());
		sdk = new InputInterceptor(game);
		waitUntil(() -> GamesirUnityInput.updateDataFinished);
		StubServer.Request query = lastRequest("getPackageNameSupportMode");
		assertEquals(host.app.getPackageName(), query.param("packageName"));
		assertEquals("QWorld", query.param("appName"));
		assertEquals("1.6.13", query.param("versionName"));
		assertFalse(GamesirUnityInput.packageNameSupport);
		// The answer is stored: supportHID true and isFirst false, which the second construction
		// below relies on.
		SharedPreferences config = host.app.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE);
		assertTrue(config.getBoolean("gamesir_supportHID", false));
		assertFalse(config.getBoolean("gamesir_isFirst", true));

		// the server's gamepad list names a gamepad that the built-in list does not know
		sdk.onStart();
		// These ids are named from the server's gamepad list, not the built-in one.
		pads.usb("Gamesir-G4s", 0x3537, 0x1010);
		host.settle();
		assertEquals("DemoPadG4", MyWindowManager.conn_dev_name);
		sdk.OnDestory();
		sdk = null;

		GamesirUnityInput.packageNameSupport = true;
		StubServer.REQUESTS.clear();
		// A second interceptor sends no request and takes the stored answer, turning
		// packageNameSupport false again.
		new InputInterceptor(game);
		host.settle();
		assertTrue(StubServer.REQUESTS.isEmpty());
		assertFalse(GamesirUnityInput.packageNameSupport);
		assertTrue(GamesirUnityInput.updateDataFinished);
	}

	@Test
	public void packageSupportFinishesWithTheServerDown() {
		StubServer.stop();
		try {
			new InputInterceptor(game);
			// The update runs in the background: unfinished right after construction, finished
			// later.
			assertFalse(GamesirUnityInput.updateDataFinished);
			waitUntil(() -> GamesirUnityInput.updateDataFinished);
			assertTrue(GamesirUnityInput.packageNameSupport);
			// With the server down, support stays true and isFirst is never written as false.
			assertTrue(host.app.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE).getBoolean("gamesir_isFirst", true));
		} finally {
			StubServer.start();
		}
	}
}
