/*
 * Requests Android runtime permissions and reports one combined boolean per request to a caller's
 * callback. requestPermissions drops already-granted permissions, stores a PermissionCallbackInfo
 * under a generated request code and asks the system. onRequestPermissionsResult then checks each
 * stored permission again. For denied ones the system will not prompt for, or for the two
 * settings-page permissions, it shows a dialog that can open a settings screen; that screen is
 * tracked in resultCallbackMap under a separate code and comes back through onActivityResult.
 * Every path ends in executePermissonCallbackByPermissionCallbackInfoID, which counts answers and
 * fires the callback when all have arrived.
 */
package com.tortatix.wulin.module;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.wellelin.qworld.R;
import com.tortatix.wulin.module.core.ModuleBase;
import com.tortatix.wulin.wxapi.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限相关工具类模块
 */
public class PermissionModule extends ModuleBase {
    private final String TAG = "WULIN_" + PermissionModule.class.getSimpleName();

    /**
     * Base added to the counter in generatePermiesionRequestCode, so permission request codes
     * start at 1 and are kept inside the low 16 bits.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 0;  // 用于生成权限请求每次增加1（低16位）

    public static final int APPLICATION_DETAILS_SETTING_CODE = 7000;  // 应用设置detail页面请求requestCode
    public static final int WRITE_SETTING_REQUEST_CODE = 6000;        // 写设置请求requestCode
    public static final int DRAW_OVERLAY_REQUEST_CODE = 5000;         // 画在窗口上请求requestCode
    /**
     * generateResultRequestCode adds 0 to 999 to one of the three base codes above, so each
     * settings screen gets its own range, e.g. 7000..7999 for the app details page.
     */
    public static final int REQUEST_CODE_DELTA = 1000;                // 非权限请求requestCode自动生成的增量


    public interface PermissionCallBack {
        void onComplete(boolean result);
    }

    // 申请权限的参数
    class PermissionCallbackInfo {
        /**
         * Equal to the request code that keys permissionCallbackMap, so onActivityResult can find
         * this entry again through ResultCallbackInfo.
         */
        int id = 0;  //唯一标识
        public List<String> permissions;//权限名
        public PermissionCallBack callback;//回调
        /**
         * Starts true and is ANDed with every reported result, so a single denial makes the whole
         * request report false.
         */
        public boolean granted = true;  //权限申请结果
        /**
         * Compared with permissions.size(); the callback fires only when this count reaches that
         * size.
         */
        public int alreadCallbackCount = 0;  //已经执行回调的次数
        /**
         * Parallel to permissions by index, because filterPermssions adds to both lists in the
         * same loop iteration.
         */
        public List<String> tips;

        public PermissionCallbackInfo(int id, List<String> permissions, PermissionCallBack callback, List<String> tips) {
            this.id = id;
            this.permissions = permissions;
            this.callback = callback;
            this.tips = tips;
        }
    }

    private int permissionCallbackID = 0;  // 生成唯一权限请求辨别符
    private Map<Integer, PermissionCallbackInfo> permissionCallbackMap = new HashMap<>();  //权限回调缓存

    // 权限回调请求调用Activity中OnActivityResult时调用，执行权限申请回调
    class ResultCallbackInfo {
        int id = 0;
        public String permission;
        public PermissionCallbackInfo permissionCallbackInfo;

        public ResultCallbackInfo(int id, String permission, PermissionCallbackInfo permissionCallbackInfo) {
            this.id = id;
            this.permission = permission;
            this.permissionCallbackInfo = permissionCallbackInfo;
        }
    }

