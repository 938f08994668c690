/*
 * Application subclass that exposes itself through the static instance2 and counts started
 * activities to tell whether the app is in the foreground. Setup happens in an explicit init call,
 * which returns at once outside the main process. init runs InitHelper on a background thread and
 * configures a one-shot AMap location client, which it does not start. It also requests user info
 * when logged in, plus train types, storing each response only on SUCCESS. initSpeech registers
 * the iFlytek speech utility once.
 */
package com.alnolin.commonbase.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import com.ralrolor.projectframe.util.DensityUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.mscv5plusdemo.R;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.LocationHelper;
import com.alnolin.commonbase.helper.InitHelper;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;

public class BaseContext extends ProjectContext {

    /**
     * Set in onCreate and cleared in onTerminate; init passes it as the location client's Context,
     * so init must run after onCreate.
     */
    public static BaseContext instance2;
    /**
     * Filled asynchronously by init's requests and left null until a SUCCESS response arrives, so
     * readers must allow null.
     */
    public ResponseData trainTypes;
    public ResponseData userInfo;
    public AMapLocation location;

    private boolean  inited;
    /**
     * Incremented on each activity start and decremented on each stop; going from activity A to B
     * briefly gives 2 before A stops, and pressing Home drops it to 0.
     */
    private int activityCount = 0;
    @Override
    public void onCreate() {
        super.onCreate();
        instance2 = this;
        registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance2 = null;
    }

    public void init(boolean isWebFlag) {
        Log.e("appInit","appInit");
        String processName = DensityUtil.getProcessName(this, Process.myPid());
        // Compares the current process name with the package name, ignoring case; a null process
        // name also returns early, so secondary processes skip all setup.
        if (processName == null || !processName.equalsIgnoreCase(DensityUtil.getPackageInfo(this).packageName)) {
            return;// 如果不是主进程，就直接返回
        }
        NetCacheConfig.connectionFlag = isWebFlag;
        // InitHelper runs off the main thread, so init returns before it finishes and nothing here
        // waits on it.
        new Thread() {

            @Override
            public void run() {
                InitHelper.getInstance().init();
            }
        }.start();

        LocationHelper locationHelper = LocationHelper.getInstance();
        locationHelper.locationClient = new AMapLocationClient(instance2);
        locationHelper.locationOption = new AMapLocationClientOption();
        //设置定位回调监听
        locationHelper.locationClient.setLocationListener(locationHelper.locationListener);
        locationHelper.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationHelper.locationOption.setMockEnable(true);
        // One-shot mode: a single fix, preferring the latest, with address lookup and a 20000 ms
        // HTTP timeout; mock locations are accepted.
        locationHelper.locationOption.setOnceLocation(true);
        locationHelper.locationOption.setOnceLocationLatest(true);
        locationHelper.locationOption.setNeedAddress(true);
        locationHelper.locationOption.setHttpTimeOut(20000L);
        locationHelper.locationClient.setLocationOption(locationHelper.locationOption);

        // Only logged-in sessions fetch user info; both callbacks go through handleResponse, which
        // supplies the result code checked below.
        if(AuthManager.getInstance().isLoggedIn()) {
            ApiClient.getInstance().fetchUserInfo("Userinfo", AuthManager.getInstance().getToken2(), "", "1", true,
                    resp -> ApiClient.getInstance().handleResponse(resp, code ->
                    {
                        if (code == NetCacheConfig.ResultCode.SUCCESS) {
                            userInfo = resp;
                        }
                    }));
        }
        ApiClient.getInstance().fetchTrainTypes("getTraintypes",resp -> ApiClient.getInstance().handleResponse(resp,
                code -> {
            if(code==NetCacheConfig.ResultCode.SUCCESS){
                trainTypes = resp;
            }
        }));
    }

    boolean speechInitialized = false;
    public void initSpeech(){
        // The flag means the speech utility is created only on the first call.
        if(!speechInitialized){
            SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id)
                    + "," + "engine_mode=msc");
            speechInitialized = true;
        }
    }


    public boolean isAppForeground() {
        return activityCount>0;
    }

    public void setInited(boolean inited){
        this.inited = inited;
    }

    public boolean isInited() {
        return inited;
    }

    Application.ActivityLifecycleCallbacks
            callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            activityCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            activityCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };
}
