/*
 * Turns GATT events for the service's BLE gamepad connection into calls and broadcasts on that
 * service. A connection calls updateConnectState, stops LE scanning, broadcasts
 * ACTION_BLE_CONNECTED with the device name and starts service discovery. A disconnection
 * broadcasts ACTION_BLE_DISCONNECTED and closes the gatt. Successful discovery parses the
 * services, in plain or encoded form, then calls Alert. Writing a handle characteristic starts
 * reads of the control and device-info characteristics. Handle data from reads and notifications
 * goes out as KEY_CODE_FROM_SERVICE_SDK, and the service's continuousRead flag makes the reads
 * repeat.
 */
package com.xj.gamesir.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.LogUtil;

import java.util.UUID;

final class BleGattCallback extends BluetoothGattCallback
{
    /**
     * Owning service whose adapter, stored device address, gatt, continuousRead flag and helper
     * methods every callback here works through.
     */
    private BluetoothBLeService service;
    
    BleGattCallback(BluetoothBLeService service)
    {
        this.service = service;
    }
    
    /** 
     * characteristic的值发生变化（通知）时调用，用来监听蓝牙端向手机发送的数据。
     * 收到的数据通过KEY_CODE_FROM_SERVICE_SDK转发出去。
     * @param characteristic Characteristic that changed.
     */
    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        // Notifications are forwarded whatever their characteristic UUID, unlike
        // onCharacteristicRead, which filters to the handle characteristics.
        LogUtil.d("GamesirListener", "--4444---onCharacteristicChanged  status ");
        
