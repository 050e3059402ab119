package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

final class HidProfileListener implements BluetoothProfile.ServiceListener {
  private HidConncetUtil hidUtil;

  HidProfileListener(HidConncetUtil hidUtil) {
    this.hidUtil = hidUtil;
  }

  /**
   * deviceList is rebuilt only for the hidden input-device profile id, but the listener is called
   * for any profile with the list as it stands. A device with no name is left out of the list.
   * Any exception skips the callback.
   */
  @Override
  public final void onServiceConnected(int profileId, BluetoothProfile profile) {
    try {
      if (profileId == HidConncetUtil.getInputDeviceHiddenConstant()) {
        this.hidUtil.deviceList.clear();
        for (BluetoothDevice bluetoothDevice : profile.getConnectedDevices()) {
          if (bluetoothDevice.getName() != null && ((bluetoothDevice.getName().trim().contains("Gamesir")) || ("SKY-001".equals(bluetoothDevice.getName())) || (bluetoothDevice.getName().contains("Mojing")))) {
            this.hidUtil.deviceList.add(bluetoothDevice);
          }
        }
      }
      this.hidUtil.listener.getSuccess(this.hidUtil.deviceList);
    } catch (Exception e) {}
  }

  @Override
  public final void onServiceDisconnected(int profileId) {

  }
}
