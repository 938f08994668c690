/*
 * Sends HTTP requests through one shared OkHttp client and hands every outcome to a ResultCallback
 * as a ResponseData. execute first checks connectivity and the stored cache, keyed by URL plus
 * parameters through CacheManager. Only when neither settles the call does it build a form POST, a
 * GET with query parameters, or a JSON POST. The request is then enqueued with a ResponseCallback,
 * which parses the reply, stores it when caching is on, and posts the result through this class's
 * main-looper handler. getCache is shared by both classes so that they apply the same expiry rule.
 */
package com.ralrolor.projectframe.http;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.CacheManager;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import com.ralrolor.projectframe.util.DensityUtil;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * http请求操作类
 *
 */
public class HttpClient {
    /**
     * Eager singleton built at class load. The handler is tied to the main looper, so results
     * posted by ResponseCallback run on the UI thread.
     */
    private static HttpClient instance = new HttpClient();
    private OkHttpClient client;
    Handler handler;

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(NetCacheConfig.connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(NetCacheConfig.readTimeout, TimeUnit.SECONDS);
        // The write timeout reuses the read timeout value.
        builder.writeTimeout(NetCacheConfig.readTimeout, TimeUnit.SECONDS);
        client = builder.build();
        handler = new Handler(Looper.getMainLooper());
    }

    public static HttpClient getInstance() {
        return instance;
    }

    private static String getUserAgent() {
        String userAgent;

        String systeModel = Build.MODEL;
        String systeBrand = Build.BRAND;
        String systeRelease = Build.VERSION.RELEASE;
        // With release "13", brand "Brand" and model "Model", this gives "Android 13;Brand Model".
        userAgent = "Android " + systeRelease + ";" + systeBrand + " " + systeModel;
        return userAgent;
    }

    public enum HttpMethod {
        GET,
        POST,
        JSON
    }

    public void execute(final String taskId, HttpMethod method, String url, Map forms, boolean netCache,
                              boolean cache, final ResultCallback callback) throws UnsupportedEncodingException {
        // System property app.server (e.g. http://127.0.0.1:8080) replaces scheme, host and port; path and query stay.
        String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            // Trailing slashes on the server are trimmed, so joining it to the remaining path,
            // which starts with "/", does not produce a double slash.
            url = server.replaceAll("/+$", "") + url.replaceFirst("^[A-Za-z]+://[^/]*", "");
        }
        Request mRequest;
        String networkUrl = "";
        String postUrl = url;

        // The key is the URL with the form parameters appended, so the same URL with different
        // parameters gets its own cache entry. When netCache is false the key is an empty string.
        String cacheKey =netCache?StringUtils.buildUrl(postUrl, forms):"";
        // Offline: a stored entry is returned even if it has expired, because getCache is passed
        // true. hasCach reports whether one was found, and the callback runs synchronously on the
        // caller's thread rather than through the handler.
        if (!DensityUtil.isNetworkAvailable(ProjectContext.appContext)) {
            ResponseData cacheResult=getCache(cacheKey,true);
            ResponseData responseData;
            if (cacheResult!=null){
                responseData=cacheResult;
            }else{
                responseData=new ResponseData();
            }
            responseData.setHasCach(cacheResult==null?false:true);
            responseData.setTaskId(taskId);
            responseData.setNetResultType(NetCacheConfig.NetErrorCode.NET_NOT_CONNECT);
            if (callback != null) {
                callback.onResult(responseData);
            }
            return;
        }
        // When cache is false, any stored entry for the key, expired or not, is reported as a
        // success and no request is sent. When cache is true this step is skipped and the network
        // is always used.
        if (!cache) {
            ResponseData cacheResult=getCache(cacheKey,true);
            if (cacheResult!=null){
                cacheResult.setTaskId(taskId);
                cacheResult.setNetResultType(NetCacheConfig.NetErrorCode.NET_CONNECT_SUCCESS);
                if (callback != null) {
                    callback.onResult(cacheResult);
                }
                return;
            }
        }

        if (method == HttpMethod.POST){
            // networkUrl only feeds the log line; the parameters travel in the form-encoded body.
            networkUrl = StringUtils.buildLogUrl(postUrl,forms);
            Log.i("Debug-I", "Network-URL(POST_FORMS)：" + networkUrl);
            FormBody.Builder builder = buildFormBody(forms);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(postUrl);
            requestBuilder.removeHeader("User-Agent");
            requestBuilder.header("User-Agent", getUserAgent());
            requestBuilder.method("POST",builder.build());
            mRequest = requestBuilder.build() ;

        }else if (method == HttpMethod.GET){
            try {
                // If encoding fails, postUrl keeps the bare URL and the GET is sent without
                // parameters.
                postUrl = StringUtils.buildUrl(postUrl,forms);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            networkUrl = postUrl;
            Log.i("Debug-I", "Network-URL(GET_FORMS)：" + networkUrl);
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(postUrl);
            requestBuilder.removeHeader("User-Agent");
            requestBuilder.header("User-Agent", getUserAgent());
            requestBuilder.get();
            mRequest = requestBuilder.build() ;

        }else{
            // JSON mode sends forms as a JSON POST body; if serialization throws, the body is an
            // empty string.
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.removeHeader("User-Agent");
            requestBuilder.header("User-Agent", getUserAgent());
            String bodyString="";
            try {
                bodyString= JsonMapUtils.toJson(forms);
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestBuilder.method("POST",RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    ,bodyString));
            mRequest = requestBuilder.build() ;

        }
        // The request runs asynchronously, and this method returns before any result arrives.
        // cacheKey and netCache travel with the callback so that a success can be stored and a
        // non-200 reply can fall back to the cache.
        client.newCall(mRequest).enqueue(new ResponseCallback(this,taskId, callback,mRequest,cacheKey,netCache));
    }


    /**
     * Entries with null values are left out; every other value is sent as its toString().
     */
    private FormBody.Builder buildFormBody(Map<String, Object> paramsmap) {
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keys = paramsmap.keySet();
        for (String key : keys) {
            if (paramsmap.get(key) != null) {
                builder.add(key, paramsmap.get(key).toString());
            }
        }
        return builder;
    }



    /**
     * When netCache is true, expired entries are still returned; when it is false, expired ones
     * count as missing. Every call in these files passes true.
     */
    public static ResponseData getCache(String cacheKey,boolean netCache) {
        ResponseData cache = CacheManager.getInstance().get(cacheKey);
        if (cache == null) {
            return null;
        }
        if (!netCache&&cache.isExpired()) {
            return null;
        } else {
            return cache;
        }
    }



}
