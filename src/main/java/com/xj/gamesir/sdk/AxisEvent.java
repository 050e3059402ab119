/*
 * Mutable holder for one analog snapshot from a gamepad: the l2 and r2 values, left3DX/left3DY,
 * right3DZ/right3DRZ, hatX/hatY, a timestamp, a gamepad slot and the source MotionEvent. Each
 * field is written by its own setter and read back unchanged by its getter, so whoever fills the
 * object decides every value. The class computes nothing.
 */
package com.xj.gamesir.sdk;

import android.view.MotionEvent;

public class AxisEvent {

    /**
     * All eight start at 0f, so a getter called before its setter returns 0f and gives no sign
     * that nothing was set. Nothing here clamps or range-checks them.
     */
    private float l2,r2,left3DX,left3DY,right3DZ,right3DRZ,hatX,hatY;
    private long eventTime;
    /**
     * Stays 0 until setGamepadIndex runs.
     */
    private int gamepadIndex;
    /**
     * Holds the MotionEvent reference passed to setMontionEvent, with no copy made here, and is
     * null until then.
     */
    private MotionEvent montionEvent;

    public long getEventTime() {
        return eventTime;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public float getHatX() {
        return hatX;
    }

    public float getHatY() {
        return hatY;
    }

    public float getL2() {
        return l2;
    }

    public float getLeft3DX() {
        return left3DX;
    }

    public float getLeft3DY() {
        return left3DY;
    }

    public MotionEvent getMontionEvent() {
        return montionEvent;
    }

    public float getR2() {
        return r2;
    }

    public float getRight3DRZ() {
        return right3DRZ;
    }

    public float getRight3DZ() {
        return right3DZ;
    }

    public void setEventTime(long mEventTime) {
        this.eventTime = mEventTime;
    }

    public void setGamepadIndex(int mIndex) {
        this.gamepadIndex = mIndex;
    }

    public void setHatX(float mHatX) {
        this.hatX = mHatX;
    }

    public void setHatY(float mHatY) {
        this.hatY = mHatY;
    }

    public void setL2(float mL2) {
        this.l2 = mL2;
    }

    public void setLeft3DX(float mLeft3dx) {
        this.left3DX = mLeft3dx;
    }

    public void setLeft3DY(float mLeft3dy) {
        this.left3DY = mLeft3dy;
    }

    public void setMontionEvent(MotionEvent mMontionEvent) {
        this.montionEvent = mMontionEvent;
    }

    public void setR2(float mR2) {
        this.r2 = mR2;
    }

    public void setRight3DRZ(float mRight3drz) {
        this.right3DRZ = mRight3drz;
    }

    public void setRight3DZ(float mRight3dz) {
        this.right3DZ = mRight3dz;
    }

}
