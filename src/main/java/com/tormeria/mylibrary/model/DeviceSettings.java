package com.tormeria.mylibrary.model;

/**
 * The band's device-info reply (0x92): firmware version, a status value, which measurements and
 * modes the band has switched on, and its protocol version.
 */
public class DeviceSettings {

    private float firmwareVersion;
    private int statusValue;
    private boolean sleepFlag;
    private boolean heartRateFlag;
    private boolean bloodPressureFlag;
    private boolean bloodOxygenFlag;
    private boolean fatigueFlag;
    private boolean dndFlag;
    private boolean modeFlag;
    private int protocolVersion;
    private boolean extendedFlag0;
    private boolean extendedFlag1;
    private boolean extendedFlag2;
    private boolean extendedFlag3;
    private boolean extendedFlag4;
    private boolean extendedFlag5;

    public float getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(float firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setStatusValue(int statusValue) {
        this.statusValue = statusValue;
    }

    public void setSleepFlag(boolean sleepFlag) {
        this.sleepFlag = sleepFlag;
    }

    public void setHeartRateFlag(boolean heartRateFlag) {
        this.heartRateFlag = heartRateFlag;
    }

    public void setBloodPressureFlag(boolean bloodPressureFlag) {
        this.bloodPressureFlag = bloodPressureFlag;
    }

    public void setBloodOxygenFlag(boolean bloodOxygenFlag) {
        this.bloodOxygenFlag = bloodOxygenFlag;
    }

    public void setFatigueFlag(boolean fatigueFlag) {
        this.fatigueFlag = fatigueFlag;
    }

    public void setDndFlag(boolean dndFlag) {
        this.dndFlag = dndFlag;
    }

    public void setModeFlag(boolean modeFlag) {
        this.modeFlag = modeFlag;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setExtendedFlag0(boolean extendedFlag0) {
        this.extendedFlag0 = extendedFlag0;
    }

    public void setExtendedFlag1(boolean extendedFlag1) {
        this.extendedFlag1 = extendedFlag1;
    }

    public void setExtendedFlag2(boolean extendedFlag2) {
        this.extendedFlag2 = extendedFlag2;
    }

    public void setExtendedFlag3(boolean extendedFlag3) {
        this.extendedFlag3 = extendedFlag3;
    }

    public void setExtendedFlag4(boolean extendedFlag4) {
        this.extendedFlag4 = extendedFlag4;
    }

    public void setExtendedFlag5(boolean extendedFlag5) {
        this.extendedFlag5 = extendedFlag5;
    }
}
