/*
 * Keeps a reference to a MyChallengeDetailActivity and acts as a ResultCallback whose onResult has
 * an empty body, so every ResponseData it receives is dropped.
 */
package com.alnolin.train.activity;

import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;

class MyChallengeDetailCallback implements ResultCallback {

    final MyChallengeDetailActivity activity;

    MyChallengeDetailCallback(MyChallengeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResponseData responseData) {
    }
}
