/*
 * Lets the user pick a calorie target from 50 to 500 kcal in steps of 50 and starts
 * StartRunDownActivity with target type 3 and the chosen value as text. A second column of fixed
 * labels is shown beside the numbers. initData uses the picker, so initView must have run first.
 */
package com.alnolin.train.fragment;

import android.content.Intent;
import android.view.View;

import com.alnolin.commonbase.ui.fragment.BaseFragment;
import com.alnolin.commonbase.widget.DatePickerView2;
import com.alnolin.train.R;
import com.alnolin.train.activity.StartRunDownActivity;

import java.util.ArrayList;

public class TargetCalorieFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = TargetCalorieFragment.class.getName();
    private int sportType;

    private DatePickerView2 picker;
    private String selectedCalorie;

    @Override
    public void onClick(View v) {
        // intent_bean 3 marks a calorie target; RuningFragment parses the text as whole kcal. This
        // screen then closes itself.
        if (v.getId() == R.id.startTv) {
            Intent intent = new Intent(getActivity(), StartRunDownActivity.class);
            intent.putExtra("intent_int", sportType);
            intent.putExtra("intent_bean", 3);
            intent.putExtra("intent_string", selectedCalorie);
            startActivity(intent);

            getActivity().finish();
        }
    }

    @Override
    protected void initData() {
        sportType = getArguments().getInt("intent_int");

        // The left column gets ten entries, "50" to "500", and the right column gets ten fixed
        // labels.
        ArrayList<String> leftList = new ArrayList<>();
        ArrayList<String> rightList = new ArrayList<>();
        rightList.add("\u66f2\u5947");
        rightList.add("\u5410\u53f8");
        rightList.add("\u70e4\u9e21\u817f");
        rightList.add("\u5976\u6cb9\u86cb\u7cd5");
        rightList.add("\u751c\u751c\u5708");
        rightList.add("\u70b8\u85af\u6761");
        rightList.add("\u7206\u7c73\u82b1");
        rightList.add("\u725b\u8089\u6c49\u5821");
        rightList.add("\u9aa8\u6c64\u62c9\u9762");
        rightList.add("\u732a\u8089\u5496\u55b1\u996d");

        for (int i = 50; i <= 500; i += 50) {
            leftList.add(i + "");
        }

        picker.setData(leftList, rightList);
        // Only the left-column text is stored, and it is what gets sent on start.
        picker.setOnSelectListener((String text) -> {
            selectedCalorie = text;
            viewHelper.setText(R.id.calorieTv, text);
        });

        // Index 10 / 4 = 2 gives "150", preset so that starting without touching the picker still
        // sends a value.
        selectedCalorie = leftList.get(leftList.size() / 4);
        viewHelper.setText(R.id.calorieTv, leftList.get(leftList.size() / 4));
    }

    @Override
    protected void initView() {
        picker = (DatePickerView2) viewHelper.getView(R.id.pickerView);
        picker.setIsLoop(false);// 设置是否循环

        viewHelper.setOnClickListener(R.id.startTv, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_target_calorie;
    }
}
