package com.alnolin.train.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.alnolin.commonbase.auth.ApiClient;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.widget.CommonNavBar;
import com.alnolin.commonbase.widget.universallist.UniversalListView;
import com.alnolin.commonbase.widget.universallist.request.ListRequest;
import com.alnolin.train.R;
import com.alnolin.train.adapter.HeartRateAdapter;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.base.model.ResponseData;
import com.ralrolor.projectframe.util.DateUtils;
import com.ralrolor.projectframe.util.ToastUtils;
import com.tormeria.mylibrary.bluetooth.HexUtils;
import com.tormeria.mylibrary.bluetooth.MessageSink;
import com.tormeria.mylibrary.model.BloodPressureRecord;
import com.tormeria.mylibrary.protocol.MessageParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压: the history from the server (HeartRateAdapter rows open BloodPressureDetailActivity) and
 * one measurement on the band (command 0x21) of at most 60 seconds. A reading goes on top of the
 * list, is kept for the band home and uploaded.
 */
public class BloodPressureListActivity extends WearFitBaseActivity {
    public static final String TAG = BloodPressureListActivity.class.getName();
    // Kind of measurement: one blood-pressure reading
    private static final int MEASURE_ONCE = 0x21;

    protected CommonNavBar navBar;
    protected UniversalListView listView;
    private HeartRateAdapter adapter;
    private ProgressBar progressBar;
    private Handler handler = new Handler();
    private boolean measuring;
    private int countdown = 60;

    @Override
    protected int setContentById() {
        return R.layout.activity_blood_pressure_list;
    }

    @Override
    protected void initView() {
        navBar = viewUtils.getView(R.id.Common_NavBar);
        navBar.setType(CommonNavBar.NavBarType.DEFAULTWHITE);
        navBar.setTitle("血压");
        navBar.setOnNavBarClick(position -> {
            if (position == CommonNavBar.NavBarPosition.LEFT_FIRST) {
                confirmExit();
            }
        });
        listView = viewUtils.getView(R.id.Common_LV);
        progressBar = viewUtils.getView(R.id.progressBar);
        progressBar.setMax(60);
    }

    @Override
    protected void initData() {
        int high = ProjectContext.helper.getInt("sava_BloodPressure_h");
        int low = ProjectContext.helper.getInt("sava_BloodPressure_l");
        if (high > 0 && low > 0) {
            viewUtils.setText(R.id.pressureTv, high + "/" + low);
        }
        adapter = new HeartRateAdapter(this);
        ListRequest listRequest = new ListRequest();
        listRequest.setServiceName(TAG);
        listRequest.setShowFootView(true);
        listRequest.setAutoLoad(false);
        listRequest.setPageKey("page");
        listRequest.setResultKeys(new CharSequence[]{"bloodpressureList"});
        listRequest.setParams(ApiClient.getInstance().buildTokenPageQuery());
        listRequest.setMethodName("https://api.service.example/app/sportring/bloodpressureList");
        listRequest.setCacheOnly(false);
        listView.bindRequest(listRequest, adapter, true);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * While measuring, leaving asks first and stops the band's measurement.
     */
    public void confirmExit() {
        if (measuring) {
            DialogHelper.getInstance().showConfirm(this, "正在测量中，是否退出", "取消", "退出", result -> {
                if (result == DialogHelper.ConfirmResult.RIGHT) {
                    MessageSink.getInstance().getCommandSender().sendCommand(MEASURE_ONCE, 0);
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.measureTv) {
            if (!MessageSink.connected) {
                ToastUtils.show(ProjectContext.instance, "请先连接手环");
                return;
            }
            measuring = true;
            countdown = 60;
            viewUtils.setVisible(R.id.measureLayout, false);
            viewUtils.setVisible(R.id.measureingLayout, true);
            handler.post(countdownRunnable);
            MessageSink.getInstance().getCommandSender().sendCommand(MEASURE_ONCE, 1);
        }
    }

    @Override
    public void onDataAvailable(byte[] data) {
        List<Integer> frame = HexUtils.toIntList(data);
        if (frame.get(4) != 0x31 || frame.get(5) != MEASURE_ONCE || isFinishing()) {
            return;
        }
        handler.removeCallbacks(countdownRunnable);
        measuring = false;
        viewUtils.setVisible(R.id.measureLayout, true);
        viewUtils.setVisible(R.id.measureingLayout, false);
        BloodPressureRecord record = (BloodPressureRecord) MessageParser.getInstance().parse(frame);
        if (record.getBloodPressureHigh() <= 0 || record.getBloodPressureLow() <= 0) {
            ToastUtils.show(ProjectContext.instance, "本次测量失败");
            return;
        }
        String createTime = DateUtils.formatTimestampString("" + record.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss");
        Map<String, Object> item = new HashMap<>();
        item.put("systolic", record.getBloodPressureHigh());
        item.put("diastolic", record.getBloodPressureLow());
        item.put("create_time", createTime);
        ArrayList<Map<String, Object>> items = new ArrayList<>();
        items.add(item);
        items.addAll(adapter.getAllData());
        adapter.replaceAll(items);

        viewUtils.setText(R.id.pressureTv, record.getBloodPressureHigh() + "/" + record.getBloodPressureLow());
        ProjectContext.helper.putInt("sava_BloodPressure_h", record.getBloodPressureHigh());
        ProjectContext.helper.putInt("sava_BloodPressure_l", record.getBloodPressureLow());

        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("systolic", record.getBloodPressureHigh());
            object.put("diastolic", record.getBloodPressureLow());
            object.put("create_time", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        ApiClient.getInstance().addBloodPressure("addBloodpressure", array.toString(), response -> { });
    }

    @Override
    public void onTaskMessage(ResponseData message) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * One step a second; after 60 the band is told to stop and the measurement counts as failed.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            progressBar.setProgress(60 - countdown);
            viewUtils.setText(R.id.countTimeTv, "" + countdown);
            if (countdown > 0) {
                handler.postDelayed(this, 1000);
            } else {
                measuring = false;
                MessageSink.getInstance().getCommandSender().sendCommand(MEASURE_ONCE, 0);
                viewUtils.setVisible(R.id.measureLayout, true);
                viewUtils.setVisible(R.id.measureingLayout, false);
                ToastUtils.show(ProjectContext.instance, "本次测量失败");
            }
        }
    };
}
