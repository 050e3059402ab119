/*
 * Maps connected input devices to display names. A raw device name is shortened by cutDeviceName,
 * then looked up in a JSON table read from shared preferences, with a built-in default when the
 * key is absent. The lookup tries driveName first, ignoring case, then vendor and product id
 * together. Ids come from the parsed kernel input list on API 19 and below, and from InputDevice
 * itself above that. updateInputDeviceList applies the same lookup to the first joystick it finds
 * and writes the outcome into static fields of MyWindowManager.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.InputDevice;
import android.view.InputDevice.MotionRange;
import android.view.MotionEvent;

import com.xj.gamesir.floatwindow.MyWindowManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class InputDeviceUtil {

    /**
     * 用于在不同版本下动态显示设备名称
     */
    public static String getDisplayName(Context context, InputDevice inputDevice) {
        // The name pass compares this shortened name, while the id search below on old APIs
        // compares the full trimmed device name.
        String showName = cutDeviceName(inputDevice.getName());
        int productId = 0;
        int vendorId = 0;
        // On API 19 and below, the ids come from InputInfoUtils; if no entry's trimmed name equals
        // the device's, both ids stay 0, formatted as "0000", which matches no entry of the
        // default table.
        if (Build.VERSION.SDK_INT <= 19) {
            InputInfoUtils intpuDeviceInfo = new InputInfoUtils();
            List<DeviceInfo> hidList = intpuDeviceInfo.getInputDeviceList();
            for (DeviceInfo deviceInfo : hidList){
                String name = deviceInfo.getName().trim();
                if (inputDevice.getName().trim().equals(name)) {
                    productId = deviceInfo.getProduct();
                    vendorId = deviceInfo.getVendor();
                    break;
                }
            }

        } else {
            productId = inputDevice.getProductId();
            vendorId = inputDevice.getVendorId();
        }

        SharedPreferences sp;
        // Above API 8, MODE_MULTI_PROCESS is used so the file is reloaded and values written by
        // another process are seen; older versions use MODE_PRIVATE.
        if (android.os.Build.VERSION.SDK_INT > 8) {
            sp = context.getSharedPreferences("gamesir_config",
                    Context.MODE_MULTI_PROCESS);
        } else {
            sp = context.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE);
        }

        // A stored value under this key replaces the whole default table rather than merging with
        // it. Each entry needs driveName, keyName, vid and pid; a missing key or bad JSON throws
        // JSONException, which stops the search and falls through to the shortened name.
        String listStr = sp.getString("gamesir_gamesirlist",
                "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"DemoPad-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"DemoPadG2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"DemoPadG2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"DemoPadG2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"DemoPadG2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"DemoPad蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"DemoPad(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");
        try {
            JSONArray jsonArray = new JSONArray(listStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Name matches beat id matches, and within a pass the first entry in table order
                // wins. The default table lists at least one driveName twice with different
                // keyNames, so a name match always returns the earlier one; the later entry is
                // reachable only through the id pass.
                if (showName.equalsIgnoreCase(jsonArray.getJSONObject(i).getString(
                        "driveName"))) {
                    return jsonArray.getJSONObject(i).getString("keyName");
                }
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                String jsonPid = jsonArray.getJSONObject(i).getString("pid");
                String jsonVid = jsonArray.getJSONObject(i).getString("vid");
                // Ids are compared as the table writes them, four lowercase hex digits: a pid of
                // 0x46d becomes "046d". Both vid and pid must match in the same entry.
                if (jsonPid.equals(String.format("%04x", productId))
                        && jsonVid.equals(String.format("%04x", vendorId))) {
                    return jsonArray.getJSONObject(i).getString("keyName");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached when neither pass matches or the JSON fails, so the caller then sees the
        // shortened name.
        return showName;
    }

    /**
     * Names without the tested substring, ignoring case, come back unchanged and untrimmed.
     * Otherwise the name is trimmed; when it also contains the second substring, the word after
     * the first whitespace is kept, so a name shaped "P Q R" gives "Q". Without it, the first
     * token followed by whitespace is kept, so "A B C" gives "A".
     */
    public static String cutDeviceName(String name) {
        if (name.toLowerCase().contains("gamesir")) {
            name = name.trim();
            if (name.toLowerCase().contains("xiaoji")) {
                Pattern p = Pattern.compile("\\s+[^\\s]+"); // 截取姓名
                Matcher m = p.matcher(name);
                if (m.find()) {
                    return m.group(0).trim();
                }
            } else {
                Pattern p = Pattern.compile("[^\\s]+\\s+"); // 截取姓名
                Matcher m = p.matcher(name);
                if (m.find()) {
                    return m.group(0).trim();
                }
            }
            // Reached only when the pattern finds nothing, that is, a single-token name, which is
            // returned whole.
            return name.trim();
        }
        return name;
    }

    /**
     * True only when the source mask holds every bit of SOURCE_JOYSTICK, the device reports an
     * X-axis range for that source, and its name is not "eventserver-Joystick". The bitwise test
     * requires all bits of the constant, not just any overlap.
     */
    public static boolean isStickJoy(InputDevice currentDevice) {
        boolean isJoyStick = (currentDevice.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
        if (isJoyStick) {
            MotionRange motionRange = currentDevice.getMotionRange(
                    MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK);
            if (motionRange != null && !"eventserver-Joystick".equals(currentDevice.getName())) {
                return true;
            } else {
                return false;
            }
        } else {
            return isJoyStick;
        }
    }

    /**
     * Scans devices in id order and stops at the first one that isStickJoy accepts, returning on
     * every path once one is found. Only when no joystick exists does the loop run to the end.
     * That path clears isUSBConnnected, and also clears isHIDSupport if HID was marked connected
     * and no device's full name equaled the conn_dev_name held before the call.
     */
    public static void updateInputDeviceList(Context context) {
        int[] deviceIds = InputDevice.getDeviceIds();
        int hasConnectName = 0;
        for (Integer i = 0; i < deviceIds.length; i++) {
            InputDevice mInputDevice = InputDevice.getDevice(deviceIds[i]);
            // Compared against the full device name, before this call changes conn_dev_name; the
            // flag only matters on the path where no joystick is found.
            if (mInputDevice.getName().equals(MyWindowManager.conn_dev_name)) {
                hasConnectName = 1;
            }
            boolean isStickJoy = InputDeviceUtil.isStickJoy(mInputDevice);
            if (isStickJoy) {
                MyWindowManager.isUSBConnnected = true;
                // Written before the table lookup, so if no entry matches or the JSON fails, the
                // shortened name remains as the result.
                MyWindowManager.conn_dev_name = InputDeviceUtil.cutDeviceName(mInputDevice.getName());
                int productId = 0;
                int vendorId = 0;
                // Same id source as getDisplayName: the parsed kernel list on API 19 and below,
                // InputDevice above. A name with no match there leaves both ids at 0.
                if (Build.VERSION.SDK_INT <= 19) {
                    InputInfoUtils intpuDeviceInfo = new InputInfoUtils();
                    List<DeviceInfo> hidList = intpuDeviceInfo.getInputDeviceList();
                    for (DeviceInfo deviceInfo : hidList){
                        String name = deviceInfo.getName().trim();
                        if (mInputDevice.getName().trim().equals(name)) {
                            productId = deviceInfo.getProduct();
                            vendorId = deviceInfo.getVendor();
                            LogUtil.d("GamesirListener", "----updateInputDeviceList " +
                                    "get pid from InputInfoUtils pid = " + Integer.toHexString(productId) + "  vid = " +
                                    Integer.toHexString(vendorId));
                            break;
                        }
                    }

                } else {
                    productId = mInputDevice.getProductId();
                    vendorId = mInputDevice.getVendorId();
                    LogUtil.d("GamesirListener", "----updateInputDeviceList SDK_INT > 19 get pid = " + Integer.toHexString(productId) + "  vid = " +
                            Integer.toHexString(vendorId));
                }
                SharedPreferences sp;
                if (android.os.Build.VERSION.SDK_INT > 8) {
                    sp = context.getSharedPreferences("gamesir_config",
                            Context.MODE_MULTI_PROCESS);
                } else {
                    sp = context.getSharedPreferences("gamesir_config", Context.MODE_PRIVATE);
                }

                String listStr = sp.getString("gamesir_gamesirlist",
                        "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"DemoPad-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"DemoPadG2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"DemoPadG2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"DemoPadG2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"DemoPadG2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"DemoPad蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"DemoPad(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"DemoPadG3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]"
                );
                try {
                    JSONArray jsonArray = new JSONArray(listStr);
                    // Same two passes in the same order as getDisplayName, but the keyName is
                    // stored in conn_dev_name instead of being returned.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        if (MyWindowManager.conn_dev_name.equalsIgnoreCase(jsonArray
                                .getJSONObject(j).getString("driveName"))) {
                            MyWindowManager.conn_dev_name = jsonArray.getJSONObject(j).getString("keyName");
                            return;
                        }
                    }
                    for (int j = 0; j < jsonArray.length(); j++) {
                        String jsonPid = jsonArray.getJSONObject(j)
                                .getString("pid");
                        String jsonvid = jsonArray.getJSONObject(j)
                                .getString("vid");
                        if (jsonPid.equals(String.format("%04x", productId))
                                && jsonvid.equals(String.format("%04x", vendorId))) {
                            MyWindowManager.conn_dev_name = jsonArray.getJSONObject(j).getString("keyName");
                            return;
                        }
                    }
                    // Returning here even without a match means later joysticks are never examined
                    // and the reset at the end of the method is skipped.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        // Only reachable when no device passed isStickJoy.
        if (MyWindowManager.isHIDConnnected && hasConnectName == 0) {
            MyWindowManager.isHIDSupport = false;
        }
        MyWindowManager.isUSBConnnected = false;
    }
}
