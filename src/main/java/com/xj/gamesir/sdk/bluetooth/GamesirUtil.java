package com.xj.gamesir.sdk.bluetooth;

public class GamesirUtil {

    /**
     * True for the names the SDK's gamepads go by. Devices found or connected may have no name
     * yet, so null is accepted and is not a gamepad.
     */
    public static boolean checkHidDeviceName(String name) {
        return name != null && (name.toLowerCase().contains("gamesir") || "SKY-001".equals(name) || name.contains("Mojing"));
    }
}