        service.broadcast("KEY_CODE_FROM_SERVICE_SDK", characteristic);
    }
    
    /** 
     * 调用readCharacteristic()后，读取结果将通过该回调提供。
     * 读取成功且是手柄按键的characteristic时转发数据，需要时继续读取。
     * @param characteristic Characteristic that was read from the associated remote device.
     */
    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        // Only successful reads of a handle characteristic, plain or encoded UUID, are broadcast;
        // control and device-info reads started in onCharacteristicWrite fall through here
        // unbroadcast.
        if(status == BluetoothGatt.GATT_SUCCESS && (SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR.equals(characteristic.getUuid().toString())
            || SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR.equals(characteristic.getUuid().toString())))
        {
            service.broadcast("KEY_CODE_FROM_SERVICE_SDK", characteristic);
            
            // While continuousRead stays true, each successful handle read issues another read of
            // the same characteristic, so reads repeat until the flag is cleared or a read returns
            // a non-success status.
            if(service.continuousRead)
            {
                service.readCharacteristic(characteristic);
            }
        }
    }
    
    /** 
     * Callback reporting the result of a characteristic write operation.
     * 反映特征写操作结果的回调。
     * 
     * 写入手柄按键的characteristic后，读取控制和设备信息的characteristic；
     * 其他characteristic写入后直接读取它本身。
     * @param characteristic Characteristic that was written to the associated remote device.
     */
    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        super.onCharacteristicWrite(gatt, characteristic, status);
        
        // Sends a text message naming the characteristic, with " unkonw" as the lookup default
        // when the UUID has no known name.
        service.broadcast("--5555---onCharacteristicWrite  characteristic uuid = " + SampleGattAttributes
            .lookup(characteristic.getUuid().toString(), " unkonw"));
            
        // Either handle characteristic triggers reads of the control and device-info
        // characteristics; any other written characteristic is read back by itself.
        if(SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_HANDLE_UUID_STR.equals(characteristic.getUuid().toString())
            || SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_HANDLE_UUID_STR.equals(characteristic.getUuid().toString()))
        {
            BluetoothGattService gamesirService;
            
            BluetoothGattCharacteristic controlCharacteristic;
            
            // The static BLEUseEncode flag only picks which control characteristic is used; both
            // branches look it up in the same gamesir service UUID.
            if(!BluetoothBLeService.BLEUseEncode)
            {
                gamesirService = gatt.getService(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR));
                
                controlCharacteristic = gamesirService.getCharacteristic(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_CONTROL_UUID_STR));
            }
            else
            {
                Log.e("test", "start read encode characteristic");
                
                gamesirService = gatt.getService(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR));
                
                controlCharacteristic = gamesirService.getCharacteristic(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_ENCODE_CONTROL_UUID_STR));
            }
            
            // The control read is requested before the device-info read, so readCharacteristic
            // receives them in that order.
            service.readCharacteristic(controlCharacteristic);
            
            BluetoothGattCharacteristic deviceInfoCharacteristic = gatt.getService(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_SERVICE_UUID_STR))
                .getCharacteristic(UUID.fromString(SampleGattAttributes.GAMESIR_BLE_CHARACTERISTICS_DEVICEINFO_UUID_STR));
            
            service.readCharacteristic(deviceInfoCharacteristic);
            
        }
        else
            service.readCharacteristic(characteristic);
        
    }
    
    /** 
     * 连接状态改变时调用。
     * 连接成功后停止扫描、发送ACTION_BLE_CONNECTED广播并开始发现服务；
     * 断开后发送ACTION_BLE_DISCONNECTED广播并关闭gatt。
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        LogUtil.d("GamesirListener", "--1111---onConnectionStateChange  status = " + status);
        
        if(newState == BluetoothProfile.STATE_CONNECTED)
        {
            // The connected state is recorded before the broadcast goes out, so receivers of
            // ACTION_BLE_CONNECTED see the service already marked connected.
            service.updateConnectState(BluetoothProfile.STATE_CONNECTED);
            
            // Scanning stops as soon as a device connects, so the scan does not keep running
            // during the connection.
            BluetoothInstance.getInstance().scanLeDevice(service.getApplicationContext(), false);
            
            Intent intent = new Intent("ACTION_BLE_CONNECTED");
            // The name comes from the adapter's device for the stored bluetoothDeviceAddress, not
            // from the gatt argument; BluetoothBroadcastReceiver reads it back as BLE_DEVICE_NAME.
            intent.putExtra("BLE_DEVICE_NAME", service.bluetoothAdapter.getRemoteDevice(service.bluetoothDeviceAddress).getName());
            service.sendBroadcast(intent);
            
            // Attempts to discover services after successful connection.
            //尝试在成功连接后发现服务。
            service.bluetoothGatt.discoverServices();
            
            // Passes the remote address, converted by BtaddrToHex, to Gamesir.setBTMac after
            // discovery has been started.
            Gamesir.setBTMac(service.BtaddrToHex(service.bluetoothAdapter.getRemoteDevice(service.bluetoothDeviceAddress).getAddress()));
            
        }
        else if(newState == BluetoothProfile.STATE_DISCONNECTED)
        {
            // Disconnect mirrors the connect path: state first, then the broadcast, then closing
            // the gatt.
            service.updateConnectState(BluetoothProfile.STATE_DISCONNECTED);
            
            Intent intent = new Intent("ACTION_BLE_DISCONNECTED");
            intent.putExtra("BLE_DEVICE_NAME", service.bluetoothAdapter.getRemoteDevice(service.bluetoothDeviceAddress).getName());
            service.sendBroadcast(intent);
            
            // Once closed this gatt cannot be reused, so a later connection needs a new one.
            gatt.close();
        }
    }
    
    /** 
     * 当从远程设备读取描述符时，调用此回调。
     */
    @Override
    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        // Descriptor reads, descriptor writes and RSSI results are only logged and passed to the
        // base class.
        LogUtil.d("GamesirListener", "--8888---onDescriptorRead  status = " + status);
        super.onDescriptorRead(gatt, descriptor, status);
    }
    
    /** 
     * 当远程设备的描述符写入时，调用此回调。
     */
    @Override
    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        LogUtil.d("GamesirListener", "--9999---onDescriptorWrite  status = " + status);
        super.onDescriptorWrite(gatt, descriptor, status);
    }
    
    /** 
     * 链接上一个远程设备的信号强度rssi(Received Signal Strength Indication)
     */
    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
    {
        LogUtil.d("GamesirListener", "--6666---onReadRemoteRssi  status = " + status);
        super.onReadRemoteRssi(gatt, rssi, status);
    }
    
    /**
     * 可靠写入事务完成时调用此回调。
     */
    @Override
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status)
    {
        super.onReliableWriteCompleted(gatt, status);
        // The reliable-write status reaches listeners only as a text message through
        // service.broadcast.
        service.broadcast("--7777---onReliableWriteCompleted  status = " + status);
    }
    
    /** 
     * 远程设备的服务发现完成时调用。
     * status = BluetoothGatt.GATT_SUCCESS时，按是否使用加密解析服务，然后调用Alert()。
     * @param status GATT_SUCCESS if the remote device has been explored successfully.
     */
    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        // Exceptions from parsing or Alert are caught and printed, so they never leave the
        // Bluetooth callback.
        try
        {
            LogUtil.d("GamesirListener", "--2222---onServicesDiscovered  status = " + status);
            
            if(status == BluetoothGatt.GATT_SUCCESS)
            {
                // Both branches differ only in the flag passed, which equals BLEUseEncode, so
                // parsing follows the same plain or encoded choice as onCharacteristicWrite.
                if(BluetoothBLeService.BLEUseEncode)
                {
                    service.parsingGattServices(service.getSupportedGattServices(), true);
                }
                else
                    service.parsingGattServices(service.getSupportedGattServices(), false);
                    
                // Alert runs only after a successful discovery and after parsing has returned.
                service.Alert();
                
            }
            else
            {
                // A failed discovery is only printed; nothing here retries discovery or
                // disconnects.
                System.out.println("onServicesDiscovered received: " + status);
            }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
    }
}
