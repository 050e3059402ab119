/*
 * Mutable record of one digital button change on a gamepad: key code, action, time, gamepad slot
 * and the source KeyEvent, each filled by a setter and read by a getter. Its one helper,
 * getKeyCodeStr, turns a single button code into a readable label.
 */
package com.xj.gamesir.sdk;

import android.view.KeyEvent;

public class ButtonEvent {

    private long eventTime;
    private int keyCode;
    private int action;
    private int gamepadIndex;
    /**
     * Null until setKeyEvent is called. The reference is stored as given.
     */
    private KeyEvent keyEvent;

    public int getAction() {
        return action;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /**
     * Maps the code passed in, not the stored keyCode field. Each known code is one bit: 1, 2, 4
     * and 8 are the four directions, 16 is select, 32 is start, 64 to 32768 are A, B, X, Y, L1,
     * R1, L2, R2 and the two thumb buttons, and 65536 and 131072 are C and Z. Matching is exact,
     * so a mask with two bits set, e.g. 64|128 = 192, gets the default.
     */
    public String getKeyCodeStr(int keyCode) {
        // Returned unchanged for any code the switch does not list, including 0 and negative
        // values.
        String str = "NON_";
        switch (keyCode) {
            case 64:
                str = "BUTTON_A";
                break;
            case 128:
                str = "BUTTON_B";
                break;
            case 65536:
                str = "BUTTON_C";
                break;
            case 256:
                str = "BUTTON_X";
                break;
            case 512:
                str = "BUTTON_Y";
                break;
            case 131072:
                str = "BUTTON_Z";
                break;
            case 1024:
                str = "BUTTON_L1";
                break;
            case 2048:
                str = "BUTTON_R1";
                break;
            case 4096:
                str = "BUTTON_L2";
                break;
            case 8192:
                str = "BUTTON_R2";
                break;
            case 16384:
                str = "BUTTON_THUMBL";
                break;
            case 32768:
                str = "BUTTON_THUMBR";
                break;
            case 32:
                str = "BUTTON_START";
                break;
            case 16:
                str = "BUTTON_SELECT";
                break;
            case 1:
                str = "BUTTON_UP";
                break;
            case 2:
                str = "BUTTON_DOWN";
                break;
            case 4:
                str = "BUTTON_LEFT";
                break;
            case 8:
                str = "BUTTON_RIGHT";
                break;
        }
        return str;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }

    public void setAction(int keyAction) {
        this.action = keyAction;
    }

    public void setEventTime(long mEventTime) {
        this.eventTime = mEventTime;
    }

    public void setGamepadIndex(int mIndex) {
        this.gamepadIndex = mIndex;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setKeyEvent(KeyEvent mKeyEvent) {
        this.keyEvent = mKeyEvent;
    }

}
