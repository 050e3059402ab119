/*
 * Toggles the BLE link from the big window. A click disconnects when MyWindowManager reports BLE
 * connected and otherwise asks BluetoothInstance to auto-connect, both with the context given at
 * construction.
 */
package com.xj.gamesir.floatwindow;

import android.content.Context;
import android.view.View;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;

final class BleToggleClickListener implements View.OnClickListener {
    private final Context context;

    BleToggleClickListener(FloatWindowBigView bigView, Context context){
        this.context = context ;
    }

    @Override
    public final void onClick(View v){
        if(MyWindowManager.isBLEConnnected){
            BluetoothInstance.getInstance().disConnectGCM(context);
        }else{
            BluetoothInstance.getInstance().autoConnectToGCM(context);
        }
    }
}
