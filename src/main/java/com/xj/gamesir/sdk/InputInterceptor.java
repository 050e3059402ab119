/*
 * Connects the host app to gamepad connection handling: as an OnBluetoothListener it turns
 * Bluetooth events into floating-window status, log lines and static connection flags. The
 * constructor gathers package details, starts the support-mode lookup and builds a
 * BluetoothBroadcastReceiver around itself, with a filter of USB, Bluetooth and custom SPP/BLE
 * actions. onStart registers that receiver and OnDestory unregisters it, so the two calls must be
 * paired. The floating window is reached through a bound FloatWindowService: startFolatWindow
 * binds, FloatServiceConnection fills bindService, and openWindow and closeWindow do nothing until
 * then. Every callback that receives a device logs it first and acts only when
 * GamesirUtil.checkHidDeviceName accepts its name.
 */
package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.xj.gamesir.floatwindow.Config;
import com.xj.gamesir.floatwindow.FloatWindowService;
import com.xj.gamesir.floatwindow.MyWindowManager;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;
import com.xj.gamesir.sdk.bluetooth.LogUtil;
import com.xj.gamesir.sdk.bluetooth.OnBluetoothListener;
import com.xj.gamesir.sdk.receiver.BluetoothBroadcastReceiver;

/**
 * 本类是游戏窗口界面与游戏手柄SDK控制类 管理类
 */
public class InputInterceptor implements OnBluetoothListener {

    /**
     * 包名
     */
    public static String packageName = "";
    /**
     * These are static but are overwritten by every constructor call, so the most recently created
     * InputInterceptor decides them for all readers.
     */
    public static String appName = "";
    public static String versionName = "";
    /**
     * The constructor stores this context. onStart registers the receiver on it and OnDestory
     * unregisters from it, so both use the same context.
     */
    public Context mContext;
    /**
     * Set once startFolatWindow's bind is made (FloatServiceConnection sets it again on connect).
     * stopFolatWindow unbinds only while it is true.
     */
    boolean serviceBound = false;
    private ServiceConnection serviceConnection = new FloatServiceConnection(this);
    /**
     * Null until the service connection arrives, and null again after stopFolatWindow.
     */
    public FloatWindowService bindService;
    // 注册一个广播接收器
    private BluetoothBroadcastReceiver bluetoothReceiver;
    private IntentFilter intentFilter;
    private HidConncetUtil hidConnectUtil;
    /**
     * Shared by all instances. gamesirHidConnected and gamesirSppConnected follow the HID and SPP
     * callbacks below.
     */
    public static boolean gamesirBLEConnected = false;
    public static boolean gamesirSppConnected = false;
    public static boolean gamesirHidConnected = false;

    /**
     * Reads the package metadata, asks the vendor server for the package's support mode and
     * prepares the receiver and filter, but does not register anything. Call onStart to register
     * and OnDestory to unregister.
     */
    public InputInterceptor(Context context) {
        mContext = context;
        packageName = mContext.getPackageName();
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            // If the lookup fails, versionName keeps its earlier value, because the exception is
            // only printed.
            versionName = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        // This must come after mContext is assigned, because getApplicationName reads it.
        appName = getApplicationName();
        GamesirUnityInput.getPackageNameSupportMode(mContext);
        // Both calls get the application context, so what they keep is tied to the application and
        // not to the context passed in.
        BluetoothInstance.getInstance().setContext(mContext.getApplicationContext());
        hidConnectUtil = new HidConncetUtil(mContext.getApplicationContext());
        // The receiver gets this object as its listener. That is how the on* callbacks below are
        // reached.
        bluetoothReceiver = new BluetoothBroadcastReceiver(this);
        intentFilter = new IntentFilter();
        // USB插拔
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // bondedDevice disconnect
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // bondedDevice connect
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        // 设备查找
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Plain strings, not platform actions. They match only intents sent with exactly these
        // action names.
        intentFilter.addAction("ACTION_SPP_CONNECTED");
        intentFilter.addAction("ACTION_SPP_DISCONNECTED");
        intentFilter.addAction("ACTION_BLE_CONNECTED");
        intentFilter.addAction("ACTION_BLE_DISCONNECTED");
        intentFilter.addAction("ACTION_BLE_SCAN_START");
        intentFilter.addAction("ACTION_BLE_SCAN_STOP");
    }

