/*
 * Handles the SPP button. With Bluetooth on, a click disconnects SPP when MyWindowManager reports
 * it connected and otherwise connects to an SPP device from the paired devices. With Bluetooth off
 * it only calls initBluetooth.
 */
package com.xj.gamesir.floatwindow;

import android.content.Context;
import android.view.View;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;

final class SppToggleClickListener implements View.OnClickListener {
    private final Context context;

    SppToggleClickListener(FloatWindowBigView bigView, Context context){
        this.context = context ;
    }

    @Override
    public final void onClick(View v){
        if(BluetoothInstance.getInstance().isOn()){
            if(MyWindowManager.isSPPConnnected){
                BluetoothInstance.getInstance().disConnectSPP(context);
            }else{
                BluetoothInstance.getInstance().connectToSPPFromPairedDevices(context);
            }
        }else{
            BluetoothInstance.getInstance().initBluetooth();
        }
    }

}