    private int resultCallbackID = 0;  // 生成唯一权限请求辨别符
    private Map<Integer, ResultCallbackInfo> resultCallbackMap = new HashMap<>();  //权限回调缓存


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 外部存储
        String[] sdCardPermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        // 申请权限
        if (!checkPermissions(sdCardPermission)) {
            // Tips are null here, so the dialog falls back to the generic string resource; a false
            // result ends the activity.
            requestPermissions(sdCardPermission, null, new PermissionCallBack() {
                @Override
                public void onComplete(boolean result) {
                    if (!result) {  // 沒有外部存储权限直接退出应用
                        activity.finish();
                    }
                }
            });

        }
    }


    // 执行Callback
    public void executePermissonCallbackByPermissionCallbackInfoID(int permissonRequestID, boolean granted) {
        // Returns silently for an id that was never stored or was already completed and removed.
        PermissionCallbackInfo permissionCallbackInfo = permissionCallbackMap.get(permissonRequestID);
        if (permissionCallbackInfo == null) {
            return;
        }

        // 增加已执行次数
        permissionCallbackInfo.alreadCallbackCount ++;

        // 更新权限grant状态
        permissionCallbackInfo.granted &= granted;

        // 还没有回调所有permissions返回结果
        if (permissionCallbackInfo.alreadCallbackCount < permissionCallbackInfo.permissions.size()) {
            // Example with two pending permissions: the first report (true) leaves the count at 1
            // and returns here; the second (false) brings the count to 2 and granted to false, so
            // the callback gets false.
            return;
        }

        // 已执行完回调移除
        permissionCallbackInfo.callback.onComplete(permissionCallbackInfo.granted);
        // Removal makes any later report for the same id a no-op, so the callback fires at most
        // once.
        permissionCallbackMap.remove(permissonRequestID);
    }

    // 应用权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG, "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + permissions.length + " grantResults:" + grantResults.length);

        // Below API 23 requestPermissions never sends a system request, so no entry exists to
        // match.
        if (isLessThanAndroid23()) {
            return;
        }

        // Empty or mismatched arrays are ignored without reporting, which leaves the stored entry
        // waiting.
        if (permissions.length == 0 || grantResults.length != permissions.length) {
            return;
        }

        // 获取本次权限请求对应的回调
        PermissionCallbackInfo permissionCallbackInfo = permissionCallbackMap.get(requestCode);
        if (permissionCallbackInfo == null) {
            Log.e(TAG, "onRequestPermissionsResult wrong requestCode");
            return;
        }

        // 执行本次权限请求对应的回调
        for (int i = 0; i < permissionCallbackInfo.permissions.size(); i ++) {
            String permission = permissionCallbackInfo.permissions.get(i);

            // 判断是否已经同意权限
            boolean granted = checkPermission(permission);
            Log.d(TAG, "onRequestPermissionsResult permission:" + permission + " granted:" + granted);

            if (!granted) {
                Log.d(TAG, permission + " shouldShowRequestPermissionRationale: " + ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
            }

            // 是否可以弹窗启动权限申请Activity
            if (canShowRequestPermissionDialog(granted, permission)) {
                // 弹出确认框，确认框CallBack设置跳转跳转权限设置intent
                showRequestPermissionDialog(permissionCallbackInfo.tips.get(i), permission,
                        new Util.CommonCallBack() {
                            @Override
                            public void onComplete() {
                                // Opens the matching settings screen; its outcome is reported
                                // later through onActivityResult.
                                startRequestPermissionActivity(permission, permissionCallbackInfo);
                            }
                        },
                        new Util.CommonCallBack() {
                            @Override
                            public void onComplete() {
                                // The Close button reports the denied result at once, without
                                // opening any settings screen.
                                executePermissonCallbackByPermissionCallbackInfoID(requestCode, granted);

                            }
                        });
            }
            else {
                // 执行权限回调
                executePermissonCallbackByPermissionCallbackInfoID(requestCode, granted);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理权限结果Callback
        ResultCallbackInfo resultCallbackInfo = resultCallbackMap.get(requestCode);
        if (resultCallbackInfo == null) {
            return;
        }

        // 判断是否已经同意了请求权限
        boolean permissionResult = checkPermission(resultCallbackInfo.permission);
        Log.d(TAG, "onActivityResult permission:" + resultCallbackInfo.permission + " granted:" + permissionResult);

        // 执行对应权限的回调
        executePermissonCallbackByPermissionCallbackInfoID(resultCallbackInfo.permissionCallbackInfo.id, permissionResult);
        // Removed so a repeated result with the same code is not counted twice.
        resultCallbackMap.remove(requestCode);
    }


    // 判断是否小于安卓6
    public boolean isLessThanAndroid23() {
        // Android 6 is API 23 (M), where runtime permissions begin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {  // 小于android6 跳过
            return true;
        }

        return false;
    }

    protected int checkSelfPermission(String permission) {
        // Below API 23 every permission is reported as granted, including ones not declared in the
        // manifest.
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }

        if (isLessThanAndroid23()) {
            return PackageManager.PERMISSION_GRANTED;
        }

        // 如果APP的targetSdkVersion大于23，可以直接使用activity的checkSelfPermission检查设置权限。
        if (activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // Apps targeting API 23 or higher use the plain check with this process's pid and uid;
            // for older targets PermissionChecker also takes app-op state into account.
            return activity.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
        // 使用兼容库提供的方法,可以处理API小于23的情况
        else {
            return PermissionChecker.checkSelfPermission(activity, permission);
        }
    }

    // 检测权限
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkPermission(String permission) {
        // On API 23 and later these two permissions are read from Settings, not from the normal
        // grant check; below 23 they fall through to checkSelfPermission, which returns granted.
        if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
            if (!isLessThanAndroid23()) {  // 大于android6
                return Settings.System.canWrite(activity);
            }
        }
        else if (permission.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            if (!isLessThanAndroid23()) {
                return Settings.canDrawOverlays(activity);
            }
        }

        return PackageManager.PERMISSION_GRANTED == checkSelfPermission(permission);
    }

    public boolean checkPermissions(String[] permissions) {
        if (permissions == null) {
            throw new IllegalArgumentException("permissions is null");
        }

        // Stops at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            if (!checkPermission(permission)) {
                return false;
            }
        }

        return true;
    }

    // 得到新的请求码
    private int generatePermiesionRequestCode() {
        // 超出低16位时重置
        if (((MY_PERMISSION_REQUEST_CODE + permissionCallbackID) & ~0xffff) != 0) {
            permissionCallbackID = 0;
        }
        return MY_PERMISSION_REQUEST_CODE + ++permissionCallbackID;
    }

    private int generateResultRequestCode(int requestCode) {
        // 重置, 由于赋值时累加 ++操作符优先级高，配合%1000到1000了
        if (resultCallbackID == Integer.MAX_VALUE) {
            requestCode = 0;
        }
        // The counter is incremented before the modulo, e.g. a counter at 1004 with base 6000
        // gives 6000 + 1005 % 1000 = 6005.
        return requestCode + (++resultCallbackID % REQUEST_CODE_DELTA);
    }

    public void requestPermission(String permission, String tip, PermissionCallBack callBack) {
        // A null tip becomes an empty string in filterPermssions, so the dialog shows the generic
        // text.
        requestPermissions(new String[] {permission},
                new String[] {tip},
                callBack);
    }

    /**
     * callBack hears true at once below API 23, on empty input, or when everything is already
     * granted; otherwise once the system request is answered. tips, if given, needs at least as
     * many entries as permissions.
     */
    public void requestPermissions(String[] permissions, String[] tips, PermissionCallBack callBack) {
        // In the early-return paths below, callBack runs synchronously, before this method
        // returns.
        Log.d(TAG, "checkPermission permission:" + permissions);

        // <=android5默认获取了Manifest中所有并针对api有变化的权限
        if (isLessThanAndroid23()) {
            Log.d(TAG, "requestPermissions Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            if (callBack != null) callBack.onComplete(true);
            return;
        }

        if (permissions == null || permissions.length <= 0) {
            Log.d(TAG, "permissions are null or empty");
            if (callBack != null) callBack.onComplete(true);
            return;
        }

        // 已经授权，直接回调
        if (checkPermissions(permissions)) {
            Log.d(TAG, "all permissions are granted");
            if (callBack != null) callBack.onComplete(true);
            return;
        }

        // 生成唯一请求码
        int requestCode = generatePermiesionRequestCode();

        // 回调置空，防止空指针异常
        if (callBack == null) {
            callBack = new PermissionCallBack() {
                @Override
                public void onComplete(boolean result) {
                }
            };
        }

        // 权限申请说明Tip默认为空
        if (tips == null) {
            // An array of nulls; filterPermssions turns each one into an empty string.
            tips = new String[permissions.length];
        }

        ArrayList<String> requestPermissions = new ArrayList<>();
        ArrayList<String> requestTips = new ArrayList<>();
        // Only permissions that are not yet granted are stored and requested, so the number of
        // answers expected equals the size of the system request.
        filterPermssions(permissions, tips, requestPermissions, requestTips);

        // 缓存回调
        permissionCallbackMap.put(requestCode, new PermissionCallbackInfo(requestCode, requestPermissions, callBack, requestTips));

        // 开始申请权限
        ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[requestPermissions.size()]), requestCode);
    }

    // 过滤已经授权的权限请求
    private void filterPermssions(String[] permissions, String[] tips, List<String> requestPermissions, List<String> requestTips) {
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            // 判断是否已经同意权限
            if (checkPermission(permission)) {
                continue;
            }

            requestPermissions.add(permission);
            // tips is read by the same index as permissions, so it must have at least as many
            // entries.
            String tip = tips[i];

            if (tip == null) {
                tip = "";
            }

            requestTips.add(tip);
        }
    }

    // 是否可以显示请求权限场景Dialog(对应本地化)
    // 1.SETTING/OVERLAY等特殊权限跳转系统开启的，会一直申请permission
    // 2.没有勾选不再提醒，就代表了系统权限一次都没有打开过所以会一直申请permission
    // 3.权限被拒接后且不再询问，系统已经为开发者放弃了提权机会
    public boolean canShowRequestPermissionDialog(boolean granted, String permission) {
        if (granted) {
            return false;
        }

        // 应用设置/画在其他窗口权限系统都不进行弹窗，只能进入设置页面才能获取
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)
                || Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return true;
        }

        // 勾选了不在提醒设置选项/或者权限被拒绝了不在询问
        return isUserSelectDontAskAgainOption(permission);
    }

    // 勾选了不在提醒选项
    public boolean isUserSelectDontAskAgainOption(String permission) {
        // In this class it is called only after a denial, where a false value means the system
        // will not show its prompt again.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    // 进入权限申请页面
    private void startRequestPermissionActivity(String permission, PermissionCallbackInfo permissionCallbackInfo) {
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            startWriteSettingPermissionActivity(permission, permissionCallbackInfo);
        }
        else if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            startDrawOverlayPermissionActivity(permission, permissionCallbackInfo);
        }
        else {
            // When the system would still show its prompt, no screen is opened here and nothing is
            // reported for this permission.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                startApplicationDetailsSettingActivity(permission, permissionCallbackInfo);
            }
        }
    }

    private void startPermissionActivityForResult(Intent intent, int requestCode, String permission, PermissionCallbackInfo permissionCallbackInfo) {
        // 存放CallBack为回调做准备
        resultCallbackMap.put(requestCode, new ResultCallbackInfo(requestCode, permission, permissionCallbackInfo));
        activity.startActivityForResult(intent, requestCode);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startWriteSettingPermissionActivity(String permission, PermissionCallbackInfo permissionCallbackInfo) {
        // The settings actions used here exist only from API 23.
        if (isLessThanAndroid23()) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // A package: URI makes the settings screen open for this app.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));

        startPermissionActivityForResult(intent, generateResultRequestCode(WRITE_SETTING_REQUEST_CODE), permission, permissionCallbackInfo);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startDrawOverlayPermissionActivity(String permission, PermissionCallbackInfo permissionCallbackInfo) {
        if (isLessThanAndroid23()) {
            return;
        }

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));

        startPermissionActivityForResult(intent, generateResultRequestCode(DRAW_OVERLAY_REQUEST_CODE), permission, permissionCallbackInfo);
    }

    // 应用详情设置页面
    private void startApplicationDetailsSettingActivity(String permission, PermissionCallbackInfo permissionCallbackInfo) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NO_HISTORY keeps the details page off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startPermissionActivityForResult(intent, generateResultRequestCode(APPLICATION_DETAILS_SETTING_CODE), permission, permissionCallbackInfo);
    }

    // 展示请求权限说明(需要对应的描述信息)
    public void showRequestPermissionDialog(String tip, String permission, final Util.CommonCallBack posCallback, final Util.CommonCallBack negCallback) {
        // A null or empty tip falls back to the generic string resource.
        if (tip == null || tip.equals(""))
            tip = activity.getResources().getString(R.string.wl_request_permission_common);

        Log.d(TAG, "UnityPlayerActivity.onRequestPermissionsResult tip:" + tip);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.wl_request_permission_title);
        builder.setMessage(tip);
        // Not cancelable, so the dialog can only close through a button, and each button runs one
        // of the two callbacks.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.wl_permission_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                posCallback.onComplete();
            }
        });
        builder.setNegativeButton(R.string.wl_permission_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                negCallback.onComplete();
            }
        });

        builder.show();
    }
}
