/*
 * Shows a wearable's heart-rate home screen. It loads the server's heart-rate history, asks a
 * connected device to sync readings from a start time, shows live readings, and uploads synced
 * records to the server. Bluetooth packets reach onDataAvailable, which either updates the live
 * reading or queues history records in pendingRecords. uiHandler and refreshThread then wait for a
 * one-second quiet period before merging, showing and uploading that queue, sharing the
 * waitingForSync, firstBatch and needSort flags. Taps open detail screens, start a device scan or
 * disconnect, and connection events toggle the settings entry and the pulsing heart icon.
 */
package com.alnolin.train.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralrolor.projectframe.util.DensityUtil;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.train.R;
import com.alnolin.train.adapter.HeartRateAdapter2;
import com.tormeria.mylibrary.model.HeartRateRecord;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.tormeria.mylibrary.protocol.MessageParser;
import com.tormeria.mylibrary.bluetooth.HexUtils;
import com.ralrolor.projectframe.NetCacheConfig.ResultCode;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.JsonMapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WearFitHomeActivity extends WearFitBaseActivity {
    private View barView;
    private ListView listView;
    /**
     * Set only by live readings below 255, so it stays 0 until one arrives; the detail screen
     * receives this value.
     */
    private int lastHeartRate;
    private HeartRateAdapter2 adapter;
    private ImageView heartRateIcon;
    /**
     * True when no history record has arrived since the previous refresh check; every incoming
     * record sets it back to false.
     */
    private boolean waitingForSync;
    /**
     * Replaced by the server list in initData, then extended with each flushed batch of synced
     * records.
     */
    private ArrayList<HeartRateRecord> heartRateRecords = new ArrayList();
    /**
     * Synced records not yet merged and uploaded; cleared after each upload.
     */
    private ArrayList<HeartRateRecord> pendingRecords = new ArrayList();
    private MessageParser dataParser;
    /**
     * Lets only the first synced record start the quiet-period timer, so later records don't queue
     * extra timers.
     */
    private boolean firstBatch = true;
    /**
     * Set only when the server returned an empty list, so refreshThread sorts synced records and
     * fills the adapter; otherwise the adapter already shows the server list.
     */
    private boolean needSort;
    private Animation balloonAnimation = null;

    /**
     * Message 0 schedules refreshThread one second later on this handler's thread.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                uiHandler.postDelayed(refreshThread, 1000);
            }
        }
    };

    /**
     * Posted to uiHandler as a Runnable and never started, so run executes on the handler's
     * thread. It re-arms while records keep arriving and flushes after a quiet second. Example: a
     * record at 0.2 s schedules a run at about 1.2 s; a second record at 0.7 s sets waitingForSync
     * false, so that run sets it true and re-arms; the run at about 2.2 s finds it still true and
     * flushes.
     */
    Thread refreshThread = new Thread(new Runnable() {
        @Override
        public void run() {
            if (waitingForSync) {
                // Drops any other pending run so the flush happens once.
                uiHandler.removeCallbacks(refreshThread);
                heartRateRecords.addAll(pendingRecords);
                if (needSort) {
                    // Uses HeartRateRecord's own ordering; the adapter then receives at most the
                    // first six.
                    Collections.sort(heartRateRecords);
                    if (heartRateRecords.size() > 6) {
                        for (int i = 0; i < 6; i++) {
                            adapter.add(heartRateRecords.get(i));
                        }
                    } else {
                        adapter.addAll(heartRateRecords);
                    }
                }
                // The sync counts as finished here, so the loading dialog from initData closes.
                closeLoding();
                if (pendingRecords.size() > 0) {
                    // Uploads only the newly synced records; the response is ignored, and the
                    // queue is cleared once the call is issued so the next sync starts empty.
                    ApiClient.getInstance().addHeartRate("addHeartrate", transForHeartRateJson(pendingRecords), response -> { });
                    pendingRecords.clear();
                }
            } else {
                waitingForSync = true;
                uiHandler.sendEmptyMessage(0);
            }
        }
    });

    /**
     * to json
     */
    private String transForHeartRateJson(List<HeartRateRecord> records) {
        // Each record becomes an object with heartrate and create_time, the millisecond time
        // formatted as yyyy-MM-dd HH:mm:ss.
        JSONArray array =new JSONArray();
        for (HeartRateRecord record: records){
            JSONObject object =new JSONObject();
            try {
                object.put("heartrate", record.getHeartRate());
                object.put("create_time", DateUtils.formatTimestampString(record.getTimeInMillis() + "", "yyyy-MM-dd HH:mm:ss"));
            } catch (JSONException e) {
                // A failed put still leaves the object in the array, possibly without create_time.
                e.printStackTrace();
            }
            array.put(object);
        }
        return array.toString();
    }

    @Override
    public void onTaskMessage(ResponseData data) {
        // Only a GATT disconnect is handled here; it closes any loading dialog so the screen is
        // not left blocked.
        if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(data.getTaskId())) {
            closeLoding();
        }
    }

    @Override
    public void initData() {
        dataParser = MessageParser.getInstance();
        // Stays up until the sync flush, a disconnected device or a disconnect event closes it.
        showLoding(true);
        //请求服务器的心率列表
        ApiClient.getInstance().fetchHeartRateList("heartrateList", 1, response ->
                ApiClient.getInstance().handleResponse(response, state -> {
                    if (state == ResultCode.SUCCESS) {
                        // Replaces the empty starting list; index 0 is then taken as the latest
                        // stored record.
                        heartRateRecords = JsonMapUtils.getObjectList(response.getResultMap(), "heartrateList", HeartRateRecord.class);
                        if (heartRateRecords.size() > 0) {
                            //使用最晚的一个记录作为开始时间去请求之后的数据
                            firstBatch = true;
                            // Passes the latest stored record's time, parsed from yyyy-MM-dd
                            // HH:mm:ss, as both arguments.
                            if (MessageSink.isConnected)
                                MessageSink.getInstance().getDevice().requestSync(DateUtils.parseDate(heartRateRecords.get(0).getCreate_time(), "yyyy-MM-dd HH:mm:ss"), DateUtils.parseDate(heartRateRecords.get(0).getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
                            else {
                                viewUtils.setText(R.id.disconnect, "未连接");
                                closeLoding();
                            }
                            // Shows at most six records; with exactly six, both branches add the
                            // same six.
                            if (heartRateRecords.size() >= 6) {
                                for (int i = 0; i < 6; i++)
                                    adapter.add(heartRateRecords.get(i));
                            } else {
                                adapter.addAll(heartRateRecords);
                            }
                        } else {
                            // With no stored history the synced records must fill the adapter, so
                            // needSort makes refreshThread sort and show them.
                            needSort = true;
                            firstBatch = true;
                            // Starts 7 days back: 7*24*60*60*1000 = 604,800,000 ms, which still
                            // fits in int before it is subtracted from the long time.
                            if (MessageSink.isConnected)
                                MessageSink.getInstance().getDevice().requestSync(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);
                            else {
                                viewUtils.setText(R.id.disconnect, "未连接");
                                closeLoding();
                            }
                        }
                    } else {
                        // On a failed server call needSort stays false, so synced records are
                        // uploaded and added to heartRateRecords but not to the adapter.
                        if (MessageSink.isConnected)
                            MessageSink.getInstance().getDevice().requestSync(System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000, System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);
                        else {
                            viewUtils.setText(R.id.disconnect, "未连接");
                            closeLoding();
                        }
                    }
                }));
        // The settings entry and heart pulse show only while connected; onDateReceiver updates
        // both on later connection events.
        viewUtils.setVisible(R.id.settingTv, MessageSink.isConnected);
        viewUtils.setText(R.id.timeTv, "" + DensityUtil.formatTime(System.currentTimeMillis()));
        balloonAnimation = AnimationUtils.loadAnimation(this, R.anim.heart_image_balloon);
        if (MessageSink.isConnected) {
            heartRateIcon.startAnimation(balloonAnimation);
        }
    }

    @Override
    protected void initView() {
        barView = viewUtils.findView(R.id.barView);
        // Height is the dp_50 dimension plus the status bar height, so the bar extends under the
        // translucent status bar set in setContentViewAfter.
        int barHeight = (int) getResources().getDimension(R.dimen.dp_50) + DensityUtil.getStatusBarHeight(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
        barView.setLayoutParams(params);

        listView = (ListView) viewUtils.findView(R.id.listView);
        // Filled later from initData's server callback and from refreshThread.
        adapter = new HeartRateAdapter2(this);
        listView.setAdapter(adapter);
        heartRateIcon = (ImageView) viewUtils.findView(R.id.heartRateIv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the scan started from the disconnect button; the chosen address arrives in
        // intent_string.
        if (requestCode == 201 && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra("intent_string");
            showLoding();
            MessageSink.getInstance().connect(address);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backIv) {
            finish();
        } else if (v.getId() == R.id.moreTv) {
            // Sorts the shared list in place, then drops the head if its time equals the next
            // record's; only that first pair is checked.
            Collections.sort(heartRateRecords);
            if (heartRateRecords.size()>=2&&heartRateRecords.get(0).getTimeInMillis()==heartRateRecords.get(1).getTimeInMillis()){
                heartRateRecords.remove(0);
            }
            startActivity(new Intent(this, HeartRateListActivity.class).putExtra("intent_bean", heartRateRecords));
        } else if (v.getId() == R.id.sleepLayout) {
            startActivity(new Intent(this, SleepListActivity.class));
        } else if (v.getId() == R.id.pressureLayout) {
            startActivity(new Intent(this, BloodPressureListActivity.class));
        } else if (v.getId() == R.id.oxygenLayout) {
            startActivity(new Intent(this, BloodOxygenListActivity.class));
        } else if (v.getId() == R.id.disconnect) {
            // When connected, clears the saved address and sets sync mode 0 before disconnecting;
            // when not, the same button opens the device scan.
            if (MessageSink.isConnected) {
                ProjectContext.helper.putString("WearFitAddress", "");
                MessageSink.getInstance().setSyncMode(0);
                MessageSink.getInstance().disconnect();
            } else {
                startActivityForResult(new Intent(this, DeviceScanActivity.class), 201);
            }
        } else if (v.getId() == R.id.heartRateLayout) {
            // Opens only when connected and passes lastHeartRate, which is 0 if no live reading
            // has arrived.
            if (!MessageSink.isConnected) {
                return;
            }
            startActivity(new Intent(this, HeartReteDetailActivity.class).putExtra("intent_int", lastHeartRate));
        } else if (v.getId() == R.id.settingTv) {
            startActivity(new Intent(this, WearFitSettingActivity.class));
        }
    }

    @Override
    public void onDateReceiver(ResponseData data) {
        super.onDateReceiver(data);
        // On disconnect, hides settings, shows -- and the not-connected label, and stops the icon
        // pulse.
        if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(data.getTaskId())) {
            viewUtils.setVisible(R.id.settingTv, false);
            viewUtils.setText(R.id.heartRateTv, "--");
            viewUtils.setText(R.id.disconnect, "未连接");
            heartRateIcon.clearAnimation();
            closeLoding();
        } else if ("com.tormeria.ourtoken.bluetooth.le.ACTION_GATT_CONNECTED".equals(data.getTaskId())) {
            viewUtils.setVisible(R.id.settingTv, true);
            heartRateIcon.startAnimation(balloonAnimation);
            viewUtils.setText(R.id.disconnect, "断开连接");
        }
    }


    @Override
    public void onDataAvailable(byte[] bytes) {
        // Needs at least five values, and six when index 4 is 81; index 4, then index 5, selects
        // the packet's handling.
        List<Integer> list = HexUtils.toIntList(bytes);
        // Live reading: 255 or more shows --, anything lower updates the display and
        // lastHeartRate; the time label updates either way.
        if (list.get(4) == 132) {
            HeartRateRecord record = (HeartRateRecord) dataParser.parse(list);
            if (record.getHeartRate() < 255) {
                lastHeartRate = record.getHeartRate();
                viewUtils.setText(R.id.heartRateTv, "" + record.getHeartRate());
            } else if (record.getHeartRate() >= 255) {
                viewUtils.setText(R.id.heartRateTv, "--");
            }
            viewUtils.setText(R.id.timeTv, "" + DensityUtil.formatTime(record.getTimeInMillis()));
        } else if (list.get(4) == 81 && list.get(5) == 17) {
            // History record: queued for the next flush, and marks that data is still arriving so
            // the pending check re-arms.
            HeartRateRecord record = (HeartRateRecord) dataParser.parse(list);
            pendingRecords.add(record);
            if (firstBatch) {
                uiHandler.sendEmptyMessage(0);
                firstBatch = false;
            }
            waitingForSync = false;
        } else if (list.get(4) == 81 && list.get(5) == 8) {
            // Schedules a check and marks activity, so the flush lands after two quiet checks,
            // about two seconds, unless more records arrive.
            uiHandler.sendEmptyMessage(0);
            waitingForSync = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pulse started in initData or on connection.
        heartRateIcon.clearAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each stored value is shown only when above 0; blood pressure needs both high and low
        // above 0.
        if (ProjectContext.helper.getInt("sava_BloodOxygen") > 0) {
            viewUtils.setText(R.id.oxygenTv, ProjectContext.helper.getInt("sava_BloodOxygen") + "%spo2");
        }
        if (ProjectContext.helper.getInt("sava_BloodPressure_h") > 0 && ProjectContext.helper.getInt("sava_BloodPressure_l") > 0) {
            viewUtils.setText(R.id.pressureTv, ProjectContext.helper.getInt("sava_BloodPressure_h") + "/" + ProjectContext.helper.getInt("sava_BloodPressure_l") + "mmhg");
        }
        if (ProjectContext.helper.getInt("sava_Sleep_time") > 0) {
            // The stored sleep value is split by DensityUtil into hour and minute parts.
            viewUtils.setText(R.id.sleepTime, DensityUtil.getHours(ProjectContext.helper.getInt("sava_Sleep_time")) + "时" + DensityUtil.getMinutes(ProjectContext.helper.getInt("sava_Sleep_time")) + "分");
        }
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_wear_fit_home;
    }

    @Override
    protected void setContentViewAfter() {
        WindowManager.LayoutParams winParams = getWindow().getAttributes();
        // Adds the translucent status bar flag to the window attributes; initView sizes the bar to
        // cover the status bar.
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
    }

}
