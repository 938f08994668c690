/*
 * A single shared ResultCallback, reachable only through INSTANCE because the constructor is
 * private, whose onResult ignores every response passed to it.
 */
package com.alnolin.train.activity;

import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;

public final class NullTaskListener implements ResultCallback {

    public static final NullTaskListener INSTANCE = new NullTaskListener();

    private NullTaskListener() {
    }

    @Override
    public final void onResult(ResponseData responseData) {
        // ignore do nothing
    }
}
