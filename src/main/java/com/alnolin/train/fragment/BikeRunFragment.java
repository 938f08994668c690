/*
 * Shows live exercise-bike figures during a session and sends back, close and voice taps to a
 * DialogActionListener controller. The controller has to be set with setController before clicks
 * or setActive(true), because it is used unchecked. updateMetrics does nothing until the first
 * onResume. After that it fills pace, distance, time, calorie, speed and resistance tiles from
 * string values in the map, and it leaves them untouched once isStop is true.
 */
package com.alnolin.train.fragment;

import android.text.TextUtils;
import android.view.View;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.train.R;
import com.alnolin.train.dialog.DialogActionListener;
import com.ralrolor.projectframe.util.JsonMapUtils;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.widget.image.GifView;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.HashMap;

public class BikeRunFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = BikeRunFragment.class.getName();
	
	private DialogActionListener controller;
	private boolean resumed = false;
	private boolean stopped;

	public void setActive(boolean active) {
		// A false argument is ignored; refresh is turned off only by tapping the voice layout.
		if(active) controller.setRefreshable(true);
	}



	@Override
	protected void initView() {
		viewHelper.setOnClickListener(com.alnolin.train.R.id.back,this);
		viewHelper.setOnClickListener(com.alnolin.train.R.id.close,this);
		viewHelper.setOnClickListener(com.alnolin.train.R.id.voiceLayout,this);
		((GifView)viewHelper.findView(com.alnolin.train.R.id.WDevice_GV)).setMovieResource(com.alnolin.train.R.raw.train_bike);
	}

	@Override
	protected int getLayoutId() {
		return com.alnolin.train.R.layout.fragment_bike_run;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			controller.onBack();
		} else if (id == R.id.close) {
			controller.close();
		} else if (id == R.id.voiceLayout) {
			controller.setRefreshable(false);
		}
	}

	@Override
	protected void initData() {

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Never reset, so updates continue to be drawn even after the fragment is paused.
		resumed = true;
	}

	public void setController(DialogActionListener controller) {
		this.controller = controller;
	}

	public void updateMetrics(HashMap<String, Object> metrics) {
		if (resumed) {
			//更新训练数据
			// 训练是否结束
			stopped = (Boolean) metrics.get("isStop");
			// isStop was unboxed above, so the map must carry it as a Boolean; a stopped session
			// freezes the tiles at their last values.
			if(stopped){
				return;
			}
			if ((!TextUtils.isEmpty(JsonMapUtils.getString(metrics,"speed")))
					&&  (StringUtils.toFloat(JsonMapUtils.getString(metrics,"speed")) > 0)){
				// Pace is 3600 divided by speed over 10, cut to int: "150" gives 15 and 3600 / 15
				// = 240 for formatPace. Empty or non-positive speed shows "00'00''" and skips the
				// division.
				viewHelper.setText(com.alnolin.train.R.id.minkmTv, DensityUtil.formatPace((int)(3600f/(StringUtils.toFloat(JsonMapUtils.getString(metrics,"speed"))/10f))));
			}else {
				viewHelper.setText(com.alnolin.train.R.id.minkmTv, "00'00''");
			}
			// 公里数
			if (!TextUtils.isEmpty(JsonMapUtils.getString(metrics,"distance"))) {
				// Distance over 1000 before formatting: "4200" becomes 4.2.
				viewHelper.setText(com.alnolin.train.R.id.distanceTv, ""+ StringUtils.formatDecimal(StringUtils.toFloat((JsonMapUtils.getString(metrics,"distance")))/1000f));
			}
			// 时间
			if (!TextUtils.isEmpty(JsonMapUtils.getString(metrics,"totalTime"))) {
				// totalTime is parsed as an int and formatted by formatDuration.
				viewHelper.setText(com.alnolin.train.R.id.timeTv, DensityUtil.formatDuration(StringUtils.toInt(JsonMapUtils.getString(metrics,"totalTime"))));
			}
			// 卡路里
			if (!TextUtils.isEmpty(JsonMapUtils.getString(metrics,"kcal"))) {
				// Calories are displayed as the raw string.
				viewHelper.setText(com.alnolin.train.R.id.calorieTv, JsonMapUtils.getString(metrics,"kcal"));
			}
			// 速度
			if (!TextUtils.isEmpty(JsonMapUtils.getString(metrics,"speed"))) {
				// Speed is divided by 10 for display: "95" shows as 9.5 after formatFloat.
				viewHelper.setText(com.alnolin.train.R.id.speedTv, ""+ StringUtils.formatFloat(StringUtils.toFloat(JsonMapUtils.getString(metrics,"speed"))/10f));
			}
			// 阻力
			if (!TextUtils.isEmpty(JsonMapUtils.getString(metrics,"incline"))) {
				// The resistance tile reads the "incline" key; dividing by 1f only makes it a
				// float, so "6" shows "6.0".
				viewHelper.setText(com.alnolin.train.R.id.inclineTv, ""+ StringUtils.toFloat(JsonMapUtils.getString(metrics,"incline"))/1f);
			}
		}
	}
}
