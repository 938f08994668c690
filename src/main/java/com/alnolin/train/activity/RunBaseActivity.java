package com.alnolin.train.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.train.R;
import com.alnolin.train.dialog.DialogActionListener;
import com.alnolin.train.fragment.RealVideoCheckFragment;
import com.alnolin.train.fragment.RealVideoFragment;
import com.alnolin.train.fragment.RunCheckFragment;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.PreferenceStore;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the panels of the machines that talk in bytes (treadmill, bike, rowing machine, power
 * station, lap counter). On open it connects to the machine of the "intent_bean" params through
 * SportDeviceManager and hands each data frame to showData. It leaves like the treadmill screen:
 * back while connected moves the session into the float window, close asks, then uploads the
 * session and ends the connection. The panel's fragments act on it through DialogActionListener.
 * While connected a timer ticks every minute (RunTickTask): the machine gets a heartbeat, and with
 * voice on ("SAVE_VOICE") the next data frame is read out.
 */
public abstract class RunBaseActivity extends TrainingBaseActivity
        implements SportDeviceManager.SportCallback, DialogActionListener {
    static final int MSG_TICK = 801;
    private static final long TICK_PERIOD = 60 * 1000L;
    private static final String TAG = "RunBaseActivity";

    protected HashMap<String, Object> intentData;
    /** The values of the last data frame. */
    protected HashMap<String, Object> sportData = new HashMap<>();
    protected boolean connected;
    /** Set by each tick; the next data frame is read out (voice on) and clears it. */
    volatile boolean tickReady;
    private Timer timer;
    private TextToSpeech speech;
    /** The panel's own page (the figures), kept while other pages are shown over it. */
    private Fragment dataFragment;
    private Fragment page;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                SportDeviceManager.getInstance().sendHeartbeat();
            }
        }
    };

    /** The machine kind, which selects the protocol. */
    protected abstract TrainType getTrainType();

    /** Sets up the panel's views; runs before connecting. */
    protected abstract void initPanel();

    /** Shows the values of a data frame. */
    protected abstract void showData(HashMap<String, Object> data);

    /** Panels with follow-along videos offer them on their check page. */
    protected boolean hasVideos() {
        return false;
    }

    /** Runs once the machine is connected, e.g. to start it. */
    protected void onConnected() {
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_run_panel;
    }

    @Override
    protected void initView() {
        intentData = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        // the video list of the panel asks for this machine's videos
        PreferenceStore.getInstance(this).putString("MACHINE_macId", JsonMapUtils.getString(intentData, "macId"));
        PreferenceStore.getInstance(this).putString("MACHINE_macType", JsonMapUtils.getString(intentData, "macType"));
        initPanel();
        DialogHelper.getInstance().showLoading(this, true);
        // after the pages have their views, which a connected session fills at once
        handler.post(() -> SportDeviceManager.getInstance().connect(intentData, 0, true, getTrainType(), this));
    }

    @Override
    protected void initData() {
    }

    /** Puts the panel's figures page into the container. */
    protected void setDataFragment(Fragment fragment) {
        dataFragment = fragment;
        getSupportFragmentManager().beginTransaction().add(R.id.panelContainer, fragment, "data").commitNow();
    }

    /** The figures page again, in place of any other page. */
    protected void showDataPage() {
        if (page == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().remove(page).show(dataFragment).commitNow();
        page = null;
    }

    /** A page over the figures: the check page, the video list or a video. */
    private void showPage(String tag, Bundle args) {
        Fragment next;
        if (RunCheckFragment.TAG.equals(tag)) {
            RunCheckFragment check = new RunCheckFragment();
            check.setListener(this);
            next = check;
        } else if (RealVideoCheckFragment.TAG.equals(tag)) {
            RealVideoCheckFragment list = new RealVideoCheckFragment();
            list.setListener(this);
            next = list;
        } else if (RealVideoFragment.TAG.equals(tag)) {
            RealVideoFragment video = new RealVideoFragment();
            video.setListener(this);
            next = video;
        } else {
            showDataPage();
            return;
        }
        next.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (page != null) {
            transaction.remove(page);
        }
        transaction.hide(dataFragment).add(R.id.panelContainer, next, tag).commitNow();
        page = next;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBack();
        } else if (id == R.id.close) {
            close();
        }
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    // ---- DialogActionListener: what the panel's pages ask for ----

    /** Leaves the panel; a connected session goes on in the float window. */
    @Override
    public void onBack() {
        if (connected) {
            ensureFloatingPermission();
        } else {
            SportDeviceManager.getInstance().reset();
            SportDeviceManager.getInstance().startScan();
            finish();
        }
    }

    /** Ends the session after asking: uploads it, reports the machine closed and leaves. */
    @Override
    public void close() {
        DialogHelper.getInstance().showConfirmDialog(this, "是否关闭蓝牙连接", getString(R.string.Cancel),
                getString(R.string.Confirm), result -> {
                    if (result == DialogHelper.ConfirmResult.RIGHT) {
                        uploadSportData();
                        SportDeviceManager.getInstance().connectDevice();
                        finish();
                    }
                });
    }

    /** Speed one step (0.1 km/h) up or down. */
    @Override
    public void setShowBack(boolean up) {
        int speed = (int) StringUtils.toFloat(JsonMapUtils.getString(sportData, "speed"));
        int incline = (int) StringUtils.toFloat(JsonMapUtils.getString(sportData, "incline"));
        SportDeviceManager.getInstance().sendSpeedIncline(true, Math.max(0, speed + (up ? 1 : -1)), incline);
    }

    /** Incline one step up or down. */
    @Override
    public void setClosable(boolean up) {
        int speed = (int) StringUtils.toFloat(JsonMapUtils.getString(sportData, "speed"));
        int incline = (int) StringUtils.toFloat(JsonMapUtils.getString(sportData, "incline"));
        SportDeviceManager.getInstance().sendSpeedIncline(true, speed, Math.max(0, incline + (up ? 1 : -1)));
    }

    /** Voice reports on or off (the page keeps the choice in "SAVE_VOICE"). */
    @Override
    public void setLoading(boolean voice) {
        if (!voice && speech != null) {
            speech.stop();
        }
    }

    /**
     * true shows the figures page. false takes it away: on a panel with videos the check page
     * comes instead; elsewhere (a finished session) the figures stay as they are.
     */
    @Override
    public void setRefreshable(boolean refreshable) {
        if (refreshable) {
            showDataPage();
        } else if (hasVideos()) {
            showPage(RunCheckFragment.TAG, null);
        }
    }

    @Override
    public void onNavigate(String action, String value, Bundle args) {
        showPage(value, args);
    }

    // ---- SportCallback: what the machine sends ----

    @Override
    public void blueConnectState(boolean isConnect) {
        closeLoding();
        connected = isConnect;
        if (isConnect) {
            if (timer == null) {
                timer = new Timer();
                timer.schedule(new RunTickTask(this), TICK_PERIOD, TICK_PERIOD);
            }
            onConnected();
        } else {
            ToastUtils.show(ProjectContext.instance, "连接失败");
            finish();
        }
    }

    /** The values so far, when the panel comes back to a connected session. */
    @Override
    public void onFristMessage(HashMap<String, Object> message) {
        if (message.containsKey("isStop")) {
            onMessage(message);
        }
    }

    @Override
    public void onMessage(HashMap<String, Object> params) {
        sportData = new HashMap<>(params);
        showData(params);
        if (tickReady) {
            tickReady = false;
            if (ProjectContext.helper.getBoolean("SAVE_VOICE")) {
                speak();
            }
        }
    }

    private void speak() {
        String text = "已运动" + DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(sportData, "totalTime")))
                + "，距离" + StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(sportData, "distance")) / 1000)
                + "公里，消耗" + JsonMapUtils.getString(sportData, "kcal") + "千卡";
        if (speech == null) {
            speech = new TextToSpeech(getApplicationContext(), status -> {
                if (status == TextToSpeech.SUCCESS && speech != null) {
                    speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "report");
                }
            });
            return;
        }
        speech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "report");
    }

    @Override
    public void onFail(String error) {
        Log.e(TAG, error);
    }

    /** The machine has ended its session. */
    @Override
    public void onEnd() {
        uploadSportData();
    }

    @Override
    public void onFinish(HashMap<String, Object> params) {
        finish();
    }

    @Override
    public void finishAfterPermission() {
        finish();
    }

    /**
     * Sends the last frame's figures as "sportdata": average speed (0.1 km/h), incline, time (s),
     * distance (m), calories and heart rate. Nothing is sent before the session has time.
     */
    @Override
    public void uploadSportData() {
        int time = StringUtils.toInt(JsonMapUtils.getString(sportData, "totalTime"));
        if (time <= 0) {
            return;
        }
        float distance = StringUtils.toFloat(JsonMapUtils.getString(sportData, "distance"));
        JSONObject equData = new JSONObject();
        try {
            equData.put("message", "sportdata");
            JSONObject data = new JSONObject();
            data.put("avg_speed", (int) (distance * 36 / time));
            data.put("incline", JsonMapUtils.getString(sportData, "incline"));
            data.put("sport_time", time);
            data.put("run_distance", (int) distance);
            data.put("burn_cal", JsonMapUtils.getString(sportData, "kcal"));
            data.put("heart_rate", JsonMapUtils.getString(sportData, "heart"));
            equData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient.getInstance().uploadEquData("uploadEquData", JsonMapUtils.getString(intentData, "macId"),
                JsonMapUtils.getString(intentData, "macType"), equData.toString(),
                response -> ApiClient.getInstance().handleResponse(response, result -> {
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        if (speech != null) {
            speech.shutdown();
        }
    }
}
