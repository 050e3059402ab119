/*
 * Dispatches system Bluetooth and USB broadcasts, plus the app's own SPP and BLE actions, by
 * comparing the intent action. Discovery, bond, ACL and SPP events go to the OnBluetoothListener
 * given at construction. USB and BLE events update the static state and text of MyWindowManager's
 * floating window and InputInterceptor.gamesirBLEConnected. ACTION_BLE_CONNECTED and
 * ACTION_BLE_DISCONNECTED are the broadcasts BleGattCallback sends, carrying BLE_DEVICE_NAME.
 */
package com.xj.gamesir.sdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.xj.gamesir.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.GamesirUnityInput;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.bluetooth.OnBluetoothListener;

public class BluetoothBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Listener for classic Bluetooth events; the discovery branches skip the call when it is null.
	 */
	public  OnBluetoothListener onBluetoothListener;
	
	public BluetoothBroadcastReceiver(OnBluetoothListener onBluetoothListener){
		super();
		this.onBluetoothListener=onBluetoothListener;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Action, adapter state and device are read once for every intent; blueState is -1 without
		// a state extra, and device is null for actions that carry none.
		final String action=intent.getAction();
		////蓝牙状态
		final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);		
		////得到蓝牙设备
		BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		
		////蓝牙已打开
		if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && blueState == BluetoothAdapter.STATE_ON){
			
		}else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)){
			////开始搜索设备
			if(null!=onBluetoothListener){
				// Discovery start, found device and discovery end each map directly to one
				// listener call; a found event without a device is ignored.
				onBluetoothListener.onSearchStart();
			}
		}else if(BluetoothDevice.ACTION_FOUND.equals(action)){
			////找到设备
			if(null!=device && null!=onBluetoothListener){
				onBluetoothListener.onDeviceFound(device);
			}
		}else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
			////搜索设备完成
			if(null!=onBluetoothListener){
				onBluetoothListener.onSearchOver();
			}
		}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
			////// 状态改变的广播
			int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
			// Both bond extras default to BOND_NONE when missing, so an intent lacking them
			// matches no transition below.
			int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
			LogUtil.d("GamesirListener", "BluetoothReceiver Receiver ACTION_BOND " + 
					previousBondState + " --> " + bondState);
			// Bond changes for a missing or unnamed device are logged but not reported.
			if (device == null || (device.getName() == null))
				return;
			// Only three transitions are reported: BONDING to BONDED as success, BONDING to NONE
			// as failure, BONDED to NONE as unbonding; others, such as NONE to BONDING, are only
			// logged.
			if (bondState == BluetoothDevice.BOND_BONDED && previousBondState == BluetoothDevice.BOND_BONDING) {
				// 配对完成
				onBluetoothListener.onBondedSuccess(device);
			}else if(bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDING){
				// 配对失败
				onBluetoothListener.onBondedFaild(device);
			}else if(bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDED){
				// 解除配对
				onBluetoothListener.onUnBonded(device);
			}
			
		}else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)){
			////HID连接
			Log.e("test", "recevie broadcat ACTION_ACL_CONNECTED");
			if(null!=device){
				// Every ACL link change with a device is reported as an HID connect or disconnect,
				// whatever the device type.
				onBluetoothListener.onHidConnected(device);
			}
			
		}else if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)){
			////HID断开连接
			if(null!=device){
				onBluetoothListener.onHidDisConnected(device);
			}
			
		}else if("ACTION_SPP_CONNECTED".equals(action)) {
			////SPP连接
			LogUtil.d("GamesirListener", "5--> BluetoothReceiver Receiver ACTION_SPP_CONNECTED");
			// The app's SPP actions are expected to carry the device under
			// BluetoothDevice.EXTRA_DEVICE like the system ones; without it nothing is reported.
			if(null!=device){
				onBluetoothListener.onSPPConnected(device);
			}
			
		}else if("ACTION_SPP_DISCONNECTED".equals(action)) {
			////SPP断开连接
			LogUtil.d("GamesirListener", "dis--> 6--> BluetoothReceiver Receiver ACTION_SPP_DISCONNECTED");
			if(null!=device){
				onBluetoothListener.onSPPDisConnected(device);
			}
			
		}else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) && BluetoothAdapter.STATE_OFF==blueState){
			////蓝牙已关闭
			
		}else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
			//USB设备连接
			InputDeviceUtil.updateInputDeviceList(context);
			// The log line uses conn_dev_name, which this class sets only in the BLE branches, so
			// it shows the last name stored there.
			MyWindowManager.updateConnLog(MyWindowManager.conn_dev_name + " 已连接");
			MyWindowManager.updateConnIcon();
			
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			//USB设备断开
			InputDeviceUtil.updateInputDeviceList(context);
			MyWindowManager.updateConnLog(MyWindowManager.conn_dev_name + " 断开连接");
			MyWindowManager.updateConnIcon();
			
		} else if ("ACTION_BLE_CONNECTED".equals(intent.getAction())) {
			// Connect and disconnect update the same fields in the same order: flag, name, status
			// text, log, icon, then the interceptor flag.
			MyWindowManager.isBLEConnnected = true;
			MyWindowManager.conn_dev_name = intent.getStringExtra("BLE_DEVICE_NAME");
			MyWindowManager.updateBleStatus("断开");
			MyWindowManager.updateConnLog(MyWindowManager.conn_dev_name + " GCM模式连接成功");
			MyWindowManager.updateConnIcon();
			Log.e("test", "gamesirBLEConnected true");
			InputInterceptor.gamesirBLEConnected = true;
                
			// Every BLE connection reports usage with the device name, Build.MODEL and
			// "ble_model".
			GamesirUnityInput.report_usage(MyWindowManager.conn_dev_name,Build.MODEL,"ble_model");
                
		} else if ("ACTION_BLE_DISCONNECTED".equals(intent.getAction())) {
			MyWindowManager.isBLEConnnected = false;
			MyWindowManager.conn_dev_name = intent.getStringExtra("BLE_DEVICE_NAME");
			MyWindowManager.updateBleStatus("连接");
			MyWindowManager.updateConnLog(MyWindowManager.conn_dev_name + " GCM模式断开连接");
			MyWindowManager.updateConnIcon();
		    InputInterceptor.gamesirBLEConnected = false;
        
		} else if ("ACTION_BLE_SCAN_START".equals(intent.getAction())) {
			MyWindowManager.updateConnLog("正在搜索GCM设备...");
        
		} else if ("ACTION_BLE_SCAN_STOP".equals(intent.getAction())) {
			// The end-of-scan message is skipped while a BLE device is connected, leaving the
			// connection message in the log.
			if(!MyWindowManager.isBLEConnnected){
				MyWindowManager.updateConnLog("搜索GCM设备结束");
			}
        }
	}
}
