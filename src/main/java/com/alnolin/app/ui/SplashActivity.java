/*
 * Splash screen that starts third-party SDKs, shows an optional ad image with a short countdown,
 * then routes the user onward. A single Handler runs countdownTask, and the skip button, an ad tap
 * and onDestroy each remove it. navigateNext chooses the welcome pages, the login page or home
 * from the stored NOT_FIRST flag and the login state. Tapping the ad opens it in a browser and
 * clears proceedOnResume, so returning here continues through navigateNext in onResume.
 */
package com.alnolin.app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alnolin.app.AppContext;
import com.alnolin.app.R;
import com.alnolin.commonbase.app.BaseContext;
import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.auth.IgnoreResultCallback;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.ui.activity.BrowserActivity;
import com.alnolin.mine.ui.activity.LoginActivity;
import com.alnolin.tlive.common.utils.TCLog;
import com.alnolin.tlive.im.util.TimUtils;
import com.mob.MobSDK;
import com.tencent.rtmp.TXLiveBase;
import com.umeng.commonsdk.UMConfigure;
import com.tormeria.mylibrary.device.DeviceManager;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.PreferenceStore;

public class SplashActivity extends BaseActivity {

    private Handler handler = new Handler();
    private String adImageUrl, adUrl;
    private int launchType;

    /**
     * Number shown on the skip button. Starting at 1, the task shows 1, then 0 a second later,
     * then navigates, so the wait is about one second.
     */
    private int countdown = 1;

    /**
     * Cleared once the ad page opens, so the next onResume moves on instead of leaving the splash
     * screen with no countdown running.
     */
    private boolean proceedOnResume = true;

    @Override
    protected int setContentById() {
        return R.layout.activity_splash;
    }

    @Override
    protected void setContentViewBefore() {
        setFullScream();
    }

    @Override
    protected void initData() {
        // 隐私政策同意之后，初始化SDK
        Log.e("SplashActivity:", "在隐私政策之后初始化第三方SDK");
        AppContext.instance3.init(false);
        // NOT_FIRST is written by navigateNext during the first launch, so the video and IM SDKs
        // start here only on later launches.
        boolean isFirst = PreferenceStore.getInstance(ProjectContext.instance).getBoolean("NOT_FIRST");
        if (isFirst) {
            //视频SDK 打点
            TXLiveBase.setListener(new TCLog(AppContext.instance3.getApplicationContext()));
            TXLiveBase.setAppID("YOUR_TENCENT_APP_ID");

            TimUtils.getInstance().initImsdk(AppContext.instance3.getApplicationContext());
        }
        UMConfigure.setLogEnabled(true);
        UMConfigure.preInit(AppContext.instance3, "YOUR_UMENG_APP_KEY", "JWHB");
        UMConfigure.init(AppContext.instance3, UMConfigure.DEVICE_TYPE_PHONE,
                "");

        MobSDK.init(AppContext.instance3.getApplicationContext(), "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        DeviceManager.getInstance();
        // 启动类型
        launchType = getIntent().getIntExtra("intent_int", 0);
        // 获取广告信息
        adUrl = ProjectContext.helper.getString("SPLASH_AD_URL");
        adImageUrl = ProjectContext.helper.getString("SPLASH_AD_IMAGE");
        if (!TextUtils.isEmpty(adImageUrl)) {
            // 有广告首页
            viewUtils.loadImage(R.id.iv_splash_adv, adImageUrl);
        } else {
            viewUtils.setImageResource(R.id.iv_splash_adv, R.drawable.app_start);
        }
        // The image only takes taps when an ad link is stored, and onClick checks the link again
        // before opening it.
        if (!TextUtils.isEmpty(adUrl)) {
            // 有广告连接地址
            viewUtils.setOnClickListener(R.id.iv_splash_adv, this);
        }
        handler.post(countdownTask);
        NotificationManager notificationManager = (NotificationManager) ProjectContext.instance
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted whenever the splash data is set up.
        notificationManager.cancelAll();
    }

    @Override
    protected void initView() {
        viewUtils.setOnClickListener(R.id.Splash_Jump, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Splash_Jump) {
            // Removes the pending tick so the countdown does not call navigateNext a second time.
            handler.removeCallbacks(countdownTask);
            navigateNext();
        } else if (v.getId() == R.id.iv_splash_adv) {
            if (!TextUtils.isEmpty(adUrl)) {
                handler.removeCallbacks(countdownTask);
                Intent intent = new Intent(SplashActivity.this, BrowserActivity.class);
                intent.putExtra("intent_string", adUrl);
                startActivity(intent);
                proceedOnResume = false;
            }
        }
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            viewUtils.setText(R.id.Splash_Jump, ProjectContext.resources.getString(R.string.splashJump, countdown));
            countdown--;
            if (countdown < 0) {
                handler.removeCallbacks(countdownTask);
                navigateNext();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onResume() {
        if (proceedOnResume == false) {
            navigateNext();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * On the first launch, it stores NOT_FIRST and shows the welcome pages. On later launches, a
     * logged-in user has user info fetched and refreshed and the WearFit device reconnected if its
     * address is stored, then goes home with launchType. Anyone else goes to login.
     */
    private void navigateNext() {
        // 启动判断
        boolean isFirst = PreferenceStore.getInstance(ProjectContext.instance).getBoolean("NOT_FIRST");
        if (isFirst) {
            if (AuthManager.getInstance().isLoggedIn()) {
                ApiClient.getInstance().fetchUserInfo("Userinfo", AuthManager.getInstance().getToken2(), "", "", false, IgnoreResultCallback.instance);
                AuthManager.getInstance().refreshUserInfo();
                if (!TextUtils.isEmpty(ProjectContext.helper.getString("WearFitAddress"))) {
                    DeviceManager.getInstance().connect(ProjectContext.helper.getString("WearFitAddress"));
                }
                TimUtils.getInstance().navToHome(AuthManager.getInstance().getCacheValue("USER_SING"), BaseContext.instance, launchType);
            } else {
                viewUtils.startActivityAndFinish(this, LoginActivity.class, true);
            }
        } else {
            PreferenceStore.getInstance(ProjectContext.instance).putBoolean("NOT_FIRST", true);
            viewUtils.startActivityAndFinish(this, WelcomeActivity.class, true);
        }
    }
}
