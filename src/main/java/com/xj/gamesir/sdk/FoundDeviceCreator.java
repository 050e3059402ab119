/*
 * Rebuilds FoundDevice objects from a parcel by reading name, address and device in the order
 * writeToParcel wrote them, and allocates typed FoundDevice arrays.
 */
package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

final class FoundDeviceCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel in) {
        FoundDevice foundDevice = new FoundDevice((byte) 0);
        foundDevice.deviceName = in.readString();
        foundDevice.deviceMac = in.readString();
        // The BluetoothDevice class loader lets the nested parcelable be resolved.
        foundDevice.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        return foundDevice;
    }

    @Override
    public final Object[] newArray(int size) {
        return new FoundDevice[size];
    }

}
