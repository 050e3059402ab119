package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.UUID;

/**
 * The SDK's one hold on the Bluetooth adapter: turning it on, and the HID, SPP and BLE (GCM)
 * connections. Outcomes come back as broadcasts to BluetoothBroadcastReceiver.
 */
public class BluetoothInstance {

    /** The serial port profile's service class, which SPP gamepads listen on. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** How long a BLE scan runs when no gamepad answers, in milliseconds. */
    static long SCAN_PERIOD = 10000;

    private static BluetoothInstance instance;
    static BluetoothAdapter bluetoothAdapter;

    Context context;
    BluetoothBLeService bleService;
    String bleAddress;
    ServiceConnection serviceConnection = new BleServiceConnection(this);
    private final GamesirLeScanCallback leScanCallback = new GamesirLeScanCallback(this);
    private Timer scanTimer;
    private boolean scanning;
    private boolean bleServiceConnected;
    private boolean connSPP;
    private BluetoothSocket sppSocket;
    private BluetoothDevice sppDevice;

    private BluetoothInstance() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static synchronized BluetoothInstance getInstance() {
        if (instance == null) {
            instance = new BluetoothInstance();
        }
        return instance;
    }

    static void setScanning(BluetoothInstance bluetoothInstance, boolean scanning) {
        bluetoothInstance.scanning = scanning;
    }

    static void setBleServiceConnected(BluetoothInstance bluetoothInstance, boolean connected) {
        bluetoothInstance.bleServiceConnected = connected;
    }

    /** The context that starts the system's activities and binds the BLE service. */
    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isOn() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /** Asks the user, through the system's dialog, to turn Bluetooth on. */
    public void initBluetooth() {
        if (bluetoothAdapter != null) {
            context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public boolean isConnSPP() {
        return connSPP;
    }

    public void connectToHIDFromPairedDevices(Context context) {
        connSPP = false;
        connectFromPairedDevices(context);
    }

    public void connectToSPPFromPairedDevices(Context context) {
        connSPP = true;
        connectFromPairedDevices(context);
    }

    /**
     * Connects the first paired gamepad. With none paired, discovery starts: a gamepad found is
     * paired and then connected in the chosen mode (InputInterceptor.onDeviceFound, onBondedSuccess).
     */
    private void connectFromPairedDevices(Context context) {
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            if (GamesirUtil.checkHidDeviceName(device.getName())) {
                FoundDevice foundDevice = new FoundDevice(device.getName(), device);
                if (connSPP) {
                    startServiceConnectToSPP(context, foundDevice);
                } else {
                    connectToHid(context, foundDevice);
                }
                return;
            }
        }
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Asks the HID host profile to connect the gamepad; its connect is hidden from apps, so it is
     * called by name. The link shows as ACTION_ACL_CONNECTED.
     */
    public void connectToHid(Context context, final FoundDevice foundDevice) {
        bluetoothAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                try {
                    proxy.getClass().getMethod("connect", BluetoothDevice.class).invoke(proxy, foundDevice.getBluetoothDevice());
                } catch (Exception e) {
                    LogUtil.e(LogUtil.LOGTAG, "connectToHid " + foundDevice.getDeviceName(), e);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, HidConncetUtil.getInputDeviceHiddenConstant());
    }

    /**
     * Opens the gamepad's serial port (RFCOMM) link on a thread of its own. ACTION_SPP_CONNECTED
     * tells that it is open, ACTION_SPP_DISCONNECTED that it has ended.
     */
    public void startServiceConnectToSPP(final Context context, final FoundDevice foundDevice) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothDevice device = foundDevice.getBluetoothDevice();
                BluetoothSocket socket = null;
                try {
                    bluetoothAdapter.cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    synchronized (BluetoothInstance.this) {
                        sppSocket = socket;
                        sppDevice = device;
                    }
                    context.sendBroadcast(new Intent("ACTION_SPP_CONNECTED").putExtra(BluetoothDevice.EXTRA_DEVICE, device));
                    InputStream in = socket.getInputStream();
                    byte[] report = new byte[64];
                    // Nothing in the SDK reads the reports; reading tells when the link ends.
                    while (in.read(report) != -1) {
                    }
                } catch (IOException e) {
                    LogUtil.e(LogUtil.LOGTAG, "SPP " + foundDevice.getDeviceName(), e);
                }
                endSPP(context, socket);
            }
        }).start();
    }

    public void disConnectSPP(Context context) {
        endSPP(context, sppSocket);
    }

    private synchronized void endSPP(Context context, BluetoothSocket socket) {
        if (socket == null || socket != sppSocket) {
            return;
        }
        sppSocket = null;
        try {
            socket.close();
        } catch (IOException e) {
            LogUtil.e(LogUtil.LOGTAG, "SPP close", e);
        }
        context.sendBroadcast(new Intent("ACTION_SPP_DISCONNECTED").putExtra(BluetoothDevice.EXTRA_DEVICE, sppDevice));
    }

    /** GCM is the BLE mode: a scan finds the gamepad, BluetoothBLeService connects it. */
    public void autoConnectToGCM(Context context) {
        if (!scanning) {
            scanLeDevice(context, true);
        }
    }

    /** The service stays bound, so the next scan result connects through it again. */
    public void disConnectGCM(Context context) {
        if (bleServiceConnected && bleService != null) {
            bleService.disconnect();
        }
    }

    /** A scan ends when a gamepad connects, or by its timer (BleScanStopTask). */
    public void scanLeDevice(Context context, boolean enable) {
        if (enable) {
            this.context = context;
            if (scanTimer != null) {
                scanTimer.cancel();
            }
            scanTimer = new Timer(true);
            scanTimer.schedule(new BleScanStopTask(this, leScanCallback, context), SCAN_PERIOD);
            scanning = true;
            bluetoothAdapter.startLeScan(leScanCallback);
            context.sendBroadcast(new Intent("ACTION_BLE_SCAN_START"));
        } else {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }
}
