/*
 * Mutable pairing of one connection-state code with the device it concerns. The constants run from
 * 0 to 12 for search, discovery, bonding, and HID, SPP and GCM connect or disconnect. state starts
 * at STATE_NONE and foundDevice at null.
 */
package com.xj.gamesir.sdk;

public class StateEvent {

    public static final int STATE_NONE = 0;
    public static final int STATE_SEARCH_START = 1;
    public static final int STATE_SEARCH_FINISH = 2;
    public static final int STATE_FOUND_DEVICE = 3;
    public static final int STATE_BOND_BONDED_SUCCESS = 4;
    public static final int STATE_BOND_BONDED_FAILD = 5;
    public static final int STATE_BOND_UNBOND = 6;
    public static final int STATE_HID_CONNECTED = 7;
    public static final int STATE_HID_DISCONNECTED = 8;
    public static final int STATE_SPP_CONNECTED = 9;
    public static final int STATE_SPP_DISCONNECTED = 10;
    public static final int STATE_GCM_CONNECTED = 11;
    public static final int STATE_GCM_DISCONNECTED = 12;

    private int state = STATE_NONE;
    private FoundDevice foundDevice;

    public FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public int getState() {
        return state;
    }

    public void setFoundDevice(FoundDevice foundDevice) {
        this.foundDevice = foundDevice;
    }

    /**
     * There is no check that the value is one of the constants above.
     */
    public void setState(int state) {
        this.state = state;
    }

}
