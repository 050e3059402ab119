/*
 * Plain holder for one input-device record, with setters for every field and getters for only some
 * of them. Besides the -1 and "" defaults, num, bus, vendor, product, version, PROP and REL start
 * at 0, ishcidev starts false, and the array fields start null.
 */
package com.xj.gamesir.sdk.bluetooth;

/**
 * One record of /proc/bus/input/devices, as InputInfoUtils parses it. Numbers not yet read are
 * -1, texts "".
 */
public class DeviceInfo {

    private String name = "";
    /**
     * Starting at -1 lets a parsed 0 be told apart from a record that has no LED line.
     */
    private int LED = -1;
    private int num;
    private int deviceId = -1;
    private int bus;
    /**
     * vendor and product start at 0, not -1, so a record without them reads as 0.
     */
    private int vendor;
    private int product;
    private int version;
    private String phys = "";
    private String deviceType = "";
    private boolean ishcidev;
    private String uniq = "";
    /**
     * The array fields stay null until set, so getABS can return null.
     */
    private String[] handlers;
    private int PROP;
    private String EV = "";
    private String[] KEY;
    private int REL;
    private String[] ABS;
    private int MSC = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLED() {
        return LED;
    }

    public void setLED(int LED) {
        this.LED = LED;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public void setBus(int bus) {
        this.bus = bus;
    }

    public int getVendor() {
        return vendor;
    }

    public void setVendor(int vendor) {
        this.vendor = vendor;
    }

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setPhys(String phys) {
        this.phys = phys;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public boolean getishcidev() {
        return ishcidev;
    }

    public void setishcidev(boolean ishcidev) {
        this.ishcidev = ishcidev;
    }

    public void setUniq(String uniq) {
        this.uniq = uniq;
    }

    public void setHandlers(String[] handlers) {
        this.handlers = handlers;
    }

    public void setPROP(int PROP) {
        this.PROP = PROP;
    }

    public void setEV(String EV) {
        this.EV = EV;
    }

    public void setKEY(String[] KEY) {
        this.KEY = KEY;
    }

    public void setREL(int REL) {
        this.REL = REL;
    }

    /**
     * Returns the stored array itself, so changes made through it show in this record.
     */
    public String[] getABS() {
        return ABS;
    }

    public void setABS(String[] ABS) {
        this.ABS = ABS;
    }

    public int getMSC() {
        return MSC;
    }

    public void setMSC(int MSC) {
        this.MSC = MSC;
    }
}
