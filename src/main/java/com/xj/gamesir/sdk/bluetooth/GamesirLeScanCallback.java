/*
 * Scan callback that acts on the first device with a non-empty address whose name contains the
 * tested substring, ignoring case. It stops the scan and saves the address on the instance. It
 * then either binds the BLE service, whose connection callback connects to that address, or asks
 * an already bound service to connect directly.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;

final class GamesirLeScanCallback implements BluetoothAdapter.LeScanCallback {
  private BluetoothInstance bluetoothInstance;
  
  GamesirLeScanCallback(BluetoothInstance bluetoothInstance) {
    this.bluetoothInstance = bluetoothInstance;
  }

  @Override
  public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    if ((!TextUtils.isEmpty(device.getAddress())) && (!TextUtils.isEmpty(device.getName())) &&
            (device.getName().toLowerCase().contains("gamesir")))
    {
      // Scanning stops at the first hit, so later matching devices in range are never reported to
      // this callback.
      BluetoothInstance.bluetoothAdapter.stopLeScan(this);
      bluetoothInstance.bleAddress = device.getAddress();
      if (bluetoothInstance.bleService == null)
      {
        Intent intent = new Intent(bluetoothInstance.context, BluetoothBLeService.class);
        this.bluetoothInstance.context.bindService(intent, this.bluetoothInstance.serviceConnection, Context.BIND_AUTO_CREATE);
        return;
      }
      if (bluetoothInstance.bleAddress != null) {
        bluetoothInstance.bleService.connect(this.bluetoothInstance.bleAddress);
      }
    }
  }
}
