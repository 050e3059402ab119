/*
 * Each callback except onSearchStart and onSearchOver names the BluetoothDevice it concerns, and
 * each outcome (bond failed, bonded, unbonded, found, link up or down) has its own method instead
 * of one generic event.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * What BluetoothBroadcastReceiver reports: discovery, bonding, and HID and SPP links.
 */
public interface OnBluetoothListener {

    void onBondedFaild(BluetoothDevice bluetoothDevice);

    void onBondedSuccess(BluetoothDevice bluetoothDevice);

    void onDeviceFound(BluetoothDevice bluetoothDevice);

    void onHidConnected(BluetoothDevice bluetoothDevice);

    void onHidDisConnected(BluetoothDevice bluetoothDevice);

    void onSPPConnected(BluetoothDevice bluetoothDevice);

    void onSPPDisConnected(BluetoothDevice bluetoothDevice);

    void onSearchOver();

    void onSearchStart();

    void onUnBonded(BluetoothDevice bluetoothDevice);
}