    public void OnDestory() {
        // Android throws IllegalArgumentException if the receiver is not registered, which happens
        // when onStart never ran or this runs a second time.
        mContext.unregisterReceiver(bluetoothReceiver);
    }

    public void closeWindow() {
        // Does nothing before the service connects or after stopFolatWindow.
        if (bindService != null) {
            bindService.closeDialog();
        }
    }

    /**
     * 获取应用名称
     */
    public String getApplicationName() {

        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        // Stays empty if any step below fails, so callers get "" and not null.
        String appname = "";
        try {
            packageManager = mContext.getApplicationContext().getPackageManager();
            try {
                applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            } catch (final NameNotFoundException e) {
                // With a null info, anything getApplicationLabel throws is caught by the outer
                // catch, and the empty name is returned.
                applicationInfo = null;
            }
            appname = packageManager.getApplicationLabel(applicationInfo).toString();
        } catch (Exception e) {

        }
        return appname;
    }

    public void openWindow() {
        if (bindService != null) {
            bindService.openDialog();
        }
    }

    // 显示连接状态图标
    public void setDisplayConnectIcon() {
        // Config is global, so this affects every instance.
        Config.setDisplayConnectIcon(true);
    }

    // 隐藏连接状态图标
    public void setHiddenConnectIcon() {
        Config.setDisplayConnectIcon(false);
    }

    public void setIconLocation(int location) {
        // The value is stored globally with no range check.
        Config.ICON_LOCATION = location;
    }

    /**
     * 绑定悬浮窗服务
     *
     * @param context
     */
    public void startFolatWindow(Context context) {
        Intent intent = new Intent(context, FloatWindowService.class);
        // Binding is asynchronous: the service arrives later, in
        // FloatServiceConnection.onServiceConnected.
        serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopFolatWindow(Context context) {
        // Unbinds whenever the bind was made, also before the connection arrives.
        if (serviceBound) {
            context.unbindService(serviceConnection);
            // Clearing the flag makes a second call a no-op instead of a second unbindService,
            // which Android rejects for a connection it no longer holds.
            serviceBound = false;
            // Clearing the service here turns openWindow and closeWindow into no-ops until the
            // next bind.
            bindService = null;
        }
    }

    @Override
    public void onBondedFaild(BluetoothDevice bluetoothDevice) {
        LogUtil.e("GamesirListener", "InputInterceptor-->" + "onBondedFaild  " + bluetoothDevice.getName());
        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
            MyWindowManager.updateConnLog(bluetoothDevice.getName() + " 绑定失败");
        }
    }

    @Override
    public void onBondedSuccess(BluetoothDevice bluetoothDevice) {
        LogUtil.d("GamesirListener", "InputInterceptor-->" + "onBondedSuccess  " + bluetoothDevice.getName());
        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
            // The event only carries the FoundDevice onward. Its state value is not read in this
            // method.
            StateEvent s = new StateEvent();
            s.setState(StateEvent.STATE_BOND_BONDED_SUCCESS);
            FoundDevice foundDevice = new FoundDevice(bluetoothDevice.getName(), bluetoothDevice);
            s.setFoundDevice(foundDevice);
            // BluetoothInstance.isConnSPP chooses the transport: SPP when it returns true, HID
            // otherwise.
            if (BluetoothInstance.getInstance().isConnSPP()) {
                BluetoothInstance.getInstance().startServiceConnectToSPP(mContext, s.getFoundDevice());
            } else {
                BluetoothInstance.getInstance().connectToHid(mContext, s.getFoundDevice());
            }
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {
        LogUtil.d("GamesirListener", "InputInterceptor " + "onDeviceFound " + bluetoothDevice.getName() + "  bondState = " + bluetoothDevice.getBondState());
        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
            MyWindowManager.updateConnLog("发现设备 " + bluetoothDevice.getName());
            // A device in BOND_BONDING matches neither branch, so nothing more happens for it
            // here.
            if (BluetoothDevice.BOND_NONE == bluetoothDevice.getBondState()) {
                LogUtil.d("GamesirListener", "InputInterceptor " + "onDeviceFound " + "--> hidConncetUtil.pair");
                MyWindowManager.updateConnLog(bluetoothDevice.getName() + " 正在绑定...");
                hidConnectUtil.pair(bluetoothDevice);
            } else if (BluetoothDevice.BOND_BONDED == bluetoothDevice.getBondState()) {
                LogUtil.d("GamesirListener", "InputInterceptor " + "onDeviceFound " + "--> onBonded(bluetoothdevice)");
                MyWindowManager.updateConnLog(bluetoothDevice.getName() + " 绑定成功");
                // An already bonded device skips pairing and goes straight to the connect step.
                onBondedSuccess(bluetoothDevice);
            }
        }
    }

