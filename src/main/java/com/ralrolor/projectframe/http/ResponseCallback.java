/*
 * Turns one OkHttp call outcome into a ResponseData and delivers it to the ResultCallback on the
 * main thread through HttpClient's handler. A 200 reply is parsed, given an expiry time, and
 * stored in CacheManager when caching is on. A non-200 reply falls back to any stored entry and is
 * flagged NET_NOT_CONNECT when caching is on; otherwise it is flagged NET_PARSE_FAIL. An I/O
 * failure is reported as NET_CONNECT_FAIL.
 */
package com.ralrolor.projectframe.http;

import android.util.Log;

import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.CacheManager;
import com.ralrolor.projectframe.util.JsonMapUtils;

import com.ralrolor.projectframe.util.DensityUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;

/**
 * 请求数据回调
 *
 */
class ResponseCallback implements Callback {

    final HttpClient client;
    final ResultCallback callback;
    final Request request;
    final String taskId;
    /**
     * Holds the netCache flag passed from HttpClient.execute.
     */
    final boolean cacheResult;
    final String cacheKey;

    ResponseCallback(HttpClient client, String taskId, ResultCallback callback, Request request,String cacheKey, boolean cacheResult) {
        this.client = client;
        this.taskId = taskId;
        this.callback = callback;
        this.request = request;
        this.cacheKey = cacheKey;
        this.cacheResult = cacheResult;
    }

    @Override public void onFailure(Call call, IOException e) {
        DensityUtil.logError(e);
        ResponseData responseData=new ResponseData();
        responseData.setTaskId(taskId);
        responseData.setNetResultType(NetCacheConfig.NetErrorCode.NET_CONNECT_FAIL);
        client.handler.post(() -> callback.onResult(responseData));
    }

    @Override public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200){
            // string() reads the whole body into memory and closes it, so the body cannot be read
            // a second time.
            String resultString=response.body().string();
            Log.i("Debug-I", "Network-URL地址：" + request.url().toString()
                            + "   返回值：" + resultString);
            ResponseData responseData=new ResponseData();
            responseData.setTaskId(taskId);
            responseData.setResultString(resultString);
            try {
                // If the JSON does not parse, the result map stays unset, but the raw string is
                // still delivered and cached.
                responseData.setResultMap(JsonMapUtils.parseJson(resultString));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            responseData.setCachKey(cacheKey);
            long nowTime = System.currentTimeMillis();
            // Shelf life is an absolute time: with a 60000 ms duration and now at T, the entry
            // expires at T+60000, which getCache checks only when passed false.
            responseData.setShelfLife(NetCacheConfig.getCacheDuration()+nowTime);
            responseData.setNetResultType(NetCacheConfig.NetErrorCode.NET_CONNECT_SUCCESS);
            if (cacheResult) {
                CacheManager.getInstance().put(cacheKey, responseData);
            }
            client.handler.post(() -> callback.onResult(responseData));

        }else{
            // The body is never read on this path, so it is closed here to release the connection.
            response.close();
            if (cacheResult) {
                // Passing true returns even an expired entry as the fallback.
                ResponseData cache=HttpClient.getCache(cacheKey, true);
                ResponseData responseData;
                if (cache!=null){
                    responseData=cache;
                }else{
                    responseData=new ResponseData();
                    responseData.setTaskId(taskId);
                }
                responseData.setHasCach(cache==null?false:true);
                responseData.setNetResultType(NetCacheConfig.NetErrorCode.NET_NOT_CONNECT);
                if (callback != null) {
                    // Posted through the handler like the other paths. A stored entry keeps its
                    // stored task id.
                    client.handler.post(() -> callback.onResult(responseData));
                }
            }else{
                // Without caching, a non-200 status is reported as NET_PARSE_FAIL.
                ResponseData responseData=new ResponseData();
                responseData.setTaskId(taskId);
                responseData.setNetResultType(NetCacheConfig.NetErrorCode.NET_PARSE_FAIL);
                client.handler.post(() -> callback.onResult(responseData));
            }
        }
    }
}
