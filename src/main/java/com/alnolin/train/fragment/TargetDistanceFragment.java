/*
 * Lets the user pick a distance target from 1 to 10 km in quarter-kilometre steps and starts
 * StartRunDownActivity with target type 1 and the chosen kilometres as text. initData uses the
 * picker, so initView must have run first.
 */
package com.alnolin.train.fragment;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.DatePickerView2;
import com.alnolin.train.R;
import com.alnolin.train.activity.StartRunDownActivity;

import java.util.ArrayList;

public class TargetDistanceFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = TargetDistanceFragment.class.getName();

    private int sportType;

    private DatePickerView2 picker;
    private String selectedDistance;

    @Override
    public void onClick(View v) {
        // intent_bean 1 marks a distance target; RuningFragment multiplies the kilometre text by
        // 1000 to get metres.
        if (v.getId() == R.id.startTv) {
            Intent intent = new Intent(getActivity(), StartRunDownActivity.class);
            intent.putExtra("intent_int", sportType);
            intent.putExtra("intent_bean", 1);
            intent.putExtra("intent_string", selectedDistance);
            startActivity(intent);

            getActivity().finish();
        }
    }

    @Override
    protected void initData() {
        sportType = getArguments().getInt("intent_int");

        ArrayList<String> leftList = new ArrayList<>();
        // Quarters are exact in float, so this gives 37 values. A one-digit fraction is padded to
        // two decimals, e.g. "1.0" (length 3) becomes "1.00", while "1.25" is kept and "10.0"
        // (length 4) stays as is.
        for (float i = 1; i <= 10; i += 0.25) {
            if ((i + "").length() < 4) {
                leftList.add(i + "0");
            } else {
                leftList.add(i + "");
            }
        }


        picker.setData(leftList, null);
        picker.setOnSelectListener((String text) -> {
            viewHelper.setText(R.id.distanceTv, text);
            selectedDistance = text;
        });

        // Index 37 / 4 = 9 is 1 + 9 × 0.25, giving "3.25" as the preset, so starting untouched
        // still sends a value.
        selectedDistance = leftList.get(leftList.size() / 4);
        viewHelper.setText(R.id.distanceTv, leftList.get(leftList.size() / 4));
    }

    @Override
    protected void initView() {
        picker = (DatePickerView2) viewHelper.getView(R.id.hourPv);
        picker.setIsLoop(false);// 设置是否循环

        viewHelper.setOnClickListener(R.id.startTv, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_target_distance;
    }
}
