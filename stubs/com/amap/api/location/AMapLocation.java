package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK, which can't be had here: one location fix as the
 * {@link AMapLocationClient} builds it from its setting.
 */
public class AMapLocation {

    public static final int GPS_ACCURACY_BAD = 0;
    public static final int GPS_ACCURACY_GOOD = 1;

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String address;
    private float speed;

    AMapLocation(double latitude, double longitude, String province, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Metres per second since the client's previous fix: 0 while the setting stays put; when the
     * setting changes between fixes, the straight way between them over the time between them.
     */
    public float getSpeed() {
        return speed;
    }

    void setSpeed(float speed) {
        this.speed = speed;
    }

    /** The fix comes from the setting, not from a satellite, so its accuracy counts as good. */
    public int getGpsAccuracyStatus() {
        return GPS_ACCURACY_GOOD;
    }

    /** 0: the fix succeeded. */
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "AMapLocation{lat=" + latitude + ", lng=" + longitude + ", " + province + city + address + "}";
    }
}
