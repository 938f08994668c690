package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap location SDK, which can't be had here: there is no positioning service,
 * so the fix comes from a setting, the system properties {@code app.location.lat} and
 * {@code app.location.lng} (and {@code app.location.province}, {@code .city}, {@code .address}),
 * by default the centre of Guangzhou. startLocation() hands it to the listener on the main
 * looper, once or every interval as the option says, until stopLocation() or onDestroy(). Its
 * speed is the way from the client's previous fix over the time since then.
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation previous;
    private long previousTime;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(nextFix());
            }
            if (!option.onceLocation) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The fix of the setting now, with its speed worked out from the previous fix. */
    private AMapLocation nextFix() {
        AMapLocation fix = readFix(option.needAddress);
        long now = SystemClock.uptimeMillis();
        if (previous != null && now > previousTime) {
            float metres = AMapUtils.calculateLineDistance(new LatLng(previous.getLatitude(), previous.getLongitude()),
                    new LatLng(fix.getLatitude(), fix.getLongitude()));
            fix.setSpeed(metres * 1000f / (now - previousTime));
        }
        previous = fix;
        previousTime = now;
        return fix;
    }

    private static AMapLocation readFix(boolean withAddress) {
        double lat = Double.parseDouble(System.getProperty("app.location.lat", "23.129163"));
        double lng = Double.parseDouble(System.getProperty("app.location.lng", "113.264435"));
        if (!withAddress) {
            return new AMapLocation(lat, lng, null, null, null);
        }
        String province = System.getProperty("app.location.province", "广东省");
        String city = System.getProperty("app.location.city", "广州市");
        return new AMapLocation(lat, lng, province, city,
                System.getProperty("app.location.address", province + city));
    }
}
