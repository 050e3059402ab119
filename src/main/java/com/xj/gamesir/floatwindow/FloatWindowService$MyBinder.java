package com.xj.gamesir.floatwindow;

import android.os.Binder;

/**
 * Gives bound clients in the same process a direct reference to the service instance.
 */
public class FloatWindowService$MyBinder extends Binder {
    private FloatWindowService service;

    public FloatWindowService$MyBinder(FloatWindowService service) {
        this.service = service;
    }

    public FloatWindowService getService() {
        return this.service;
    }
}
