/*
 * Runs a live treadmill session for a sport device whose details arrive in the "intent_bean"
 * extra. initView shows a loading dialog and asks SportDeviceManager to connect, with this
 * activity as the callback. blueConnectState then closes the dialog and either starts the distance
 * animation or ends the screen. Each onMessage keeps the latest map in sportData and refreshes the
 * pace, distance, time, calorie, speed and incline labels, and onEnd uploads that last snapshot.
 * Button taps send small JSON commands to the device, and leaving while connected goes through the
 * floating-window flow in TrainingBaseActivity.
 */
package com.alnolin.train.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.auth.SportDeviceManager;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.TrainType;
import com.alnolin.commonbase.widget.TrainDistanceView;
import com.alnolin.train.R;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainRunActivity extends TrainingBaseActivity implements SportDeviceManager.SportCallback {
    /**
     * Launch extras map: passed whole to connect, and read again for macId and macType when
     * uploading.
     */
    private HashMap<String, Object> intentData;
    /**
     * Most recent device message, replaced on each onMessage; it stays null until the first one,
     * which makes uploadSportData send nothing.
     */
    private HashMap<String, Object> sportData;
    private String adsId;
    /**
     * Set by blueConnectState and decides what back does: keep the session in a floating window,
     * or reset and rescan.
     */
    private boolean connected = false;
    private TrainDistanceView distanceView;


    @Override
    protected int setContentById() {
        return R.layout.activity_train_run;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        distanceView = (TrainDistanceView) viewUtils.findView(R.id.distanceView);
        intentData = (HashMap<String, Object>) getIntent().getSerializableExtra("intent_bean");
        adsId = JsonMapUtils.getString(intentData, "ads");
        Log.i("Debug-I", new StringBuilder("macId").append(adsId).toString());
        DialogHelper.getInstance().showLoading(this, true);
        // The outcome comes back through blueConnectState, the only place in this class that
        // closes the loading dialog opened above.
        SportDeviceManager.getInstance().connect(intentData, 0, false, TrainType.RUN, this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Same branching as onBackPressed: while connected the session is handed to the
            // floating window; otherwise the manager is reset and scanning restarted before
            // finishing.
            if (connected) {
                ensureFloatingPermission();
            } else {
                SportDeviceManager.getInstance().reset();
                SportDeviceManager.getInstance().startScan();
                finish();
            }
        } else if (id == R.id.speedAdd) {
            try {
                JSONObject jsonObject = new JSONObject();
                // Each speed or incline button sends one key, with 1 for up and 0 for down, e.g.
                // {"setSpeedDI":1}.
                jsonObject.put("setSpeedDI", 1);
                SportDeviceManager.getInstance().sendData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.speedDel) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("setSpeedDI", 0);
                SportDeviceManager.getInstance().sendData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.inclineAdd) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("setInclineDI", 1);
                SportDeviceManager.getInstance().sendData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.inclineDel) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("setInclineDI", 0);
                SportDeviceManager.getInstance().sendData(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.close) {
            DialogHelper.getInstance().showConfirmDialog(this, "是否关闭蓝牙连接", getString(R.string.Cancel)
                    , getString(R.string.Confirm), result -> {
                        // Only the RIGHT (Confirm) button acts: it calls connectDevice and closes
                        // the screen; Cancel leaves the session running.
                        if (result == DialogHelper.ConfirmResult.RIGHT) {
                            SportDeviceManager.getInstance().connectDevice();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        if (connected) {
            ensureFloatingPermission();
        } else {
            SportDeviceManager.getInstance().reset();
            SportDeviceManager.getInstance().startScan();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the distance animation whenever the screen is paused; it is started only from
        // blueConnectState.
        distanceView.stop();
    }

    @Override
    public void blueConnectState(boolean isConnect) {
        closeLoding();
        // Stored before branching so later back presses see the latest state.
        connected = isConnect;
        if (isConnect) {
            distanceView.start();
        } else {
            // A false state, whether at connect time or later, shows a toast and ends the screen.
            ToastUtils.show(ProjectContext.instance, "连接失败");
            finish();
        }
    }

    @Override
    public void onFristMessage(HashMap<String, Object> map) {

    }

    @Override
    public void onMessage(HashMap<String, Object> hashMap) {
        // Kept whole so uploadSportData sends the values of the last message seen.
        sportData = hashMap;

        // Pace needs both t and a d above zero; otherwise the zero pace is shown.
        if (TextUtils.isEmpty(JsonMapUtils.getString(hashMap, "t"))||TextUtils.isEmpty(JsonMapUtils.getString(hashMap, "d"))
                || StringUtils.toFloat(JsonMapUtils.getString(hashMap, "d")) <= 0) {
            viewUtils.setText(R.id.minkmTv, "00'00\"");
        } else {
            // Example: t = "600", d = "2000" gives 600 / 2.0 = 300 seconds a kilometre.
            float speed = StringUtils.toFloat(JsonMapUtils.getString(hashMap, "t"))
                    / (StringUtils.toFloat(JsonMapUtils.getString(hashMap, "d"))/1000);
            // The int cast truncates, so 300.9 seconds a kilometre is formatted as 300.
            viewUtils.setText(R.id.minkmTv, DensityUtil.formatPace((int)speed));
        }

        // Each label updates only when its key is present and non-empty; a message missing a key
        // leaves that label's previous text on screen.
        if (!TextUtils.isEmpty(JsonMapUtils.getString(hashMap, "d"))) {
            // Kilometres as the bike panel shows them: d = "2500" shows "2.50".
            viewUtils.setText(R.id.distanceTv, StringUtils.formatDecimal(
                    StringUtils.toFloat(JsonMapUtils.getString(hashMap, "d"))/1000f));
        }

        if (!TextUtils.isEmpty(JsonMapUtils.getString(hashMap, "t"))) {
            viewUtils.setText(R.id.timeTv, DensityUtil.formatTime(StringUtils.toInt(
                    JsonMapUtils.getString(hashMap, "t")) ));
        }

        if (!TextUtils.isEmpty(JsonMapUtils.getString(hashMap, "c"))) {
            viewUtils.setText(R.id.calorieTv, JsonMapUtils.getString(hashMap, "c"));
        }
        if (!TextUtils.isEmpty(JsonMapUtils.getString(hashMap, "s"))) {
            // Speed and incline arrive as tenths: s = "85" shows "8.5", g = "20" shows "2.0".
            viewUtils.setText(R.id.speedTv, StringUtils.toFloat(JsonMapUtils.getString(hashMap, "s")) / 10f + "");
        }
        if (!TextUtils.isEmpty(JsonMapUtils.getString(hashMap, "g"))) {
            viewUtils.setText(R.id.inclineTv, StringUtils.toFloat(JsonMapUtils.getString(hashMap, "g")) / 10f + "");
        }
    }

    @Override
    public void onEnd() {
        // Uploads the final snapshot but does not close the screen; onFinish does that.
        uploadSportData();
    }

    public void uploadSportData() {
        String macId = JsonMapUtils.getString(intentData, "macId");
        String macType = JsonMapUtils.getString(intentData, "macType");
        // macId and macType are read first, but nothing is sent when no message has arrived yet.
        if (sportData == null) return;
        JSONObject wakeUpJson = new JSONObject();
        try {
            wakeUpJson.put("message", "sportdata");
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("avg_speed", JsonMapUtils.getString(sportData, "s"));
            // The int cast applies after the multiply: d = 3200, t = 1200 gives 2.67 * 36 = 96.
            // A t of "0" sends 0.
            int sportTime = StringUtils.toInt(JsonMapUtils.getString(sportData, "t"));
            // A negative t also falls to the 0 branch. d is read as a float, so d / sportTime is a
            // floating-point division.
            paramsJson.put("avg_speed", sportTime > 0 ? (int) (StringUtils.toFloat(JsonMapUtils.getString(sportData, "d"))
                    / sportTime * 36) : 0);
            paramsJson.put("incline", JsonMapUtils.getString(sportData, "g"));
            // The remaining values are copied as the raw strings of the last message, including
            // heart rate from "h".
            paramsJson.put("sport_time", JsonMapUtils.getString(sportData, "t"));
            paramsJson.put("run_distance", JsonMapUtils.getString(sportData, "d"));
            paramsJson.put("burn_cal", JsonMapUtils.getString(sportData, "c"));
            paramsJson.put("heart_rate", JsonMapUtils.getString(sportData, "h"));
            wakeUpJson.put("data", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends {"message":"sportdata","data":{...}} tagged with the macId and macType from the
        // launch extras.
        ApiClient.getInstance().uploadEquData("uploadEquData", macId, macType, wakeUpJson.toString(), response -> {
            ApiClient.getInstance().handleResponse(response, result -> {

            });
        });
    }

    @Override
    public void onFail(String failMsg) {

    }

    @Override
    public void onFinish(final HashMap<String, Object> hashMap) {
        // Ends the screen without uploading; only onEnd calls uploadSportData here.
        this.finish();
    }

    @Override
    public void finishAfterPermission() {
        // Called by TrainingBaseActivity after a granted permission has shown the floating window;
        // here it only finishes.
        finish();
    }
}
