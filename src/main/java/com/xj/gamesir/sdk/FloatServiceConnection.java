/*
 * Takes the bind result for FloatWindowService and writes it into the InputInterceptor passed to
 * the constructor. On connect it stores the service and marks it bound; on disconnect it clears
 * only the bound flag.
 */
package com.xj.gamesir.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xj.gamesir.floatwindow.FloatWindowService;

final class FloatServiceConnection implements ServiceConnection {

    private InputInterceptor interceptor;

    FloatServiceConnection(InputInterceptor inputInterceptor) {
        interceptor = inputInterceptor;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Throws ClassCastException if the binder is not a FloatWindowService.MyBinder.
        FloatWindowService.MyBinder binder = (FloatWindowService.MyBinder) service;
        interceptor.bindService = binder.getService();
        interceptor.serviceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // bindService keeps its last value here; only stopFolatWindow sets it back to null.
        interceptor.serviceBound = false;
    }

}
