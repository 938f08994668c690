/*
 * Holds app-wide network settings and result codes. Timeouts and both cache lifetimes are read
 * from integer resources when the class loads. getCacheDuration picks the Wi-Fi or mobile lifetime
 * from the connection that is active at call time. The nested enums carry status text for request
 * outcomes, and ResultCallback passes a ResultCode back to a caller. Statics and enum constants
 * read ProjectContext.instance and ProjectContext.resources, so both must be set before any member
 * here is first used.
 */
package com.ralrolor.projectframe;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.NetworkType;

//网络缓存相关参数配置
public class NetCacheConfig {

    public static String packageName = ProjectContext.instance.getPackageName();
    public static String prefsName = "ApplicationData";
    /**
     * Connect and read timeouts are whatever the resource integers hold; no unit conversion is
     * applied here.
     */
    public static int connectTimeout = ProjectContext.resources.getInteger(R.integer.TIMEOUT_CONNECTION);
    public static int readTimeout = ProjectContext.resources.getInteger(R.integer.TIMEOUT_READ);
    private static Long wifiCacheMillis;
    private static Long netCacheMillis;
    static {
        ProjectContext.resources.getInteger(R.integer.RETRY_TIME);
        // Resource values are minutes turned into milliseconds, e.g. a value of 5 gives 5 * 60 *
        // 1000 = 300000.
        wifiCacheMillis = (long) (ProjectContext.resources.getInteger(R.integer.WIFI_CACHE_TIME) * 60 * 1000);
        netCacheMillis = (long) (ProjectContext.resources.getInteger(R.integer.NET_CACHE_TIME) * 60 * 1000);
    }
    /**
     * Returns wifiCacheMillis only when the resolved type code equals WIFI's; disconnected,
     * unknown and other outcomes get netCacheMillis.
     */
    public static Long getCacheDuration() {
        Context context = ProjectContext.instance;
        NetworkType result = NetworkType.NETWORK_UNKNOWN;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = NetworkType.WIFI;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subtype = activeNetworkInfo.getSubtype();
                try {
                    // TelephonyManager.getNetworkClass is called by reflection
                    Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
                    // getNetworkClass is invoked statically by reflection with the subtype, and
                    // the int it returns is matched against each NetworkType's type code. Any
                    // failure is logged and leaves NETWORK_UNKNOWN.
                    int networkClass = (Integer) telephonyClass.getMethod("getNetworkClass", int.class).invoke(null, subtype);
                    for (NetworkType type : NetworkType.values()) {
                        if (type.type == networkClass) {
                            result = type;
                            break;
                        }
                    }
                } catch (Exception e) {
                    DensityUtil.logError(e);
                }
            }
        } else {
            result = NetworkType.NoNetConnection;
        }
        if (result.type == NetworkType.WIFI.type) {
            return wifiCacheMillis;
        }
        return netCacheMillis;
    }

    //网络是否正常状态参数配置
    public enum NetErrorCode {
        /**
         * Messages are resolved from string resources once, when the enum first initializes, so
         * they keep the locale active at that moment.
         */
        NET_CONNECT_SUCCESS(ProjectContext.resources.getString(R.string.NetConnectSuccess)),
        NET_CONNECT_FAIL(ProjectContext.resources.getString(R.string.NetConnectFail)),
        NET_NOT_CONNECT(ProjectContext.resources.getString(R.string.NetNotConnectFail)),
        NET_PARSE_FAIL(ProjectContext.resources.getString(R.string.NetParseFail));

        private NetErrorCode(String message) {
            this.message = message;
        }

        private String message;


        public String getMessage() {
            return message;
        }
        /**
         * Returns the same text as getMessage.
         */
        public String getMessageEn() {
            return message;
        }
    }

    public static boolean connectionFlag;
    //结果回调，最简单的回调接口
    public interface ResultCallback {
        public void onResult(ResultCode result);
    }
    //运行结果代码定义
    public enum ResultCode {
        SUCCESS("", ""),FAIL("",""),PROGRESS("",""),
        FAIL_HAS_CACHE("","");
        private ResultCode(String message, String messageEn) {
            this.message = message;
            this.messageEn = messageEn;
        }
        private String message;
        private String messageEn;
        public String getMessage() {
            return message;
        }
        public String getMessageEn() {
            return messageEn;
        }
        /**
         * Enum constants are single shared instances, so this overwrites the text for every holder
         * of that constant until it is set again. Returning this allows a call such as
         * ResultCode.FAIL.setMessage(msg, msgEn) inline in a callback.
         */
        public ResultCode setMessage(String message, String messageEn) {
            this.message = message;
            this.messageEn = messageEn;
            return this;
        }
    }
}
