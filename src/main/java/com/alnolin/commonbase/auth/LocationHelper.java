package com.alnolin.commonbase.auth;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralrolor.projectframe.NetCacheConfig;

/**
 * Holds the app's one AMap location client. BaseContext.init creates the client and its option
 * and sets locationListener on it; requestLocation then starts a fix and hands it to the caller.
 */
public class LocationHelper {

    private static LocationHelper instance;

    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;

    /**
     * Receiver of the latest requestLocation call; each call replaces the previous one.
     */
    private LocationCallback callback;

    /**
     * Passes each fix of the client to the current callback: error code 0 gives SUCCESS, anything
     * else FAIL, both with the location as the client reported it.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && location.getErrorCode() == 0) {
                callback.onLocation(NetCacheConfig.ResultCode.SUCCESS, location);
            } else {
                callback.onLocation(NetCacheConfig.ResultCode.FAIL.setMessage("定位失败", "Location failed"), location);
            }
        }
    };

    private LocationHelper() {
    }

    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Starts the client with the option BaseContext.init set (one fix with the address), so
     * BaseContext.init must have run before this.
     */
    public void requestLocation(LocationCallback callback) {
        this.callback = callback;
        locationClient.startLocation();
    }

    public interface LocationCallback {
        void onLocation(NetCacheConfig.ResultCode resultCode, AMapLocation location);
    }
}
