package com.xj.gamesir.sdk;

import android.util.SparseIntArray;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

public class GamesirIndex {

    public static int mNextId = 1;
    public static SparseIntArray mConnected = new SparseIntArray();

    /**
     * Gives each deviceId the lowest free slot from 1 to 4 and returns the same slot on later
     * calls. A value of 0 means unassigned, because SparseIntArray returns 0 for missing keys.
     * While all four slots are held, a further device shares slot 4.
     */
    public static int getGamapadIndex(int deviceId) {
        int index = mConnected.get(deviceId);
        if (index == 0) {
            index = 1;
            while (index < 4 && mConnected.indexOfValue(index) >= 0) {
                index++;
            }
            mNextId++;
            mConnected.put(deviceId, index);
        }
        return index;
    }

    /**
     * Returns 0 for an unknown deviceId. For a known one, returns the slot it held, which the next
     * device to connect gets again.
     */
    public static int removeGamapadIndex(int deviceId) {
        int index = mConnected.get(deviceId);
        LogUtil.d("GamesirListener", "dis--> 5 --> removeGamapadIndex-->  index= " + index + "  deviceId = " + deviceId);
        if (index > 0) {
            mNextId--;
            try {
                mConnected.delete(deviceId);
            } catch (Exception e) {}
        }
        return index;
    }

}
