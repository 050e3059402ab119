package com.xj.gamesir.sdk;

import android.util.SparseIntArray;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

public class GamesirIndex {

    public static int mNextId = 1;
    public static SparseIntArray mConnected = new SparseIntArray();

    /**
     * Gives each deviceId a slot from 1 to 4 and returns the same slot on later calls. A value of
     * 0 means unassigned, because SparseIntArray returns 0 for missing keys. For example, mNextId
     * 4 gives 4 % 4 = 0, which becomes 4. mNextId 5 gives 1, so a fifth device shares slot 1.
     */
    public static int getGamapadIndex(int deviceId) {
        int index = mConnected.get(deviceId);
        if (index == 0) {
            index = mNextId++ % 4;
            if (index % 4 == 0) {
                index = 4;
            }
            mConnected.put(deviceId, index);
        }
        return index;
    }

    /**
     * Returns 0 for an unknown deviceId. For a known one, the result comes from mNextId before the
     * decrement, not from the stored slot; for example, 3 gives 3 and 4 gives 0.
     */
    public static int removeGamapadIndex(int deviceId) {
        int index = mConnected.get(deviceId);
        LogUtil.d("GamesirListener", "dis--> 5 --> removeGamapadIndex-->  index= " + index + "  deviceId = " + deviceId);
        if (index > 0) {
            index = mNextId-- % 4;
            if (index % 4 == 0) {
                index = 0;
            }
            try {
                mConnected.delete(deviceId);
            } catch (Exception e) {}
        }
        return index;
    }

}
