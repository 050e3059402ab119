package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.ArrayList;

/**
 * Asks the HID host profile which gamepads are connected, and pairs found ones.
 */
public class HidConncetUtil {

    private final Context context;
    ArrayList<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    GetHidConncetListListener listener;

    public HidConncetUtil(Context context) {
        this.context = context;
    }

    /** The HID host profile's id, which older SDKs kept hidden as INPUT_DEVICE. */
    static int getInputDeviceHiddenConstant() {
        return BluetoothProfile.HID_HOST;
    }

    /** The answer comes to the listener once the profile proxy connects (HidProfileListener). */
    public void getHidConncetList(GetHidConncetListListener listener) {
        this.listener = listener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.getProfileProxy(context, new HidProfileListener(this), getInputDeviceHiddenConstant());
        }
    }

    /** The outcome comes as ACTION_BOND_STATE_CHANGED. */
    public void pair(BluetoothDevice device) {
        device.createBond();
    }

    /**
     * The callback of getHidConncetList: the gamepads the HID host profile has connected now.
     */
    public interface GetHidConncetListListener {

        void getSuccess(ArrayList conDeviceList);
    }
}
