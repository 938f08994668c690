package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK, which can't be had here: the client's options. Only the
 * interval and the once flag change what the stand-in client does; the others are kept as set.
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving
    }

    AMapLocationMode locationMode;
    /** Milliseconds between fixes when not taking a single fix. */
    long interval = 2000L;
    boolean onceLocation;
    boolean onceLocationLatest;
    boolean mockEnable;
    boolean needAddress = true;
    long httpTimeOut = 30000L;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        this.httpTimeOut = httpTimeOut;
        return this;
    }
}
