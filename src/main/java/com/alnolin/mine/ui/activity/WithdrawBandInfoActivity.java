/*
 * A form that completes a platform binding. It shows the avatar and name from the ShareUserInfo
 * passed in, texts a code to the cached phone number behind a 60-second resend countdown, then
 * sends the code, the name, the token and the openId to the bind API. The click handler, the back
 * press and the lifecycle callbacks share countdownTask, handler and countdown to start, pause and
 * stop the timer.
 */
package com.alnolin.mine.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.AuthManager;
import com.alnolin.commonbase.bean.ShareUserInfo;
import com.alnolin.commonbase.ui.ImageLoader;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.mine.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.ToastUtils;

import com.ralrolor.projectframe.util.IntentTextHelper;

/**
 * 绑定信息填写界面
 */

public class WithdrawBandInfoActivity extends BaseActivity {

    private CommonNavBar navBar;
    private TextView sendTv;

    /**
     * Seconds left before a resend is allowed. It is reset to 60 when the countdown ends or a send
     * fails.
     */
    private int countdown = 60;
    /**
     * Created with the activity, so it runs the ticks on the main thread; removing countdownTask
     * from it is how every stop path halts the timer.
     */
    private Handler handler = new Handler();
    private String phone;
    private ShareUserInfo bindBean;

    @Override
    protected int setContentById() {
        return R.layout.activity_withdraw_band_info;
    }

    @Override
    protected void initView() {
        navBar = (CommonNavBar) viewUtils.getView(R.id.NavBar);
        navBar.setTitle("填写信息");
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setOnNavBarClick(null);
        sendTv = (TextView) viewUtils.getView(R.id.sendTv);
    }

    @Override
    protected void initData() {
        // Needs the bean that the login listener puts under this key; without it the lines below
        // have no bean to read.
        bindBean = (ShareUserInfo) getIntent().getSerializableExtra("intent_bean");
        ImageLoader.loadDefaultHead(this, bindBean.imagePath, (ImageView) viewUtils.getView(R.id.headIcon));
        viewUtils.setText(R.id.nickTv, bindBean.nickName);
        phone = AuthManager.getInstance().getCacheValue("phone");
        viewUtils.setText(R.id.hintTv, IntentTextHelper.newBuilder("验证码将通过短信发送至 ").append(phone).toString());
    }

    @Override
    public void onBackPressed() {
        handler.removeCallbacks(countdownTask);
        finish();
    }

    /**
     * Each tick decrements first, so a start from 60 shows 59s at once and then one step per
     * second down to 0s. The next tick reaches -1, which restores 60, turns the button back into a
     * resend link and stops posting.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown < 0) {
                countdown = 60;
                sendTv.setText("重新发送");
                sendTv.setEnabled(true);
                sendTv.setTextColor(Color.parseColor("#4A90E2"));
                handler.removeCallbacks(countdownTask);
            } else {
                sendTv.setText(countdown + "s");
                sendTv.setTextColor(Color.parseColor("#D1D1D1"));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sendTv) {
            // The disabled state also marks a running countdown, and onRestart reads it.
            sendTv.setEnabled(false);
            // post runs the first tick immediately rather than after a second.
            handler.post(countdownTask);
            ApiClient.getInstance().sendPhoneCode("getPhoneCode", phone, response -> {
                ApiClient.getInstance().handleResponse(response, result -> {
                    if (result == NetCacheConfig.ResultCode.SUCCESS) {
                        viewUtils.setText(R.id.hintTv, IntentTextHelper.newBuilder("验证码已通过短信发送至 ").append(phone).toString());
                        ToastUtils.show(ProjectContext.instance, "验证码已发送");
                    } else {
                        // A failed send undoes the countdown so the user can ask for a code again
                        // right away.
                        handler.removeCallbacks(countdownTask);
                        countdown = 60;
                        sendTv.setText("重新发送");
                        sendTv.setEnabled(true);
                        sendTv.setTextColor(Color.parseColor("#4A90E2"));
                        ToastUtils.showException(result);
                    }
                });
            });
        } else if (v.getId() == R.id.nextTv) {
            // The name is checked before the code, so only the first empty field is reported.
            if (IntentTextHelper.isTextEmpty(viewUtils, R.id.nameTv)) {
                ToastUtils.show(ProjectContext.instance, "请输入微信认证的真实姓名");
            } else if (IntentTextHelper.isTextEmpty(viewUtils, R.id.verifyTv)) {
                ToastUtils.show(ProjectContext.instance, "请输入验证码");
            } else {
                ApiClient.getInstance().bindWechat("wechatBind", viewUtils.getText(R.id.verifyTv).toString(), viewUtils.getText(R.id.nameTv).toString(), bindBean.token, bindBean.openId, response -> {
                    ApiClient.getInstance().handleResponse(response, result -> {
                        if (result == NetCacheConfig.ResultCode.SUCCESS) {
                            // The success screen receives the server's result map, not the form
                            // input.
                            startActivity(new Intent(this, WithdrawBindSuccActivity.class).putExtra("intent_bean", response.getResultMap()));
                            finish();
                        } else {
                            ToastUtils.showException(result);
                        }
                    });
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ticks stop while the screen is hidden, and countdown keeps its current value.
        handler.removeCallbacks(countdownTask);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Ticks resume when the screen returns while a countdown is still running.
        if (!sendTv.isEnabled()) {
            // Removing first leaves only one pending tick chain; counting resumes one second later
            // from the saved value.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }
}
