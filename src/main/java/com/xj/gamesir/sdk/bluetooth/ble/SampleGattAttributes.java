package com.xj.gamesir.sdk.bluetooth.ble;

import java.util.HashMap;

/**
 * The GATT table of the SDK's BLE gamepads: one service holding the key report ("handle"), control
 * and device-info characteristics, each in a plain and an encoded form. UUIDs are lower case, as
 * UUID.toString() gives them.
 */
public class SampleGattAttributes {

    public static final String GAMESIR_BLE_SERVICE_UUID_STR = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String GAMESIR_BLE_CHARACTERISTICS_CONTROL_UUID_STR = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String GAMESIR_BLE_CHARACTERISTICS_DEVICEINFO_UUID_STR = "0000fff5-0000-1000-8000-00805f9b34fb";

    private static final HashMap<String, String> attributes = new HashMap<String, String>();

    static {
        attributes.put(GAMESIR_BLE_SERVICE_UUID_STR, "Gamesir Service");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR, "Handle");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_CONTROL_UUID_STR, "Control");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR, "Encode Handle");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR, "Encode Control");
        attributes.put(GAMESIR_BLE_CHARACTERISTICS_DEVICEINFO_UUID_STR, "Device Info");
    }

    static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
