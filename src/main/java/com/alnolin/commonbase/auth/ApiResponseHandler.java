package com.alnolin.commonbase.auth;

import android.content.Intent;

import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;
import com.ralrolor.projectframe.request.RequestSender;
import com.ralrolor.projectframe.util.ActivityStack;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.Map;

/**
 * Sends requests through RequestSender and maps raw responses onto NetCacheConfig result codes.
 */
public class ApiResponseHandler extends RequestSender {
    public void sendRequest(String taskId, String url, Map<String, Object> params, ResultCallback callback) {
        request(taskId, url, params, callback);
    }

    /**
     * Straight to the network, as request(taskId, url, params, callback) sends: no cache key is
     * built and no stored result is used, so the answer is always the server's current one.
     */
    public void requestDirect(String taskId, String url, Map<String, Object> params, ResultCallback callback) {
        request(taskId, url, params, false, true, new String[0], callback);
    }

    /**
     * Passes the cache flags and headers through: netCache stores the result under a key built
     * from url and params; cache=false answers from a stored result when there is one.
     */
    public void requestWithOptions(String taskId, String url, Map<String, Object> params, boolean netCache,
                                   boolean cache, String[] headers, ResultCallback callback) {
        request(taskId, url, params, netCache, cache, headers, callback);
    }

    /**
     * Order matters. Code "-1" is checked first and ends the call without invoking callback.
     * Server codes are read only when the connection succeeded: "200" gives SUCCESS, anything else
     * gives FAIL, each carrying message and message_en. Otherwise the result is FAIL_HAS_CACHE
     * when cached data exists, else FAIL, with the network error text in both languages.
     */
    public void handleResponse(ResponseData responseData, NetCacheConfig.ResultCallback callback) {
        // code -1: log out and return to the login page
        if ("-1".equals(JsonMapUtils.getString(responseData.getResultMap(), "code"))) {
            AuthManager authManager = AuthManager.getInstance();
            try {
                // The message sink is cleared before logout wipes the stored session.
                MessageSink.getInstance().clear();
                authManager.logout();
                if (ActivityStack.getInstance().getTopActivity() != null) {
                    ActivityStack.getInstance().getTopActivity().startActivity(new Intent(ActivityStack.getInstance().getTopActivity(), Class.forName("com.alnolin.mine.ui.activity.LoginActivity")));
                }
                // Finishes every activity except LoginActivity, including the one that just
                // launched it.
                ActivityStack.getInstance().finishAllExcept(new Class[]{Class.forName("com.alnolin.mine.ui.activity.LoginActivity")});
                return;
            } catch (ClassNotFoundException e) {
                throw new NullPointerException("Can not find LoginActivity");
            }
        }

        if (responseData.getNetResultType() == NetCacheConfig.NetErrorCode.NET_CONNECT_SUCCESS) {
            if ("200".equals(JsonMapUtils.getString(responseData.getResultMap(), "code"))) {
                callback.onResult(NetCacheConfig.ResultCode.SUCCESS.setMessage(JsonMapUtils.getString(responseData.getResultMap(), "message"), JsonMapUtils.getString(responseData.getResultMap(), "message_en")));
                return;
            }
            callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage(JsonMapUtils.getString(responseData.getResultMap(), "message"), JsonMapUtils.getString(responseData.getResultMap(), "message_en")));
            return;
        }
        if (responseData.isHasCach()) {
            callback.onResult(NetCacheConfig.ResultCode.FAIL_HAS_CACHE.setMessage(responseData.getNetResultType().getMessage(), responseData.getNetResultType().getMessage()));
            return;
        }
        callback.onResult(NetCacheConfig.ResultCode.FAIL.setMessage(responseData.getNetResultType().getMessage(), responseData.getNetResultType().getMessage()));
    }
}
