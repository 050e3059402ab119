/*
 * Small-icon counterpart of BigViewHidListListener. It takes the connected-device list from
 * HidConncetUtil, records matching HID devices in MyWindowManager and redraws the icon bitmap.
 */
package com.xj.gamesir.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;

import java.util.ArrayList;

final class SmallViewHidListListener implements HidConncetUtil.GetHidConncetListListener {
    private FloatWindowSmallView smallView;
    private final Context context;

    SmallViewHidListListener(FloatWindowSmallView smallView, Context context){
        this.smallView = smallView;
        this.context = context;
    }


    @Override
    public final void getSuccess(ArrayList conDeviceList){
        // Each name accepted by GamesirUtil.checkHidDeviceName sets the HID flag and device name,
        // so the last match wins. The flag is never cleared here.
        for(BluetoothDevice device : (ArrayList<BluetoothDevice>) conDeviceList){
            if(GamesirUtil.checkHidDeviceName(device.getName())){
                MyWindowManager.isHIDConnnected = true;
                MyWindowManager.conn_dev_name = device.getName();
                smallView.setIconBitmap();
            }
        }
        // Input devices are refreshed and the icon redrawn even when the list is empty.
        InputDeviceUtil.updateInputDeviceList(context);
        smallView.setIconBitmap();
    }

}
