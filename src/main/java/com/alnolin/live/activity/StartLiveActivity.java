package com.alnolin.live.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.activity.BaseActivity;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.live.R;
import com.ralrolor.projectframe.NetCacheConfig;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Starts a broadcast. "intent_int" 1 goes live now: the broadcast is created and its push address
 * (push_url) is pushed to from the camera preview until the host stops. 2 announces a broadcast
 * ("foreshow") at a chosen time. "intent_string" is the chat group the broadcast belongs to (may be
 * empty). Given an announced broadcast under "intent_bean", the screen takes its title, cover and
 * orientation and goes live on its stream (broadcast/refreshBroadcastUrl).
 */
public class StartLiveActivity extends BaseActivity implements ITXLivePushListener {

    private int liveType;
    private String chatGroupId;
    private Map<String, Object> foreshow;
    /** The broadcast's stream once it exists (announced, or created here); null before. */
    private String streamId;
    private EditText titleEt;
    private RadioGroup orientationRg;
    /** Begin time of an announcement, "yyyy-MM-dd HH:mm:ss"; null until picked. */
    private String beginTime;
    private long beginMillis;
    private TXCloudVideoView previewView;
    private TXLivePusher pusher;

    @Override
    protected int setContentById() {
        return R.layout.activity_start_live;
    }

    @Override
    protected void initView() {
        liveType = getIntent().getIntExtra("intent_int", 1);
        chatGroupId = getIntent().getStringExtra("intent_string");
        foreshow = (Map<String, Object>) getIntent().getSerializableExtra("intent_bean");
        if (foreshow != null) {
            liveType = 1;
            streamId = JsonMapUtils.getString(foreshow, "stream_id");
        }
        CommonNavBar navBar = (CommonNavBar) viewUtils.findView(R.id.NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle(liveType == 2 ? "直播预告" : "开始直播");
        titleEt = (EditText) viewUtils.findView(R.id.titleEt);
        orientationRg = (RadioGroup) viewUtils.findView(R.id.orientationRg);
        previewView = (TXCloudVideoView) viewUtils.findView(R.id.previewView);
        viewUtils.setVisible(R.id.timeLayout, liveType == 2);
        viewUtils.setText2(R.id.startTv, liveType == 2 ? "发布预告" : "开始直播");
        if (foreshow != null) {
            titleEt.setText(JsonMapUtils.getString(foreshow, "title"));
            orientationRg.check("2".equals(JsonMapUtils.getString(foreshow, "orientation")) ? R.id.landscapeRb : R.id.portraitRb);
        }
    }

    @Override
    protected void initData() {
        pusher = new TXLivePusher(this);
        pusher.setPushListener(this);
        if (liveType == 1) {
            pusher.startCameraPreview(previewView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.timeLayout) {
            pickBeginTime();
        } else if (v.getId() == R.id.startTv) {
            submit();
        } else if (v.getId() == R.id.stopTv) {
            DialogHelper.getInstance().showConfirm(this, "确定结束直播？", "取消", "结束", result -> {
                if (result == DialogHelper.ConfirmResult.RIGHT) {
                    pusher.stopPusher();
                    finish();
                }
            });
        }
    }

    private void pickBeginTime() {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, day) ->
                new TimePickerDialog(this, (view1, hour, minute) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.set(year, month, day, hour, minute, 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    setBeginTime(picked);
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void setBeginTime(Calendar time) {
        beginMillis = time.getTimeInMillis();
        beginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time.getTime());
        viewUtils.setText2(R.id.timeTv, beginTime);
    }

    private void submit() {
        String title = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            toast("请输入直播标题");
            return;
        }
        if (liveType == 2) {
            if (beginTime == null) {
                toast("请选择直播开始时间");
                return;
            }
            if (beginMillis <= System.currentTimeMillis()) {
                toast("开始时间需晚于当前时间");
                return;
            }
        }
        String orientation = orientationRg.getCheckedRadioButtonId() == R.id.landscapeRb ? "2" : "1";
        String cover = foreshow == null ? "" : JsonMapUtils.getString(foreshow, "cover_pic");
        showLoding();
        ApiClient.getInstance().saveBroadcast("createBroadcast", liveType, beginTime, title, cover, streamId,
                orientation, chatGroupId, response -> ApiClient.getInstance().handleResponse(response, result -> {
                    closeLoding();
                    if (result != NetCacheConfig.ResultCode.SUCCESS) {
                        ToastUtils.showException(result);
                    } else if (liveType == 2) {
                        toast("直播预告已发布");
                        finish();
                    } else {
                        // A retry after a failed push refreshes this broadcast instead of making another.
                        if (TextUtils.isEmpty(streamId)) {
                            streamId = JsonMapUtils.getString(response.getResultMap(), "stream_id");
                        }
                        startPush(JsonMapUtils.getString(response.getResultMap(), "push_url"), "2".equals(orientation));
                    }
                }));
    }

    private void startPush(String pushUrl, boolean landscape) {
        TXLivePushConfig config = new TXLivePushConfig();
        // The SDK's home-button position: 0 right (landscape), 1 down (portrait).
        config.setHomeOrientation(landscape ? 0 : 1);
        pusher.setConfig(config);
        if (pusher.startPusher(pushUrl) != 0) {
            toast("推流地址无效");
            return;
        }
        viewUtils.setVisible(R.id.formLayout, false);
        viewUtils.setVisible(R.id.liveLayout, true);
        viewUtils.setText2(R.id.stateTv, "连接中…");
    }

    @Override
    public void onPushEvent(int event, Bundle param) {
        if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
            viewUtils.setText2(R.id.stateTv, "直播中");
        } else if (event == TXLiveConstants.PUSH_ERR_NET_DISCONNECT) {
            pusher.stopPusher();
            toast("直播连接失败，请重试");
            viewUtils.setVisible(R.id.liveLayout, false);
            viewUtils.setVisible(R.id.formLayout, true);
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    @Override
    protected void onDestroy() {
        pusher.stopPusher();
        pusher.stopCameraPreview(true);
        super.onDestroy();
    }
}
