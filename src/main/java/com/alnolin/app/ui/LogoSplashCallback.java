/*
 * Handles the protocol dialog result for LogoSplashActivity. On agreement it starts SplashActivity
 * and forwards launchType as the "intent_int" extra. Either way the logo screen finishes, so
 * declining closes it without moving on.
 */
package com.alnolin.app.ui;

import android.content.Intent;

import com.alnolin.app.dialog.ProtocolDialog;

class LogoSplashCallback implements ProtocolDialog.ProtocolListener {
    final LogoSplashActivity activity;

    LogoSplashCallback(LogoSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgreementChanged(boolean isChecked) {
        if (isChecked) {
            activity.startActivity(new Intent(activity, SplashActivity.class).putExtra("intent_int", activity.launchType));
        }
        activity.finish();
    }
}
