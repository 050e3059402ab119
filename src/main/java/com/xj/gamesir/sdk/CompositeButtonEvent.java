/*
 * Mutable record of a named button combination on one gamepad: its name, an action code, a time
 * and the gamepad slot. All are set and read through plain accessors with no validation.
 */
package com.xj.gamesir.sdk;

public class CompositeButtonEvent {

    private int gamepadIndex;
    private long eventTime;
    private int action;
    /**
     * Null until setCompositeName is called. The name is stored as given.
     */
    private String compositeName;

    public int getAction() {
        return action;
    }

    public String getCompositeName() {
        return compositeName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public void setAction(int keyAction) {
        this.action = keyAction;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }

    public void setEventTime(long mEventTime) {
        this.eventTime = mEventTime;
    }

    public void setGamepadIndex(int mGamepadIndex) {
        this.gamepadIndex = mGamepadIndex;
    }

}
