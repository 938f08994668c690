/*
 * Runs a live workout screen. A Handler-driven tick about once a second adds to the elapsed time
 * and turns step counts (running or walking) or GPS fixes (cycling) into distance. From those it
 * derives pace and calories into an ExerciseStats, shows them, and reports them to the host
 * RuningActivity. Pause, resume, auto-pause and a long-press end control all work through the
 * `finished` flag, which stops the tick chain. initData dereferences progressBar and distanceTv,
 * so it depends on initView having run first, and onLocationUpdate expects each new fix together
 * with the previous one.
 */
package com.alnolin.train.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.alnolin.commonbase.ui.DialogHelper;
import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.RoundProgressBar;
import com.alnolin.train.R;
import com.alnolin.train.activity.RuningActivity;
import com.alnolin.train.route.ExerciseStats;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.ArrayList;

public class RuningFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = RuningFragment.class.getName();

    RuningActivity activity;
    ExerciseStats runData;

    private int sportType; // 0 跑步  1.步行 2.骑行
    private int targetType;// 0 自由运动 1 自由跑步-选择距离 2 自由跑步-选择时间 3 自由跑步-选择大卡

    private TextView resumeTv, pauseTv;
    boolean isPaused;
    boolean finished;
    private View endView;
    /**
     * Long-press fill level from 0 to 100; rises by 2 per step while the end button is held and is
     * reset to 0 on release.
     */
    private int pressProgress;
    private RoundProgressBar roundProgress;

    /**
     * Counts only ticks that run while not finished, so paused time is excluded; for targetType 2
     * it is compared against targetValue in seconds.
     */
    private int elapsedSeconds;
    private TextView distanceTv;
    private ProgressBar progressBar;
    /**
     * Counts ticks since the last distance update; distance is recomputed when it reaches 2, so
     * every second tick.
     */
    private int secondTicks;
    /**
     * Units depend on targetType: metres for 1, seconds for 2, kcal for 3; stays 0 in free mode.
     */
    private int targetValue;

    /**
     * Running total in metres, fed by step samples in the tick or by GPS segments in
     * onLocationUpdate.
     */
    private float totalDistance = 0;
    /**
     * Collects every fix passed in; only its size is read, to decide at the end whether to report
     * the run or just close the activity.
     */
    private ArrayList<AMapLocation> locations = new ArrayList<>();
    /**
     * Metres per step: 0.75 for running and walking, left at 0 for cycling.
     */
    private float stepLength;// 步长

    private SensorManager sensorManager;
    private Sensor stepSensor;
    private SensorEventListener sensorListener;
    boolean firstTick = true;
    int pauseCount;
    /**
     * Stays false until pauseCheckRunnable first runs; that first run only re-arms the check
     * rather than pausing.
     */
    boolean started;
    /**
     * True only for running, and only when the stored SAVE_RUN_SETTING_PAUSE value is 0.
     */
    boolean pauseAllowed;
    /**
     * Steps not yet turned into distance; the tick converts it to metres and zeroes it every two
     * seconds.
     */
    int stepCount;

    /**
     * These three fields form a sliding window of the latest distance samples (newest, previous,
     * oldest) from which pace is computed.
     */
    private float segmentDistance = 0;// 距离
    private float lastSegmentDistance = 0;
    private float olderSegmentDistance = 0;

    /**
     * Set per sport in initData, e.g. running 5 km gives 5 × 60 × 1.036 = 310.8 kcal.
     */
    private float calorieFactor = 0;//卡路里系数( 公里 * 60 * 卡路里系数 = 卡路里)

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a RuningActivity.
        activity = (RuningActivity) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pauseTv) {
            // isPaused marks a user pause, so the auto-pause check will not call pauseRun a second
            // time.
            isPaused = true;

            pauseRun();

        } else if (id == R.id.resumeTv) {
            // Both flags are cleared before the tick restarts, otherwise the new tick would end at
            // once on finished.
            finished = false;
            isPaused = false;
            viewHelper.setVisible(R.id.pauseTv, true);
            viewHelper.setVisible(R.id.pauseLayout, false);
            // Removing both the pending message and the posted runnable leaves only one tick
            // chain; two chains would count time twice as fast.
            handler.removeMessages(0);
            handler.removeCallbacks(tickRunnable);
            handler.sendEmptyMessage(0);// 重新开始计时

            activity.onRunResumed();
        } else if (id == R.id.mapIv) {

            activity.showMap();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops every pending tick, check, press step and the delayed sensor registration, so none
        // of them touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        if (sportType != 2) {
            // sensorManager is only created for non-cycling sports, which is why cycling skips
            // this call.
            sensorManager.unregisterListener(sensorListener);
        }
    }

    public void pauseRun() {
        // Setting finished is what stops time and distance: the next tick sees it and does not
        // reschedule.
        finished = true;
        viewHelper.setVisible(R.id.pauseTv, false);
        viewHelper.setVisible(R.id.pauseLayout, true);
        activity.onRunPaused();
    }

    /**
     * Each message code schedules one runnable with its own delay: 0 is the tick after 1 s, 1 is
     * the pause check after 5 s, 2 is a press step after 20 ms. Cancelling therefore needs
     * removeCallbacks on the runnable, not only removeMessages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                handler.postDelayed(tickRunnable, 1000);
            } else if (msg.what == 1) {
                handler.postDelayed(pauseCheckRunnable, 5000);
            } else if (msg.what == 2) {
                handler.postDelayed(pressRunnable, 20);
            }

        }
    };

    /**
     * 终结按钮长按结束跑步
     */
    Runnable pressRunnable = new Runnable() {

        @Override
        public void run() {

            // At 2 per 20 ms step, the button must be held for about 50 steps, roughly one second,
            // to reach 100.
            pressProgress += 2;

            if (pressProgress >= 100) {
                pressProgress = 100;

                DialogHelper.getInstance().showConfirmDialog(getActivity(), "\u786e\u5b9a\u9000\u51fa\u8fd0\u52a8\u5417\uff1f", "\u786e\u5b9a\u9000\u51fa", "\u7ee7\u7eed\u8fd0\u52a8", (DialogHelper.ConfirmResult confirmResult) -> {
                    // On the LEFT choice, if any fix was recorded both loops are stopped and a
                    // final report with true is sent; with no fixes the activity is simply closed.
                    if (confirmResult == DialogHelper.ConfirmResult.LEFT) {
                        if (locations.size() > 0) {
                            handler.removeCallbacks(pauseCheckRunnable);
                            handler.removeCallbacks(tickRunnable);
                            activity.onRunUpdate(runData, true);
                        } else {
                            getActivity().finish();
                        }
                    }
                });
                // The ramp stops here, and the bar stays full until ACTION_UP resets it.
                handler.removeCallbacks(this);
            } else {
                // Not full yet, so another 20 ms step is queued through message 2.
                handler.sendEmptyMessage(2);
            }
            roundProgress.setProgress(pressProgress);
        }
    };

    /**
     * 静止检测：首次运行时延迟5秒再检测，之后将配速置为0，开启自动暂停时暂停运动
     */
    Runnable pauseCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // The first run only marks started and re-arms itself 5 s later. Any later run zeroes
            // the pace and, when auto-pause is allowed, also stops the tick.
            if (started) {

                if (pauseAllowed) {
                    // finished is set even when the user already paused, so the tick loop is
                    // stopped in both cases.
                    finished = true;
                    firstTick = true;
                    runData.setCurrPeiSu(0);
                    if (!isPaused) {
                        // Skipped when the user already paused, to avoid repeating the pause UI
                        // and the activity callback.
                        pauseRun();
                    }
                } else {
                    runData.setCurrPeiSu(0);//当停止跑步没有暂停时，配速为0
                }
            } else {
                handler.sendEmptyMessage(1);
                started = true;
            }
        }
    };

    /**
     * 记录跑步时间 & 距离
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {

            if (!finished) {
                elapsedSeconds++;
                runData.setTime(elapsedSeconds);

                secondTicks++;
                // Shifts the window and converts the steps since the last update, e.g. 6 steps ×
                // 0.75 = 4.5 m added to the total.
                if (secondTicks >= 2) { // 每两秒更新一次距离
                    olderSegmentDistance = lastSegmentDistance;
                    lastSegmentDistance = segmentDistance;
                    segmentDistance = stepCount * stepLength;
                    stepCount = 0;
                    totalDistance += segmentDistance;

                    runData.setDistance((int) totalDistance);
                    secondTicks = 0;
                }

                // 按最近几段距离计算配速
                if (olderSegmentDistance > 0) {
                    runData.setCurrPeiSu((int) (6f / ((olderSegmentDistance + lastSegmentDistance + segmentDistance) / 1000f)));
                } else if (lastSegmentDistance > 0 && olderSegmentDistance <= 0) {
                    runData.setCurrPeiSu((int) (4f / ((lastSegmentDistance + segmentDistance) / 1000f)));
                } else if (lastSegmentDistance <= 0 && olderSegmentDistance <= 0) {
                    runData.setCurrPeiSu(segmentDistance > 0 ? (int) (2f / (segmentDistance / 1000f)) : 0);
                }

                // Pace is shown only once some whole metre has been recorded; before that a zero
                // placeholder is shown.
                if (runData.getDistance() > 0) {
                    viewHelper.setText(R.id.peisuTv, DensityUtil.formatPace(runData.getCurrPeiSu()));
                } else {
                    viewHelper.setText(R.id.peisuTv, "00'00\"");
                }

                // Formatting to a decimal string and parsing it back rounds the calories to
                // formatDecimal's precision.
                runData.setCalorie(
                        StringUtils.toFloat(StringUtils.formatDecimal(totalDistance / 1000 * 60 * calorieFactor)));

                // 展示数据
                if (targetType == 1 || targetType == 0) {
                    if (totalDistance < 1) {
                        viewHelper.setText(R.id.distanceTv, "" + StringUtils.formatDecimal(0f));
                    } else {
                        viewHelper.setText(R.id.distanceTv, "" + StringUtils.formatDecimal(totalDistance / 1000));
                    }
                    viewHelper.setText(R.id.timeTv, DensityUtil.formatDuration(elapsedSeconds));
                    viewHelper.setText(R.id.calorieTv, runData.getCalorie() + "");
                }
                if (targetType == 2) {
                    viewHelper.setText(R.id.distanceTv, DensityUtil.formatDuration(elapsedSeconds));
                    viewHelper.setText(R.id.timeTv, "" + StringUtils.formatDecimal(totalDistance / 1000));
                    viewHelper.setText(R.id.calorieTv, runData.getCalorie() + "");
                }
                if (targetType == 3) {
                    viewHelper.setText(R.id.distanceTv, runData.getCalorie() + "");
                    viewHelper.setText(R.id.timeTv, DensityUtil.formatDuration(elapsedSeconds));
                    viewHelper.setText(R.id.calorieTv, "" + StringUtils.formatDecimal(totalDistance / 1000));
                }

                // 更新目标进度
                if (targetType == 1) {
                    progressBar.setProgress((int) totalDistance);
                }
                if (targetType == 2) {
                    progressBar.setProgress(elapsedSeconds);
                }
                if (targetType == 3) {
                    progressBar.setProgress((int) runData.getCalorie());
                }
                // 目标达成，终止运动
                if (targetType == 1
                        && totalDistance
                        >= targetValue) {
                    handler.removeCallbacks(this);
                    finished = true;
                    activity.onRunUpdate(runData, true);

                    return;
                }

                if (targetType == 2 && elapsedSeconds >= targetValue) {
                    handler.removeCallbacks(this);
                    finished = true;
                    activity.onRunUpdate(runData, true);
                    return;
                }
                if (targetType == 3 && ((int) runData.getCalorie() >= targetValue)) {
                    handler.removeCallbacks(this);
                    finished = true;
                    activity.onRunUpdate(runData, true);
                    return;
                }

                // For cycling the speed set in onLocationUpdate is shown in the count field.
                if (sportType == 2) {
                    viewHelper.setText(R.id.numTv, runData.getCurrSpeed() + "");
                }

                // 更新UI
                activity.onRunUpdate(runData, false);
                // 延迟一秒
                handler.sendEmptyMessage(0);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_runing;
    }

    @Override
    protected void initData() {
        // The target value arrives as text and is parsed below according to the target type.
        sportType = getArguments().getInt("intent_int", 0);
        targetType = getArguments().getInt("intent_bean", 0);
        String commString = getArguments().getString("intent_string");

        runData = new ExerciseStats();

        if (sportType == 0) {
            calorieFactor = 1.036f;
            // Only running reads the auto-pause setting; walking and cycling keep pauseAllowed
            // false.
            pauseAllowed = ProjectContext.helper.getIntOrDefault("SAVE_RUN_SETTING_PAUSE", 0) == 0;
            viewHelper.setText(R.id.titleTv, "\u8dd1\u6b65");
            stepLength = 0.75f;
            viewHelper.setImageResource(R.id.numIv, R.drawable.icon_runing_step);
        } else if (sportType == 1) {
            viewHelper.setText(R.id.titleTv, "\u6b65\u884c");
            stepLength = 0.75f;
            calorieFactor = 0.8214f;
            viewHelper.setImageResource(R.id.numIv, R.drawable.icon_runing_step);
        } else if (sportType == 2) {
            calorieFactor = 0.6142f;
            viewHelper.setText(R.id.titleTv, "\u9a91\u884c");
            viewHelper.setImageResource(R.id.numIv, R.drawable.icon_runing_cycling);
            viewHelper.setText(R.id.numNametV, "\u65f6\u901f");
        }

        viewHelper.setGone(R.id.targeLayout, targetType == 0);
        viewHelper.setGone(R.id.progressLayout, targetType == 0); // 判断是自由运动，还是目标运动

        if (targetType == 1) {
            viewHelper.setText(R.id.targeNameTv, "\u516c\u91cc");
            // Kilometre text becomes metres, e.g. "2.50" gives 2500.
            targetValue = ((int) (StringUtils.toFloat(commString) * 1000));
            viewHelper.setText(R.id.targeNumTv, commString);
        } else if (targetType == 2) {
            viewHelper.setText(R.id.targeNameTv, "");
            // Minutes become seconds, e.g. "30" gives 1800.
            targetValue = StringUtils.toInt(commString) * 60;
            distanceTv.setTextSize(54);
            viewHelper.setText(R.id.targeNumTv, DensityUtil.formatDuration(targetValue));
            viewHelper.setVisible(R.id.distanceNameTv, false);
            viewHelper.setVisible(R.id.timeNameTv, true);
        }

        if (targetType == 3) {
            viewHelper.setImageResource(R.id.calorieIv, R.drawable.icon_runing_distance);
            viewHelper.setText(R.id.targeNameTv, "\u5343\u5361");
            // Kcal are taken as a whole number.
            targetValue = StringUtils.toInt(commString);
            viewHelper.setText(R.id.targeNumTv, targetValue + "");

            viewHelper.setText(R.id.distanceNameTv, "\u5343\u5361");
            viewHelper.setText(R.id.calorieNameTv, "\u516c\u91cc");
        }

        // In free mode the maximum is 0, but the progress layout is hidden then.
        progressBar.setMax(targetValue);

        // The first tick runs one second from now.
        handler.sendEmptyMessage(0); // 开始计时

        // Walking and running use the step counter; cycling gets distance only from
        // onLocationUpdate.
        if (sportType != 2) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            sensorListener = new RuningStepListener(this);
        }

        // 延迟注册计步监听
        handler.postDelayed(() -> {
            if (sportType != 2) {
                sensorManager.registerListener(sensorListener, stepSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }, 200);
    }

    @Override
    protected void initView() {

        progressBar = (ProgressBar) viewHelper.getView(R.id.progressBar);
        roundProgress = (RoundProgressBar) viewHelper.getView(R.id.progressBarNum);

        endView = viewHelper.getView(R.id.endTv);

        // Press starts the 20 ms fill ramp, and release cancels it and empties the ring. Returning
        // false leaves the event to the view's own handling.
        endView.setOnTouchListener((View view, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                handler.postDelayed(pressRunnable, 20);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                handler.removeCallbacks(pressRunnable);
                pressProgress = 0;
                roundProgress.setProgress(0);
            }
            return false;
        });

        pauseTv = (TextView) viewHelper.getView(R.id.pauseTv);
        pauseTv.setOnClickListener(this);

        resumeTv = (TextView) viewHelper.getView(R.id.resumeTv);
        resumeTv.setOnClickListener(this);

        viewHelper.setOnClickListener(R.id.mapIv, this);

        distanceTv = (TextView) viewHelper.getView(R.id.distanceTv);

    }

    /**
     * Every fix is recorded and updates the GPS icon, but distance needs a previous fix to measure
     * against, and only cycling takes distance from GPS.
     */
    public void onLocationUpdate(AMapLocation lastLocation, AMapLocation location) {

        locations.add(location);

        // 通用的GPS信号展示
        if (location.getGpsAccuracyStatus() == AMapLocation.GPS_ACCURACY_BAD) {
            Log.i("Debug-I", "GPS\u4fe1\u53f7\u5f31");
            viewHelper.setImageResource(R.id.gpsIv, R.drawable.icon_run_gps_2);
        } else if (location.getGpsAccuracyStatus() == AMapLocation.GPS_ACCURACY_GOOD) {
            Log.i("Debug-I", "GPS\u4fe1\u53f7\u5f3a");
            viewHelper.setImageResource(R.id.gpsIv, R.drawable.icon_run_gps_3);
        } else {
            viewHelper.setImageResource(R.id.gpsIv, R.drawable.icon_run_gps_1);
        }

        if (lastLocation == null) {
            return;
        }

        if (sportType == 2) {// 骑行
            // At a plausible speed, the straight-line gap between the fixes feeds both the pace
            // window and the total. Pace is 1000 / speed seconds per kilometre, e.g. 5 m/s gives
            // 200 s/km and 18 km/h.
            if (location.getSpeed() <= 25) // 25 米每秒 == 90 千米每小时
            {
                olderSegmentDistance = lastSegmentDistance;
                lastSegmentDistance = segmentDistance;
                segmentDistance = AMapUtils.calculateLineDistance(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude()), new LatLng(location.getLatitude(),
                        location.getLongitude()));

                totalDistance += AMapUtils.calculateLineDistance(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude()), new LatLng(location.getLatitude(),
                        location.getLongitude()));
                // 时速：米每秒 × 3.6 = 公里每小时
                runData.setCurrSpeed(StringUtils.toFloat(StringUtils.formatDecimal(location.getSpeed() * 3.6f)));
                // 配速
                runData.setCurrPeiSu(location.getSpeed() > 0 ? (int) (1000f / location.getSpeed()) : 0);
                runData.setDistance((int) totalDistance);
            } else {

                // Above 25 m/s the fix is treated as a jump: a gap of 30 m or more adds a fixed 30
                // m and shorter gaps add nothing. The local segmentDistance shadows the field, so
                // the pace window is left untouched.
                float addSpeed = 30f; // 速度异常时，跳跃超过30米只计30米
                float segmentDistance = AMapUtils.calculateLineDistance(new LatLng(lastLocation.getLatitude(),
                        lastLocation.getLongitude()), new LatLng(location.getLatitude(),
                        location.getLongitude()));

                if (segmentDistance >= addSpeed) {
                    totalDistance += addSpeed;
                    runData.setDistance((int) totalDistance);
                }
            }
        }
    }
}
