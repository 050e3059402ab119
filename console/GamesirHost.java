package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.xj.gamesir.sdk.bluetooth.ble.SampleGattAttributes;

import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The host's part for the Gamesir SDK, on Robolectric's Bluetooth shadows: the gamepads (classic
 * HID/SPP, BLE with the SDK's GATT table, USB), the phone's Bluetooth system (its switch, discovery,
 * pairing, the HID host profile) and the user's finger dragging the connection icon. It also tells,
 * as ActivityManager does, whether the app is in front. Commands: see help(); tests call the
 * methods directly.
 */
public class GamesirHost implements StartConsole.Commands {

	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final Host host;
	public final Application app;
	public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final HidHost hidHost = new HidHost();
	private final Map<String, BluetoothDevice> pads = new LinkedHashMap<>();
	private final Set<BluetoothDevice> near = new LinkedHashSet<>();
	private int started;

	public GamesirHost(Host host) {
		this.host = host;
		this.app = host.app;
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HID_HOST, hidHost);
		importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStarted(Activity activity) {
				if (started++ == 0) {
					importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
				}
			}

			public void onActivityStopped(Activity activity) {
				if (--started == 0) {
					importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
				}
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private void importance(int importance) {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = importance;
		shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	@Override
	public boolean run(String command, String args) throws Exception {
		String[] words = args.split(" ");
		if ("icon".equals(command) && "drag".equals(words[0])) {
			iconDrag(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			return true;
		}
		if (!"pad".equals(command)) {
			return false;
		}
		String name = words.length > 1 ? words[1] : "";
		switch (words[0]) {
			case "on": bluetooth(true); break;
			case "off":
				for (BluetoothDevice pad : new ArrayList<>(hidHost.connected)) {
					disconnect(pad);
				}
				bluetooth(false);
				break;
			case "paired": paired(name); break;
			case "near": near(name); break;
			case "discover":
				if (adapter.isDiscovering()) {
					discoveryStarted();
					for (BluetoothDevice pad : new ArrayList<>(near)) {
						found(pad);
					}
					discoveryFinished();
				}
				break;
			case "bond": bonded(pad(name)); break;
			case "connect": connect(pad(name)); break;
			case "disconnect": disconnect(pad(name)); break;
			case "advertise": advertise(name); break;
			case "report": report(pad(name), words[2]); break;
			case "usb": usb(name, Integer.parseInt(words[2], 16), Integer.parseInt(words[3], 16)); break;
			case "unplug": unplug(); break;
			default: System.out.println(help()); break;
		}
		return true;
	}

	static String help() {
		return "pad on|off                   the user turns Bluetooth on/off (answers the app's request; off ends the links)\n"
				+ "pad paired NAME              a gamepad paired earlier, switched on\n"
				+ "pad near NAME                a gamepad in pairing mode within reach\n"
				+ "pad discover                 the discovery the app started: started, found (near gamepads), finished\n"
				+ "pad bond NAME                the pairing the app asked for completes\n"
				+ "pad connect|disconnect NAME  the gamepad links (an input device) / switches off\n"
				+ "pad advertise NAME           a BLE gamepad advertises to running scans and accepts the connection\n"
				+ "pad report NAME HEX          the connected BLE gamepad notifies a key report\n"
				+ "pad usb NAME VID PID | pad unplug   a USB gamepad (hex ids) is plugged in / out\n"
				+ "icon drag X Y                the user's finger drags the connection icon (a tap: click FloatWindowSmallView)";
	}

	/** The gamepad of that name (made on first use, with an address of its own). */
	public BluetoothDevice pad(String name) {
		BluetoothDevice pad = pads.get(name);
		if (pad == null) {
			pad = adapter.getRemoteDevice(String.format("00:11:22:33:44:%02X", pads.size() + 1));
			shadowOf(pad).setName(name);
			pads.put(name, pad);
		}
		return pad;
	}

	public void bluetooth(boolean on) {
		shadowOf(adapter).setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
	}

	public BluetoothDevice paired(String name) {
		BluetoothDevice pad = pad(name);
		shadowOf(pad).setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new LinkedHashSet<>(adapter.getBondedDevices());
		bonded.add(pad);
		shadowOf(adapter).setBondedDevices(bonded);
		return pad;
	}

	public BluetoothDevice near(String name) {
		BluetoothDevice pad = pad(name);
		near.add(pad);
		return pad;
	}

	public void discoveryStarted() {
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
	}

	public void found(BluetoothDevice pad) {
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, pad));
	}

	public void discoveryFinished() {
		adapter.cancelDiscovery();
		app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	/** The pairing completes: the system's BONDING to BONDED. */
	public void bonded(BluetoothDevice pad) {
		paired(pad.getName());
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, pad)
				.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
				.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
	}

	/** The gamepad links: the phone lists it as an input device, as a plugged-in one. */
	public void connect(BluetoothDevice pad) {
		hidHost.connected.add(pad);
		inputDevice(inputId(pad), pad.getName(), 0, 0);
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, pad));
	}

	/**
	 * The gamepad switches off: its links end (its input device goes, an SPP stream reaches its end,
	 * a GATT link drops).
	 */
	public void disconnect(BluetoothDevice pad) throws IOException {
		hidHost.connected.remove(pad);
		shadowOf(app.getSystemService(InputManager.class)).removeInputDevice(inputId(pad));
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, pad));
		BluetoothSocket spp = pad.createRfcommSocketToServiceRecord(UUID.randomUUID());
		if (spp.isConnected()) {
			shadowOf(spp).getInputStreamFeeder().close();
			// the shadow hands out one socket for all; the phone's next RFCOMM socket is a new one
			ShadowBluetoothDevice.reset();
		}
		for (BluetoothGatt gatt : shadowOf(pad).getBluetoothGatts()) {
			((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(pad.getAddress());
		}
	}

	/** A Bluetooth gamepad's input device id: its address's last byte (USB ones count from 101). */
	private static int inputId(BluetoothDevice pad) {
		return Integer.parseInt(pad.getAddress().substring(15), 16);
	}

	/**
	 * A BLE gamepad advertises: each running LE scan hears it. When the app connects its GATT, the
	 * gamepad accepts (a moment later, as a real link comes up) and offers the SDK's service.
	 */
	public BluetoothDevice advertise(String name) {
		final BluetoothDevice pad = pad(name);
		shadowOf(pad).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			public void onNewGattConnection(BluetoothGatt gatt) {
				final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
				BluetoothGattService service = new BluetoothGattService(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR),
						BluetoothGattService.SERVICE_TYPE_PRIMARY);
				for (String uuid : new String[] {SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR,
						SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR,
						SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_CONTROL_UUID_STR,
						SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR,
						SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_DEVICEINFO_UUID_STR}) {
					BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid),
							BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
									| BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
					characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
					characteristic.setValue(new byte[] {0});
					service.addCharacteristic(characteristic);
					shadow.allowCharacteristicNotification(characteristic);
				}
				shadow.addDiscoverableService(service);
				new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(pad.getAddress()));
			}
		});
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			scan.onLeScan(pad, -50, new byte[0]);
		}
		return pad;
	}

	/** The connected BLE gamepad notifies a key report (hex bytes) on its handle characteristic. */
	public void report(BluetoothDevice pad, String hex) {
		List<BluetoothGatt> gatts = shadowOf(pad).getBluetoothGatts();
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		BluetoothGattCharacteristic handle = gatt.getService(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR))
				.getCharacteristic(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR));
		byte[] value = new byte[hex.length() / 2];
		for (int i = 0; i < value.length; i++) {
			value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		handle.setValue(value);
		((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, handle);
	}

	private int usbId = 100;

	/** A USB gamepad is plugged in: a joystick input device, then the system's attach broadcast. */
	public void usb(String name, int vendorId, int productId) {
		inputDevice(++usbId, name, vendorId, productId);
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
	}

	private void inputDevice(int id, String name, int vendorId, int productId) {
		InputDevice device = InputDeviceBuilder.newBuilder().setId(id).setName(name).setVendorId(vendorId).setProductId(productId)
				.setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD).setExternal(true)
				.addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0, 0, 0).build();
		shadowOf(app.getSystemService(InputManager.class)).addInputDevice(device);
	}

	public void unplug() {
		shadowOf(app.getSystemService(InputManager.class)).removeInputDevice(usbId);
		app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
	}

	/** The shown window whose view has that class name (the SDK's icon and panel), or null. */
	public View window(String simpleName) {
		for (View window : host.windows()) {
			if (window.getClass().getSimpleName().equals(simpleName)) {
				return window;
			}
		}
		return null;
	}

	/** The connection icon's window, or null while it is not shown. */
	public View icon() {
		return window("FloatWindowSmallView");
	}

	/** A finger drags the icon from where it is to (x, y) on the screen and lets go. */
	public void iconDrag(float x, float y) {
		WindowManager.LayoutParams at = iconParams();
		touch(MotionEvent.ACTION_DOWN, at.x + 5, at.y + 5);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Where the icon's window is (its top-left corner on the screen). */
	public WindowManager.LayoutParams iconParams() {
		View icon = icon();
		if (icon == null) {
			throw new IllegalStateException("the connection icon is not shown");
		}
		return (WindowManager.LayoutParams) icon.getLayoutParams();
	}

	private void touch(int action, float rawX, float rawY) {
		WindowManager.LayoutParams at = iconParams();
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		event.setLocation(rawX - at.x, rawY - at.y);
		icon().dispatchTouchEvent(event);
	}

	/** The phone's HID host profile: connects a gamepad that is on, and lists those connected. */
	public class HidHost implements BluetoothProfile {
		final List<BluetoothDevice> connected = new ArrayList<>();

		public boolean connect(BluetoothDevice device) {
			GamesirHost.this.connect(device);
			return true;
		}

		@Override
		public List<BluetoothDevice> getConnectedDevices() {
			return new ArrayList<>(connected);
		}

		@Override
		public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
			return getConnectedDevices();
		}

		public BluetoothAdapter getAdapter() {
			return adapter;
		}

		public void onServiceConnected(android.os.IBinder service) {
		}

		public void onServiceDisconnected() {
		}

		@Override
		public int getConnectionState(BluetoothDevice device) {
			return connected.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
		}
	}
}
