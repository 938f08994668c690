/*
 * A ResultCallback that ignores every response, shared through its single static instance for
 * requests whose result is not needed.
 */
package com.alnolin.commonbase.auth;

import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;

public final class IgnoreResultCallback implements ResultCallback {
    public static final IgnoreResultCallback instance = new IgnoreResultCallback();

    private IgnoreResultCallback() {
    }

    @Override
    public final void onResult(ResponseData responseData) {
    }
}
