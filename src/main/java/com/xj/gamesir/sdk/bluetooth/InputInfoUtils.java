/*
 * Builds a snapshot of kernel input devices by running cat on /proc/bus/input/devices once, in the
 * constructor. Each block of lines ending at a line shorter than two characters becomes a
 * DeviceInfo, stored in deviceMap under its input number plus one; the raw text is kept as
 * allInfoText. The list and count methods filter that map through getInputDeviceList, while
 * getDeviceName, isNotFoundDevice and, below API 19, getDeviceInfo look records up by that key. A
 * new instance is needed to see devices added later.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.os.Build;
import android.view.InputDevice;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class InputInfoUtils {

	public static String keyword = "电话";
	public static String tranlateKeyword = "%E7%94%B5%E8%AF%9D";
	public static String p = "0";
	public static String imsi = "204040000000000";
	public final static String USB = "USB";
	public final static String BT = "BlueTooth";

	/**
	 * Raw map from Integer device id (input number plus one) to DeviceInfo, so every read casts;
	 * the constructor replaces it before loading.
	 */
	private HashMap deviceMap = new HashMap();
	private String allInfoText = "";

	public InputInfoUtils() {
		deviceMap = new HashMap();
		// Construction blocks on process I/O, reading the command's output to the end.
		allInfoText = loadDeviceInfo();
	}

	/**
	 * Appends every line to the returned text and fills tempDevice from each line's key until a
	 * short line closes the block. Keys are found with indexOf anywhere in the line, tried in the
	 * order of the else-if chain. A value that fails to parse in a guarded branch skips that line
	 * and leaves the field as DeviceInfo set it. An IOException while reading is printed, and the
	 * text read so far is returned.
	 */
	private String loadDeviceInfo() {
		InputStreamReader isr = null;
		Process p = null;
		// num starts at 1 and rises by one for each stored record with the same name, so a block
		// whose name two stored records already share gets 3.
		int num = 1;
		try {
			p = Runtime.getRuntime()
					.exec("cat /proc/bus/input/devices");
			isr = new InputStreamReader(p.getInputStream(), "utf8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String s = "";
		StringBuffer sb = new StringBuffer("");
		DeviceInfo tempDevice = new DeviceInfo();

		try {
			while ((s = br.readLine()) != null) {
				sb.append(s);
				sb.append("\n");
				String str = "-";
				// A line under two characters, normally the blank line between blocks, closes the
				// record; a final block with no such line after it is never stored.
				if (s.length() < 2) {
					if (tempDevice.getName().equals("Usb Joystick Usb Joystick")
							&& tempDevice.getLED() != -1) {
						tempDevice = new DeviceInfo();
						continue;
					}
					Iterator<?> it = deviceMap.keySet().iterator();
					while (it.hasNext()) {
						if (((DeviceInfo) deviceMap.get(it.next())).getName()
                                .equals(tempDevice.getName())) {
							num++;
						}
					}
					tempDevice.setNum(num);
					num = 1;
					// Only blocks whose id is not -1 are stored, and put lets a later block with
					// the same id replace the earlier one.
					if (tempDevice.getDeviceId() != -1){
						deviceMap.put(tempDevice.getDeviceId(), tempDevice);
					}

					tempDevice = new DeviceInfo();
					continue;
				}
				int substart = 0;
				if (s.indexOf("Bus=") != -1) {
					// Fields are taken by position, not by key name, and parsed as hex: "I:
					// Bus=0003 Vendor=1234 Product=abcd Version=0001" gives bus 3, vendor 4660,
					// product 43981 and version 1.
					String[] busInfo = s.split(": ")[1].split(" ");
					if (busInfo.length > 0) {
						str = busInfo[0].split("=")[1];
						tempDevice.setBus(Integer.valueOf(str, 16));
					}
					if (busInfo.length > 1) {
						str = busInfo[1].split("=")[1];
						tempDevice.setVendor(Integer.valueOf(str, 16));
					}
					if (busInfo.length > 2) {
						str = busInfo[2].split("=")[1];
						tempDevice.setProduct(Integer.valueOf(str, 16));
					}
					if (busInfo.length > 3) {
						str = busInfo[3].split("=")[1];
						tempDevice.setVersion(Integer.valueOf(str, 16));
					}

				} else if (s.indexOf("Name=") != -1) {
					try {
						// The name is the text between the first two double quotes: Name="Pad One"
						// gives Pad One. A line without a quote is skipped.
						str = s.split("\"")[1];
					} catch (Exception e) {
						continue;
					}
					tempDevice.setName(str);
				} else if (s.indexOf("Phys=") != -1) {
					try {
						str = s.split("=")[1];
					} catch (Exception e) {
						continue;
					}
					tempDevice.setPhys(str);
				} else if (s.indexOf("Sysfs=") != -1) {
					try {
						// The id is the number after the last "/input" plus one, so
						// ".../input/input5" gives 6. If that tail is not an integer, the line is
						// skipped before the type and hci checks. Otherwise "usb" sets USB,
						// failing that "bluetooth" sets BT, and "hci" in any case sets the hci
						// flag.
						substart = s.lastIndexOf("/input");
						str = s.substring(substart + 6);
						tempDevice.setDeviceId((Integer.valueOf(str)) + 1);
						if (s.indexOf("usb") != -1)
							tempDevice.setDeviceType(USB);
						else if (s.indexOf("bluetooth") != -1)
							tempDevice.setDeviceType(BT);
						if (s.toLowerCase().indexOf("hci") != -1)
							tempDevice.setishcidev(true);
					} catch (Exception e) {
						continue;
					}
				} else if (s.indexOf("Uniq=") != -1) {
					try {
						str = s.split("=")[1];
					} catch (Exception e) {
						continue;
					}
					tempDevice.setUniq(str);
				} else if (s.indexOf("Handlers=") != -1) {
					try {
						// split("=")[1] keeps only the text between the first and second '='; the
						// multi-value keys are then split on single spaces.
						str = s.split("=")[1];
						String[] handlers = str.split(" ");
						tempDevice.setHandlers(handlers);
					} catch (Exception e) {
						continue;
					}
				} else if (s.indexOf("PROP=") != -1) {
					try {
						str = s.split("=")[1];
						// PROP, REL and MSC are parsed as decimal while LED is parsed as hex; a
						// value that does not parse leaves that field as DeviceInfo set it.
						tempDevice.setPROP(Integer.valueOf(str));
					} catch (Exception e) {
						continue;
					}
				}
				else if (s.indexOf("EV=") != -1) {
					try {
						str = s.split("=")[1];
						tempDevice.setEV(str);
					} catch (Exception e) {
						continue;
					}
				} else if (s.indexOf("KEY=") != -1) {
					try {
						str = s.split("=")[1];
						String[] key = str.split(" ");
						tempDevice.setKEY(key);
					} catch (Exception e) {
						continue;
					}
				} else if (s.indexOf("REL=") != -1) {
					try {
						str = s.split("=")[1];
						tempDevice.setREL(Integer.valueOf(str));
					} catch (Exception e) {
						continue;
					}
				} else if (s.indexOf("ABS=") != -1) {
					try {
						str = s.split("=")[1];
						String[] ABS = str.split(" ");
						tempDevice.setABS(ABS);
					} catch (Exception e) {

						continue;
					}
				} else if (s.indexOf("MSC=") != -1) {
					try {
						str = s.split("=")[1];
						tempDevice.setMSC(Integer.valueOf(str));
					} catch (Exception e) {

						continue;
					}
				} else if (s.indexOf("LED=") != -1) {
					try {
						str = s.split("=")[1];
						tempDevice.setLED(Integer.valueOf(str, 16));
					} catch (Exception e) {

						continue;
					}
				}

			}
			br.close();
			p.destroy();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public int getBTInputDeviceCount() {

		return getBTInputDeviceList().size();
	}

	/**
	 * Starts from getInputDeviceList, so a Bluetooth record without ABS data is neither listed nor
	 * counted.
	 */
	public List getBTInputDeviceList() {
		List BTInputDeviceList = new ArrayList();
		List InputDeviceList = getInputDeviceList();
		for (int i = 0; i < InputDeviceList.size(); i++) {
			DeviceInfo device = (DeviceInfo) InputDeviceList.get(i);
			if (device.getDeviceType().equals(BT))
				BTInputDeviceList.add(device);
		}
		return BTInputDeviceList;
	}

	/**
	 * From API 19 the live device's product and vendor ids are matched against the records, and
	 * the caller's id is not used as a key; an id with no live device gives null. The first match
	 * in HashMap order wins. Below 19, the id must use the input-number-plus-one numbering.
	 */
	public DeviceInfo getDeviceInfo(int deviceId) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if (InputDevice.getDevice(deviceId) == null)
				return null;
			int productId = InputDevice.getDevice(deviceId).getProductId();
			int vendorId = InputDevice.getDevice(deviceId).getVendorId();
			for (Object key : deviceMap.keySet()){
				if((productId == ((DeviceInfo)deviceMap.get(key)).getProduct()) &&
						(vendorId == ((DeviceInfo)deviceMap.get(key)).getVendor()) )
					return (DeviceInfo) deviceMap.get(key);
			}

		} else {
			if (deviceMap.containsKey(deviceId)) {
				return (DeviceInfo) deviceMap.get(deviceId);
			} else {
				return null;
			}
		}
		// Reached on API 19 and above when no record has both the live device's product id and
		// vendor id.
		return null;
	}

	/**
	 * Looks up the stored key on every API level, unlike getDeviceInfo, so the id must be input
	 * number plus one; an absent id gives "unKnown".
	 */
	public String getDeviceName(int deviceId) {
		if (deviceMap.containsKey(deviceId)) {
			return ((DeviceInfo) deviceMap.get(deviceId)).getName();
		} else {
			return "unKnown";
		}

	}

	public int getInputDeviceCount() {
		return getInputDeviceList().size();
	}

	/**
	 * Keeps records that have ABS data and either an MSC value other than -1 or the hci flag;
	 * order follows HashMap iteration, not device id.
	 */
	public List getInputDeviceList() {
		Set keys = deviceMap.keySet();
		Iterator it = keys.iterator();
		List InputDeviceList = new ArrayList();

		while (it.hasNext()) {
			Object key = it.next();
			if((((DeviceInfo) deviceMap.get(key)).getMSC() != -1
					&& ((DeviceInfo) deviceMap.get(key)).getABS() != null )
					||(((DeviceInfo) deviceMap.get(key)).getishcidev()
					&& ((DeviceInfo) deviceMap.get(key)).getABS() != null )
					){
				InputDeviceList.add((DeviceInfo) deviceMap.get(key));
			}
		}
		return InputDeviceList;
	}

	public int getUSBInputDeviceCount() {
		return getUSBInputDeviceList().size();
	}

	/**
	 * Same filter as the Bluetooth list, matching the USB type instead.
	 */
	public List getUSBInputDeviceList() {
		List USBInputDeviceList = new ArrayList();
		List InputDeviceList = getInputDeviceList();
		for (int i = 0; i < InputDeviceList.size(); i++) {
			DeviceInfo device = (DeviceInfo) InputDeviceList.get(i);
			if (device.getDeviceType().equals(USB))
				USBInputDeviceList.add(device);
		}
		return USBInputDeviceList;
	}

	public String getallinfoText() {
		return allInfoText;
	}

	/**
	 * True when no record is stored under this key, using the same numbering as getDeviceName.
	 */
	public boolean isNotFoundDevice(int deviceId) {
		return deviceMap.containsKey(deviceId) ? false : true;
	}

}