    @Override
    public void onHidConnected(BluetoothDevice bluetoothDevice) {
        LogUtil.d("GamesirListener", "InputInterceptor-->onHidConnected " + "STATE_HID_CONNECTED ");
        Log.e("test", "onHidConnected");
        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
            // The static flags and device name are set before updateConnIcon, the last window
            // call.
            MyWindowManager.isHIDConnnected = true;
            MyWindowManager.conn_dev_name = bluetoothDevice.getName();
            MyWindowManager.updateHidStatus("连接成功");
            MyWindowManager.updateConnLog(bluetoothDevice.getName() + " HID模式连接成功");
            MyWindowManager.updateConnIcon();
            gamesirHidConnected = true;
            // The mode tag "hid_model" goes with the device name and Build.MODEL.
            GamesirUnityInput.report_usage(bluetoothDevice.getName(), Build.MODEL, "hid_model");
        }
    }

    @Override
    public void onHidDisConnected(BluetoothDevice bluetoothDevice) {
        LogUtil.e("GamesirListener", "InputInterceptor-->onHidDisConnected " + "STATE_HID_DISCONNECTED ");

        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
            MyWindowManager.updateConnLog(bluetoothDevice.getName() + " HID模式断开连接");
            MyWindowManager.isHIDConnnected = false;
            // conn_dev_name is still set, to the name of the device that disconnected.
            MyWindowManager.conn_dev_name = bluetoothDevice.getName();
            MyWindowManager.updateHidStatus("连接");
            MyWindowManager.updateConnIcon();
            gamesirHidConnected = false;
        }
    }

    @Override
    public void onSPPConnected(BluetoothDevice bluetoothDevice) {
        LogUtil.d("GamesirListener", "6--> " + "InputInterceptor-->onSPPConnected");
        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
            MyWindowManager.updateConnLog(bluetoothDevice.getName() + " SPP模式连接成功");
            MyWindowManager.isSPPConnnected = true;
            MyWindowManager.conn_dev_name = bluetoothDevice.getName();
            MyWindowManager.updateSppStatus("断开");
            MyWindowManager.updateConnIcon();
            gamesirSppConnected = true;
            // This path reports with the tag "spp_model1".
            GamesirUnityInput.report_usage(bluetoothDevice.getName(), Build.MODEL, "spp_model1");
        }
    }

    @Override
    public void onSPPDisConnected(BluetoothDevice bluetoothDevice) {
        LogUtil.e("GamesirListener", "dis--> 7--> " + "InputInterceptor-->onSPPDisConnected");
        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
            MyWindowManager.updateConnLog(bluetoothDevice.getName() + " SPP模式断开连接");
            MyWindowManager.isSPPConnnected = false;
            MyWindowManager.conn_dev_name = bluetoothDevice.getName();
            MyWindowManager.updateSppStatus("连接");
            MyWindowManager.updateConnIcon();
            gamesirSppConnected = false;
        }
    }

    @Override
    public void onSearchOver() {
        LogUtil.e("GamesirListener", "InputInterceptor-->onSearchOver ");
        MyWindowManager.updateConnLog("搜索设备结束...");
    }

    @Override
    public void onSearchStart() {
        LogUtil.e("GamesirListener", "InputInterceptor-->onSearchStart");
        // Search start and end are not filtered by device name.
        MyWindowManager.updateConnLog("搜索设备开始...");
    }

    // 启动时注册
    public void onStart() {
        // Registers on mContext, the same context OnDestory unregisters from. Calling this twice
        // without OnDestory in between is not guarded.
        mContext.registerReceiver(bluetoothReceiver, intentFilter);
    }

    @Override
    public void onUnBonded(BluetoothDevice bluetoothDevice) {
        LogUtil.e("GamesirListener", "InputInterceptor-->onUnBonded " + "  " + bluetoothDevice.getName());
        if (GamesirUtil.checkHidDeviceName(bluetoothDevice.getName())) {
            MyWindowManager.updateConnLog(bluetoothDevice.getName() + " 解绑成功");
        }
    }

}
