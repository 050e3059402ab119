/*
 * Parcelable description of a discovered Bluetooth device: a display name, its address and the
 * BluetoothDevice itself. FoundDeviceCreator rebuilds it from a parcel through the package-private
 * byte constructor.
 */
package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class FoundDevice implements Parcelable {

    private FoundDevice() {}

    // Lets the parcel creator build an empty instance
    FoundDevice(byte unused) {
        this();
    }

    BluetoothDevice bluetoothDevice;
    String deviceMac;
    String deviceName;

    public FoundDevice(String name, BluetoothDevice bluetoothDevice) {
        this.deviceName = name;
        // The address is read from the device, so a null bluetoothDevice throws
        // NullPointerException here.
        this.deviceMac = bluetoothDevice.getAddress();
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of name, address, device must match FoundDeviceCreator.createFromParcel.
        // Swapping two writes would swap the fields on read.
        dest.writeString(deviceName);
        dest.writeString(deviceMac);
        dest.writeParcelable(bluetoothDevice, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels a FoundDevice.
     */
    public final static Creator CREATOR = new FoundDeviceCreator();

}
