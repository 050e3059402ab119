/*
 * Binding callback for the BLE service. On connect, it stores the bound service on the instance,
 * initializes it, and asks it to connect to the instance's saved address, then marks the service
 * as connected. On disconnect, it clears both the service and the flag.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xj.gamesir.sdk.bluetooth.ble.BluetoothBLeService;

final class BleServiceConnection implements ServiceConnection {
  private BluetoothInstance bluetoothInstance;
  
  BleServiceConnection(BluetoothInstance bluetoothInstance) {
    this.bluetoothInstance = bluetoothInstance;
  }

  @Override
  public final void onServiceConnected(ComponentName componentName, IBinder binder) {

    LogUtil.d(LogUtil.LOGTAG, "autoConnectToBLE  --- onServiceConnected");

    // bleAddress must already be set before binding starts, as GamesirLeScanCallback does, because
    // it is read here right after initialize().
    bluetoothInstance.bleService = ((BluetoothBLeService.LocalBinder)binder).getService();
    bluetoothInstance.bleService.initialize(); // 启动ble 服务
    bluetoothInstance.bleService.connect(bluetoothInstance.bleAddress); // 连接设备, 输入获取到的ble Address
    BluetoothInstance.setBleServiceConnected(bluetoothInstance, true);
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentName) {
    bluetoothInstance.bleService = null;
    BluetoothInstance.setBleServiceConnected(bluetoothInstance, false);
  }
}
