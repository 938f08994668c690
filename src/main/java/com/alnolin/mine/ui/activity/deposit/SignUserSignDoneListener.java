/*
 * Ends the signing activity with RESULT_OK on any dialog result, without inspecting the
 * ConfirmResult, so the activity that started it for a result receives RESULT_OK.
 */
package com.alnolin.mine.ui.activity.deposit;

import android.app.Activity;

import com.alnolin.commonbase.ui.DialogHelper;

class SignUserSignDoneListener implements DialogHelper.DialogListener {
    final SignUserSignActivity activity;

    SignUserSignDoneListener(SignUserSignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(DialogHelper.ConfirmResult result) {
        this.activity.setResult(Activity.RESULT_OK);
        this.activity.finish();
    }
}
