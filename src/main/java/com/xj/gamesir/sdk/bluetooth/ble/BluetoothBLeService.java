package com.xj.gamesir.sdk.bluetooth.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The GATT client of one BLE (GCM) gamepad, bound by BluetoothInstance. BleGattCallback hears the
 * gamepad; reads wait in a queue that BleCommandQueueRunnable works off on a thread of its own.
 */
public class BluetoothBLeService extends Service {

    /** Whether the gamepad's encoded characteristics are used instead of the plain ones. */
    public static boolean BLEUseEncode = false;

    /** The Client Characteristic Configuration descriptor, which turns notifications on. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    BluetoothAdapter bluetoothAdapter;
    String bluetoothDeviceAddress;
    BluetoothGatt bluetoothGatt;
    boolean continuousRead = false;
    /** One positive number a queued read; a number of 0 or less ends the queue's thread. */
    BlockingQueue<Integer> commandQueue = new LinkedBlockingQueue<Integer>();

    private final ConcurrentLinkedQueue<BluetoothGattCharacteristic> readQueue = new ConcurrentLinkedQueue<BluetoothGattCharacteristic>();
    private BluetoothGattCharacteristic handleCharacteristic;
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothBLeService getService() {
            return BluetoothBLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        commandQueue.add(0);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        super.onDestroy();
    }

    public boolean initialize() {
        if (bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = manager == null ? null : manager.getAdapter();
            new Thread(new BleCommandQueueRunnable(this)).start();
        }
        return bluetoothAdapter != null;
    }

    /** The outcome comes to BleGattCallback.onConnectionStateChange. */
    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        bluetoothDeviceAddress = address;
        updateConnectState(BluetoothProfile.STATE_CONNECTING);
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, new BleGattCallback(this));
        return true;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    void updateConnectState(int state) {
        connectionState = state;
    }

    List<BluetoothGattService> getSupportedGattServices() {
        return bluetoothGatt == null ? new ArrayList<BluetoothGattService>() : bluetoothGatt.getServices();
    }

    /** Finds the gamepad's key report characteristic and turns its notifications on. */
    void parsingGattServices(List<BluetoothGattService> services, boolean useEncode) {
        for (BluetoothGattService service : services) {
            if (SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR.equals(service.getUuid().toString())) {
                handleCharacteristic = service.getCharacteristic(UUID.fromString(useEncode
                        ? SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR
                        : SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR));
            }
        }
        if (handleCharacteristic != null) {
            bluetoothGatt.setCharacteristicNotification(handleCharacteristic, true);
            BluetoothGattDescriptor descriptor = handleCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                bluetoothGatt.writeDescriptor(descriptor);
            }
        }
    }

    /** Tells the gamepad that its reports are awaited; its answer brings the control and device-info reads. */
    void Alert() {
        if (handleCharacteristic != null) {
            handleCharacteristic.setValue(new byte[]{1});
            bluetoothGatt.writeCharacteristic(handleCharacteristic);
        }
    }

    void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (characteristic != null) {
            readQueue.add(characteristic);
            commandQueue.add(1);
        }
    }

    /** Sends the next queued read, while the gamepad is connected. */
    void action() {
        BluetoothGattCharacteristic characteristic = readQueue.poll();
        if (characteristic != null && bluetoothGatt != null && connectionState == BluetoothProfile.STATE_CONNECTED) {
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }

    /** Hands a report on: the characteristic's bytes under the action's name. */
    void broadcast(String action, BluetoothGattCharacteristic characteristic) {
        sendBroadcast(new Intent(action).putExtra(action, characteristic.getValue()));
    }

    void broadcast(String msg) {
        LogUtil.d(LogUtil.LOGTAG, msg);
    }

    /** "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF". */
    String BtaddrToHex(String mac) {
        return mac.replace(":", "");
    }
}
