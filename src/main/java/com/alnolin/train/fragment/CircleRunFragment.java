/*
 * Shows a live running screen: an animated GIF plus pace, distance, time, calorie, speed and
 * incline readouts, filled in by updateRunData or updateRunDataAlt. Button clicks are forwarded to
 * a DialogActionListener supplied through setListener. The voice toggle reads and flips the
 * persisted SAVE_VOICE flag, keeping its icon, the stored flag and the listener's setLoading call
 * in step. Both update methods return as soon as the map reports a stop, so the last values stay
 * on screen. onClick calls the listener without a null check, so setListener must run before any
 * button is clicked.
 */
package com.alnolin.train.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.train.R;
import com.alnolin.train.dialog.DialogActionListener;
import com.ralrolor.projectframe.base.ProjectContext;
import com.ralrolor.projectframe.util.DensityUtil;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;

import java.util.HashMap;

public class CircleRunFragment extends BaseFragment implements View.OnClickListener {


    public static final String TAG = CircleRunFragment.class.getName();
    private ImageView distanceView;
    private DialogActionListener listener;
    //标志当前是否已经停止运动
    private boolean stopped;

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }


    @Override
    protected void initData() {
        // Picks the voice icon from the stored SAVE_VOICE flag so it matches the state onClick
        // last saved.
        if (ProjectContext.helper.getBoolean("SAVE_VOICE")) {
            viewHelper.setImageResource(R.id.voiceIv, R.drawable.icon_run_yuyin_y);
        } else {
            viewHelper.setImageResource(R.id.voiceIv, R.drawable.icon_run_yuyin_n);
        }
    }

    @Override
    protected void initView() {
        distanceView = viewHelper.getView(R.id.distanceView);
        viewHelper.setOnClickListener(R.id.back, this);
        viewHelper.setOnClickListener(R.id.speedAdd, this);
        viewHelper.setOnClickListener(R.id.speedDel, this);
        viewHelper.setOnClickListener(R.id.inclineAdd, this);
        viewHelper.setOnClickListener(R.id.inclineDel, this);
        viewHelper.setOnClickListener(R.id.close, this);
        viewHelper.setOnClickListener(R.id.voiceLayout, this);
        // Loads the drawable as an animated GIF into distanceView; DiskCacheStrategy.SOURCE caches
        // the source data rather than transformed frames.
        Glide.with(getActivity()).load(Integer.valueOf(R.drawable.gif_run_circle)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(distanceView);
        viewHelper.setVisible(R.id.voiceLayout,false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_run;
    }


    @Override
    public void onClick(View v) {
        // Each button maps to one listener call with a fixed argument; the speed and incline
        // buttons pass true or false and change no value in this fragment.
        if (v.getId() == R.id.back) {
            listener.onBack();
        } else if (v.getId() == R.id.speedAdd) {
            listener.setShowBack(true);
        } else if (v.getId() == R.id.speedDel) {
            listener.setShowBack(false);
        } else if (v.getId() == R.id.inclineAdd) {
            listener.setClosable(true);
        } else if (v.getId() == R.id.inclineDel) {
            listener.setClosable(false);
        } else if (v.getId() == R.id.close) {
            listener.close();
        } else if (v.getId() == R.id.voiceLayout) {
            // Flips the flag so the icon, the stored value and setLoading all match the new state,
            // e.g. a stored true becomes the n icon, false saved and setLoading(false).
            if (ProjectContext.helper.getBoolean("SAVE_VOICE")) {
                viewHelper.setImageResource(R.id.voiceIv, R.drawable.icon_run_yuyin_n);
                ProjectContext.helper.putBoolean("SAVE_VOICE", false);
                listener.setLoading(false);

            } else {
                viewHelper.setImageResource(R.id.voiceIv, R.drawable.icon_run_yuyin_y);
                ProjectContext.helper.putBoolean("SAVE_VOICE", true);
                listener.setLoading(true);

            }

        }
    }

    /**
     * Expects a Boolean under isStop, and a missing one fails at the unboxing cast. The other
     * fields are read as strings, and each is written only when its string is non-empty, so an
     * absent field leaves its previous text on screen.
     */
    public void updateRunData(HashMap<String, Object> map) {
        stopped = (boolean) map.get("isStop");
        if(stopped) return;

        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "speed"))
                && StringUtils.toFloat(JsonMapUtils.getString(map, "speed"))>0) {
            // speed is divided by 10 and 3600 is divided by the result: speed "125" gives 12.5,
            // then 288, which is truncated to an int and passed to formatPace. The check above
            // that speed is greater than 0 keeps this from dividing by zero.
            float minPerKm = Float.valueOf(60) * Float.valueOf(60) / (StringUtils.toFloat(JsonMapUtils.getString(map, "speed")) / Float.valueOf(10));
            int minLong = (int) minPerKm;
            viewHelper.setText(R.id.minkmTv, DensityUtil.formatPace(minLong));
        }else{
            // Zero, negative or missing speed shows a fixed zero pace.
            viewHelper.setText(R.id.minkmTv, "00'00''");
        }
        // distance is divided by 1000 before formatting, e.g. "2500" shows formatDecimal(2.5).
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "distance")))
            viewHelper.setText(R.id.distanceTv, "" + StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(map, "distance")) / 1000f));
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "totalTime")))
            viewHelper.setText(R.id.timeTv, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(map, "totalTime"))));
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "kcal")))
            viewHelper.setText(R.id.calorieTv, "" + JsonMapUtils.getString(map, "kcal"));
        // speed is shown divided by 10; unlike the pace, it is written even when zero.
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "speed")))
            viewHelper.setText(R.id.speedTv, "" + StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(map, "speed"))/10f));
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "incline")))
            viewHelper.setText(R.id.inclineTv, "" + StringUtils.toInt(JsonMapUtils.getString(map, "incline")));
    }

    /**
     * Matches updateRunData except for the zero-pace placeholder, which uses a double quote for
     * the seconds mark.
     */
    public void updateRunDataAlt(HashMap<String, Object> map) {
        stopped = (boolean) map.get("isStop");
        if(stopped) return;

        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "speed"))
                && StringUtils.toFloat(JsonMapUtils.getString(map, "speed"))>0) {
            float minPerKm = Float.valueOf(60) * Float.valueOf(60) / (StringUtils.toFloat(JsonMapUtils.getString(map, "speed")) / Float.valueOf(10));
            int minLong = (int) minPerKm;
            viewHelper.setText(R.id.minkmTv, DensityUtil.formatPace(minLong));
        }else{
            viewHelper.setText(R.id.minkmTv, "00'00\"");
        }
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "distance")))
            viewHelper.setText(R.id.distanceTv, "" + StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(map, "distance")) / 1000f));
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "totalTime")))
            viewHelper.setText(R.id.timeTv, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(map, "totalTime"))));
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "kcal")))
            viewHelper.setText(R.id.calorieTv, "" + JsonMapUtils.getString(map, "kcal"));
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "speed")))
            viewHelper.setText(R.id.speedTv, "" + StringUtils.formatDecimal(StringUtils.toFloat(JsonMapUtils.getString(map, "speed"))/10f));
        if (!TextUtils.isEmpty(JsonMapUtils.getString(map, "incline")))
            viewHelper.setText(R.id.inclineTv, "" + StringUtils.toInt(JsonMapUtils.getString(map, "incline")));
    }
}
