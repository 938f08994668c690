/*
 * A no-op ResultCallback shared through one static instance, for callers that want requests sent
 * but their responses dropped.
 */
package com.alnolin.commonbase.auth;

import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;

public final class SilentResultCallback implements ResultCallback {
    public static final SilentResultCallback instance = new SilentResultCallback();

    private SilentResultCallback() {
    }

    @Override
    public final void onResult(ResponseData responseData) {
    }
}
