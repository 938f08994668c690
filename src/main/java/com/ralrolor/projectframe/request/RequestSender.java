/*
 * Thin wrapper that sends each request as a form POST through the HttpClient singleton. If execute
 * throws an encoding error, the error is only printed and the callback is never called.
 */
package com.ralrolor.projectframe.request;

import com.ralrolor.projectframe.http.HttpClient;
import com.ralrolor.projectframe.http.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RequestSender {

    public RequestSender() {
    }

    public void request(String taskId, final String url, Map<String, Object> forms,
                              boolean netCache,boolean cache, final String[] headers,  final ResultCallback callback) {
      try {
            HttpClient.getInstance().execute(taskId,HttpClient.HttpMethod.POST,url, forms,netCache,cache, callback);
      } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
      }
    }

    /**
     * Passes netCache false and cache true, so the network is always used and successful replies
     * are not stored.
     */
    public void request(String taskId, final String url, Map<String, Object> forms, final ResultCallback callback) {
        request(taskId,url, forms, false,true, new String[0], callback);
    }
}
