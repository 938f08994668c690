/*
 * Keeps a reference to a ChallengeRecordActivity and acts as a ResultCallback whose onResult has
 * an empty body, so every ResponseData it receives is dropped.
 */
package com.alnolin.train.activity;

import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.http.ResultCallback;

class ChallengeRecordCallback implements ResultCallback {

    final ChallengeRecordActivity activity;

    ChallengeRecordCallback(ChallengeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResponseData responseData) {
    }
}
