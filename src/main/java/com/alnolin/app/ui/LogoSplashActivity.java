package com.alnolin.app.ui;

import android.view.View;

import com.alnolin.app.R;
import com.alnolin.app.dialog.ProtocolDialog;
import com.alnolin.commonbase.ui.activity.BaseActivity;

/**
 * The launcher. It shows the start picture with the user agreement and privacy policy dialog;
 * the SDKs start only after consent, in SplashActivity. Agree opens the splash, reject closes the
 * app (LogoSplashCallback).
 */
public class LogoSplashActivity extends BaseActivity {

    /**
     * How the app was opened, from the starting intent's "intent_int" (1: from a message
     * notification, 0: from the launcher). Passed on to the splash and the main screen.
     */
    int launchType;

    private ProtocolDialog protocolDialog;

    @Override
    protected int setContentById() {
        return R.layout.activity_logo_splash;
    }

    @Override
    protected void setContentViewBefore() {
        setFullScream();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        launchType = getIntent().getIntExtra("intent_int", 0);
        protocolDialog = new ProtocolDialog(this, new LogoSplashCallback(this));
        protocolDialog.show();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * LogoSplashCallback finishes this screen on either answer; the dialog goes with it.
     */
    @Override
    public void finish() {
        protocolDialog.dismiss();
        super.finish();
    }
}
