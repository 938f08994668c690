/*
 * Lists past blood-oxygen readings from a paged server request and runs new measurements on a
 * connected device through MessageSink's command sender. There are two modes: a single measurement
 * started from oneMeasureTv with a 60-second countdown, and a repeated measurement toggled by
 * measureTv with a looping ring progress. Device replies reach onDataAvailable as raw bytes.
 * Single results are prepended to the list, saved locally and uploaded, while repeated results
 * only update the ring text. The measuring, oneMeasureRunning and repeatRunning flags decide what
 * confirmExit must stop before the screen closes, and one shared handler drives both timers.
 */
package com.alnolin.train.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.RoundProgressBarNumber;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.train.R;
import com.alnolin.train.adapter.BloodOxygenAdapter;
import com.tormeria.mylibrary.model.BloodOxygenRecord;
import com.tormeria.mylibrary.bluetooth.HexUtils;
import com.tormeria.mylibrary.protocol.MessageParser;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxygenListActivity extends WearFitBaseActivity {
    public static final String TAG = BloodOxygenListActivity. class.getName();
    protected CommonNavBar navBar;
    protected UniversalListView listView;
    private BloodOxygenAdapter adapter;
    private ListRequest listRequest;
    private RoundProgressBarNumber roundProgress;
    private boolean measuring;
    /**
     * Records which device mode has been started; confirmExit sends a stop command only for the
     * modes set here.
     */
    private boolean oneMeasureRunning, repeatRunning;
    /**
     * Latest reading from the repeated mode, shown on the ring once that mode is stopped.
     */
    private int lastBloodOxygen;
    private Handler handler = new Handler();
    private int progressValue;
    private ProgressBar progressBar;
    /**
     * Seconds left in a single measurement. It is reset to 60 on each start and matches
     * progressBar's max of 60.
     */
    private int countdown = 60;
    private MessageParser dataParser;

    @Override
    protected void initData() {
        dataParser = MessageParser.getInstance();
        adapter = new BloodOxygenAdapter(this);
        listRequest = new ListRequest();
        listRequest.setServiceName(TAG);
        listRequest.setShowFootView(true);
        listRequest.setAutoLoad(false);
        listRequest.setPageKey("page");
        // Rows are read from the "bloodoxygenList" key of each response, and further pages are
        // requested with the "page" key.
        listRequest.setResultKeys(new CharSequence[]{"bloodoxygenList"});
        listRequest.setParams(ApiClient.getInstance().buildTokenPageQuery());
        listRequest.setMethodName("https://api.service.example/app/sportring/bloodoxygenList");
        listRequest.setCacheOnly(false);
        listView.bindRequest(listRequest, adapter, true);
    }

    @Override
    protected void initView() {
        navBar = viewUtils.getView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("");
        navBar.setOnNavBarClick((position)->{
            if(position== CommonNavBar.NavBarPosition.LEFT_FIRST){
                // The back arrow goes through the same confirmation path as the system back
                // button.
                confirmExit();
            }
        });
        listView = viewUtils.getView(R.id.Common_LV);
        roundProgress = viewUtils.getView(R.id.progressbar);
        progressBar = viewUtils.getView(R.id.progressBar);
        progressBar.setMax(60);
    }

    @Override
    protected int setContentById() {
        return R.layout.activity_blood_oxygen_list;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    public void confirmExit() {
        // With no measurement running the screen closes at once. Otherwise only the dialog's RIGHT
        // choice sends the stop command (argument 0) for each active mode and closes.
        if (measuring) {
            DialogHelper.getInstance().showConfirm(
                    BloodOxygenListActivity.this,
                    "正在测量中，是否退出",
                    "",
                    "",
                    (result) -> {
                        if(result== DialogHelper.ConfirmResult.RIGHT){
                            if (oneMeasureRunning) {
                                MessageSink.getInstance().getCommandSender().sendCommand(17, 0);
                            }
                            if (repeatRunning) {
                                MessageSink.getInstance().getCommandSender().sendCommand(18, 0);
                            }
                            finish();
                        }
                    }
            );
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown and progress runnables so they do not touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.oneMeasureTv) {
            // Both buttons need a live connection; without one, only a message is shown and no
            // state changes.
            if (MessageSink.connected) {
                measuring = true;
                viewUtils.setVisible(R.id.measureLayout, false);
                viewUtils.setVisible(R.id.measureingLayout, true);
                countdown = 60;
                // Posted without a delay, so the first tick runs on the next handler turn and
                // shows 59.
                handler.post(countdownRunnable);
                oneMeasureRunning = true;
                MessageSink.getInstance().getCommandSender().sendCommand(17, 1);
            } else {
                ToastUtils.show(ProjectContext.instance, "");
            }
        } else if (v.getId() == R.id.measureTv) {
            if (MessageSink.connected) {
                // measureTv toggles. The first press starts command 18 and the ring animation. The
                // next press sends the stop command, shows lastBloodOxygen on the ring and
                // restores the single-measure button. The flip after both branches keeps
                // repeatRunning in step.
                if (!repeatRunning) {
                    measuring = true;
                    viewUtils.setVisible(R.id.oneMeasureTv, false);
                    viewUtils.setText(R.id.measureTv,"");
                    handler.post(progressRunnable);
                    MessageSink.getInstance().getCommandSender().sendCommand(18, 1);
                } else {
                    MessageSink.getInstance().getCommandSender().sendCommand(18, 0);
                    roundProgress.setPro(lastBloodOxygen);
                    measuring = false;
                    handler.removeCallbacks(progressRunnable);
                    viewUtils.setVisible(R.id.oneMeasureTv, true);
                    viewUtils.setText(R.id.measureTv,"");
                }
                repeatRunning = !repeatRunning;
            } else {
                ToastUtils.show(ProjectContext.instance, "");
            }
        }
    }

    @Override
    public void onTaskMessage(ResponseData message) {

    }

    @Override
    public void onDataAvailable(byte[] data) {
        // The list must hold at least six values. A 49 at index 4 marks a message this screen
        // handles, and index 5 selects the branch using the same codes 17 and 18 that are passed
        // to sendCommand.
        List<Integer> array = HexUtils.toIntList(data);
        if (array.get(4) == 49) {
            if (array.get(5) == 17) {//单次测量
                if (isFinishing()) {
                    return;
                }
                // Any reply ends the countdown early, whatever the reading.
                handler.removeCallbacks(countdownRunnable);
                BloodOxygenRecord record = (BloodOxygenRecord) dataParser.parse(array);
                viewUtils.setVisible(R.id.measureLayout, true);
                viewUtils.setVisible(R.id.measureingLayout, false);
                Log.i("Debug-I", "" + record.getBloodOxygen());
                // Only a positive reading is kept. It is prepended to a copy of the adapter's data
                // so the newest row shows first, stored under "sava_BloodOxygen", and uploaded as
                // a one-element JSON array with the same saturation and time fields. The upload's
                // response is not examined.
                if (record.getBloodOxygen() > 0) {
                    Map<String,Object> item = new HashMap<>();
                    item.put("saturation",record.getBloodOxygen());
                    item.put("create_time", DateUtils.formatTimestampString(""+record.getTimeInMillis(),"yyyy-MM-dd HH:mm:ss"));
                    ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                    items.addAll(adapter.getAllData());
                    items.add(0,item);
                    adapter.replaceAll(items);
                    int bloodoxygen = record.getBloodOxygen();
                    long timeInMillis = record.getTimeInMillis();
                    ProjectContext.helper.putInt("sava_BloodOxygen",bloodoxygen);
                    ApiClient apiClient = ApiClient.getInstance();
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("saturation", bloodoxygen);
                        jsonObject.put("create_time", DateUtils.formatTimestampString("" + timeInMillis, "yyyy-MM-dd HH:mm:ss"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject);
                    apiClient.addBloodOxygen("addBloodoxygen", jsonArray.toString(), (response -> {

                    }));
                    roundProgress.setPro(record.getBloodOxygen());
                    roundProgress.setText(record.getBloodOxygen());
                } else {
                    ToastUtils.show(ProjectContext.instance, "本次测量失败");
                }
                // Cleared whether or not the reading succeeded, so exiting no longer asks for
                // confirmation.
                measuring = false;
            } else if (array.get(5) == 18) {//重复测量
                if (isFinishing()) {
                    return;
                }
                // Repeated readings only update the ring's text; the ring's progress follows the
                // animation until the mode is stopped.
                lastBloodOxygen = ((BloodOxygenRecord) dataParser.parse(array)).getBloodOxygen();
                roundProgress.setText(lastBloodOxygen);
            }
        }
    }

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once per second, and earlier ticks show the remaining seconds. On the tick that
            // brings countdown to 0, the bar fills to 60, command 17 is sent with 0, and no
            // further tick is posted.
            countdown--;
            if (countdown == 0) {
                progressBar.setProgress(60-countdown);
                MessageSink.getInstance().getCommandSender().sendCommand(17, 0);
                handler.removeCallbacks(countdownRunnable);
            } else {
                progressBar.setProgress(60-countdown);
                viewUtils.setText(R.id.countTimeTv, "" + countdown);
                handler.postDelayed(this, 1000);
            }

        }
    };

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Counts from 1 to 100 at one step per second, shows 100, then restarts from 1 on the
            // next tick. It keeps reposting itself until removeCallbacks or onDestroy.
            // progressValue is not reset between runs, so a restart continues from where the last
            // run stopped.
            progressValue = progressValue + 1;
            if (progressValue >= 100) {
                roundProgress.setProgress(progressValue);
                handler.postDelayed(this, 1000);
                progressValue = 0;
            } else {
                roundProgress.setProgress(progressValue);
                handler.postDelayed(this, 1000);

            }
        }
    };

}
