package com.xj.gamesir.sdk.bluetooth.ble;

/**
 * Keeps the connected BLE gamepad's address (hex, no colons), the key the encoded characteristics
 * are tied to.
 */
public class Gamesir {

    static String btMac = "";

    static void setBTMac(String hexMac) {
        btMac = hexMac;
    }
}
