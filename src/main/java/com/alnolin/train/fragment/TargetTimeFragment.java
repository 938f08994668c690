/*
 * Lets the user pick a time target every 10 minutes up to 10 hours and starts StartRunDownActivity
 * with target type 2. The picked duration text is converted to whole minutes, which RuningFragment
 * later turns into seconds. initData uses the picker, so initView must have run first.
 */
package com.alnolin.train.fragment;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.DatePickerView2;
import com.alnolin.train.R;
import com.alnolin.train.activity.StartRunDownActivity;
import com.ralrolor.projectframe.util.StringUtils;
import com.ralrolor.projectframe.util.DensityUtil;

import java.util.ArrayList;

public class TargetTimeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = TargetTimeFragment.class.getName();
    private int sportType;

    private DatePickerView2 picker;
    private String selectedTime;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.startTv) {
            Intent intent = new Intent(getActivity(), StartRunDownActivity.class);
            intent.putExtra("intent_int", sportType);
            intent.putExtra("intent_bean", 2);
            // 选择好的运动时间。单位分钟
            int time = 0;
            // Splits the text on ':' and adds the first part as hours × 60 and the second as
            // minutes. Any later part that is non-zero rounds up by one minute, e.g. "1:30" gives
            // 90.
            String times[] = selectedTime.split(":");

            for (int i = 0; i < times.length; i++) {
                if (i == 0) {
                    time += StringUtils.toInt(times[i]) * 60;
                } else if (i == 1) {
                    time += StringUtils.toInt(times[i]) ;
                } else {
                    if (StringUtils.toInt(times[i] ) > 0) {
                        time += 1;
                    }
                }
            }

            intent.putExtra("intent_string", time + "");
            startActivity(intent);

            getActivity().finish();

        }
    }

    @Override
    protected void initData() {
        sportType = getArguments().getInt("intent_int");

        ArrayList<String> leftList = new ArrayList<>();
        // Goes from 600 s to 36000 s in steps of 600, which is 60 entries, each formatted by
        // formatDuration.
        for (int i = 600; i <= 10 * 3600; i += 600) {
            leftList.add(DensityUtil.formatDuration(i));
        }
        picker.setData(leftList, null);
        // Index 2 is the 1800 s entry, i.e. 30 minutes.
        picker.setSelected(2);//选中的位置

        picker.setOnSelectListener((String text) -> {
            viewHelper.setText(R.id.timeTv, text);
            selectedTime = text;
        });

        // Preset to the same entry as the picker, so starting without scrolling still sends 30
        // minutes.
        selectedTime = leftList.get(2);
        viewHelper.setText(R.id.timeTv, leftList.get(2));
    }

    @Override
    protected void initView() {
        picker = (DatePickerView2) viewHelper.getView(R.id.timePv);
        picker.setIsLoop(false);// 设置是否循环


        viewHelper.setOnClickListener(R.id.startTv, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_target_time;
    }
}
