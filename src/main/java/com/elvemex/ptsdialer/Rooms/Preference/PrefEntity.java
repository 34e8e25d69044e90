/*
 * Holds one set of dialer preferences as plain fields with getters and setters. The constructor
 * gives every field except id a usable default, so a fresh instance can stand in when nothing is
 * stored. RepoPref passes instances to DAOPref for insert and update. When sending one to a
 * Handler, it serializes it to JSON with Gson.
 */
package com.elvemex.ptsdialer.Rooms.Preference;

import com.elvemex.ptsdialer.Models.AccessNumber;

public class PrefEntity {
    private long id;

    private boolean isSpeakerOn;

    private String pin;

    private AccessNumber accessNumber;

    private boolean autoDialGetsPin;

    private boolean internationalCalls;

    private String testCallNum;

    private boolean maskPin;

    /**
     * PauseLengthConverter maps this to a list index, so the default 4 is index 1. Values are
     * meant to be even, since ToIndex(5) also gives 1.
     */
    private int pauseLength;

    /**
     * id stays at 0. RepoPref.SetPrefThread builds one of these when DAOPref.Get returns null.
     */
    public PrefEntity() {
        isSpeakerOn = false;
        pin = "";
        accessNumber = new AccessNumber("", "");
        autoDialGetsPin = true;
        internationalCalls = false;
        testCallNum = AccessNumber.TollFrees.FAMILIARIZATION;
        maskPin = false;
        pauseLength = 4;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public AccessNumber getAccessNumber() {
        return accessNumber;
    }

    public void setAccessNumber(AccessNumber accessNumber) {
        this.accessNumber = accessNumber;
    }

    public boolean getIsSpeakerOn() {
        return isSpeakerOn;
    }

    public void setIsSpeakerOn(boolean isSpeakerOn) {
        this.isSpeakerOn = isSpeakerOn;
    }

    public boolean getAutoDialGetsPin() {
        return autoDialGetsPin;
    }

    public void setAutoDialGetsPin(boolean autoDialGetsPin) {
        this.autoDialGetsPin = autoDialGetsPin;
    }

    public boolean getInternationalCalls() {
        return internationalCalls;
    }

    public void setInternationalCalls(boolean internationalCalls) {
        this.internationalCalls = internationalCalls;
    }

    public String getTestCallNum() {
        return testCallNum;
    }

    public void setTestCallNum(String testCallNum) {
        this.testCallNum = testCallNum;
    }

    public boolean getMaskPin() {
        return maskPin;
    }

    public void setMaskPin(boolean maskPin) {
        this.maskPin = maskPin;
    }

    public int getPauseLength() {
        return pauseLength;
    }

    public void setPauseLength(int pauseLength) {
        this.pauseLength = pauseLength;
    }
}
