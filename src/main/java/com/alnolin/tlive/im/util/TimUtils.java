package com.alnolin.tlive.im.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.chat.message2.NotificationHelper;

import com.alnolin.commonbase.auth.AuthManager;
import com.ralrolor.projectframe.base.ProjectContext;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * Tencent IM start, sign-in and sign-out. The IM account is the app's user id ("user_id" in the
 * session store), signed with the user sig the login answer gave ("USER_SING").
 */
public class TimUtils {

    private static final String TAG = "TimUtils";

    /**
     * The app's SdkAppID in the Tencent IM console.
     */
    private static final int SDK_APP_ID = 0;

    private static TimUtils instance;

    private TimUtils() {
    }

    public static TimUtils getInstance() {
        if (instance == null) {
            instance = new TimUtils();
        }
        return instance;
    }

    /**
     * Starts the IM SDK. Offline push follows the notification switch in the settings, where a
     * stored "SAVE_NOTIFY" of 0 means on.
     */
    public void initImsdk(Context context) {
        TIMManager.getInstance().init(context, new TIMSdkConfig(SDK_APP_ID));
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(ProjectContext.helper.getIntOrDefault("SAVE_NOTIFY", 0) == 0);
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    /**
     * Signs the stored user into IM with userSig, then opens the main screen as a new task with
     * launchType as "intent_int" (1: opened from a notification). A failed IM sign-in is logged
     * and the main screen opens all the same, without chat.
     */
    public void navToHome(String userSig, final Context context, final int launchType) {
        String userId = AuthManager.getInstance().getCacheValue("user_id");
        TIMManager.getInstance().login(userId, userSig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM login failed, code: " + code + " | " + desc);
                openHome(context, launchType);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IM login succ: " + userId);
                // New messages now count towards the main screen's red dot and the notification bar.
                NotificationHelper.getInstance();
                openHome(context, launchType);
            }
        });
    }

    /**
     * Signs out of IM. The result is only logged.
     */
    public void imLogout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "IM logout failed, code: " + code + " | " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "IM logout succ");
            }
        });
    }

    /**
     * The main screen is started by name. The new task replaces the one of the start screens, so
     * back from the main screen leaves the app.
     */
    private void openHome(Context context, int launchType) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.alnolin.app.ui.MainActivity");
        intent.putExtra("intent_int", launchType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
