/*
 * Closes the big window and opens the system Bluetooth settings screen. FLAG_ACTIVITY_NEW_TASK is
 * added because starting an activity from a context that is not an Activity requires it.
 */
package com.xj.gamesir.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class OpenBluetoothSettingsClickListener implements View.OnClickListener {
    private final Context context;

    OpenBluetoothSettingsClickListener(FloatWindowBigView bigView, Context context){
        this.context = context ;
    }

    @Override
    public final void onClick(View v) {
        MyWindowManager.removeBigWindow(context);
        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
