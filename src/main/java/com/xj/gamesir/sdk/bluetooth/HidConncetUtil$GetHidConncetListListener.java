package com.xj.gamesir.sdk.bluetooth;

import java.util.ArrayList;

/**
 * HidConncetUtil's callback, under the name its users import: the gamepads the HID host profile
 * has connected now.
 */
public interface HidConncetUtil$GetHidConncetListListener {

    void getSuccess(ArrayList conDeviceList);
}
