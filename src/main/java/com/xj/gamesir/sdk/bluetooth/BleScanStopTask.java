/*
 * Timer task that ends a BLE scan: when run, it clears the instance's scanning flag and stops the
 * LE scan for the given callback on the shared adapter. It then broadcasts ACTION_BLE_SCAN_STOP
 * through the stored context.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

final class BleScanStopTask extends TimerTask {
  private BluetoothInstance bluetoothInstance;
  private final BluetoothAdapter.LeScanCallback scanCallback;
  private final Context context;

  BleScanStopTask(BluetoothInstance bluetoothInstance, BluetoothAdapter.LeScanCallback scanCallback, Context context) {
    this.bluetoothInstance = bluetoothInstance;
    this.scanCallback = scanCallback;
    this.context = context;
  }

  @Override
  public final void run() {
    BluetoothInstance.setScanning(this.bluetoothInstance, false);
    BluetoothInstance.bluetoothAdapter.stopLeScan(scanCallback);
    Intent intent = new Intent("ACTION_BLE_SCAN_STOP");
    context.sendBroadcast(intent);
  }
}
