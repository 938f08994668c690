/*
 * Receives every ResponseData that HttpClient produces, whether it came from the network, the
 * cache, or a failure.
 */
package com.ralrolor.projectframe.http;

import com.ralrolor.projectframe.base.model.ResponseData;

public interface ResultCallback {
    void onResult(ResponseData data);
}
