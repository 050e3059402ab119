/*
 * Receives the list of connected Bluetooth devices from HidConncetUtil and stores the result in
 * the shared MyWindowManager flags. It then redraws the big floating window's four status
 * TextViews through FloatWindowBigView.updateBigView.
 */
package com.xj.gamesir.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;

import java.util.ArrayList;

final class BigViewHidListListener implements HidConncetUtil.GetHidConncetListListener {
    private FloatWindowBigView bigView;
    private final TextView hidView;
    private final TextView sppView;
    private final TextView logView;
    private final TextView bleView;
    private final Context context;

    BigViewHidListListener(FloatWindowBigView bigView, TextView hidView, TextView sppView, TextView logView, TextView bleView, Context context){
        this.bigView = bigView ;
        this.hidView = hidView;
        this.sppView = sppView;
        this.logView = logView;
        this.bleView = bleView;
        this.context = context;
    }

    @Override
    public final void getSuccess(ArrayList conDeviceList){
        // The list arrives untyped and is cast to BluetoothDevice. Every device whose name passes
        // GamesirUtil.checkHidDeviceName marks HID as connected, and when several match, the last
        // one's name is kept. Nothing here ever sets isHIDConnnected back to false.
        for(BluetoothDevice device : (ArrayList<BluetoothDevice>) conDeviceList){
            if(GamesirUtil.checkHidDeviceName(device.getName())){
                MyWindowManager.isHIDConnnected = true;
                MyWindowManager.conn_dev_name = device.getName();
                bigView.updateBigView(this.hidView, this.sppView, this.logView, this.bleView);
            }
        }
        // This runs even for an empty list, so input-device state is refreshed and the view
        // redrawn after every callback.
        InputDeviceUtil.updateInputDeviceList(context);
        bigView.updateBigView(this.hidView, this.sppView, this.logView, this.bleView);
    }

}
